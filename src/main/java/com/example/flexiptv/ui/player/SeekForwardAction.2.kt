package com.example.flexiptv.ui.player

private class SeekForwardAction(private val model: PlayerViewModel) : () -> Unit {
    override fun invoke() {
        // Each call seeks forward by 10, in whatever unit seekForward expects.
        model.seekForward(10L)
    }
}
