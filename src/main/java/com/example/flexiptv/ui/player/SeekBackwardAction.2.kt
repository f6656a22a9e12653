package com.example.flexiptv.ui.player

private class SeekBackwardAction(private val model: PlayerViewModel) : () -> Unit {
    override fun invoke() {
        // Each call seeks back by 10, in whatever unit seekBackward expects.
        model.seekBackward(10L)
    }
}
