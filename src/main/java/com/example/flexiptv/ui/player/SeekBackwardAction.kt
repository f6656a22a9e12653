/*
 * Called with an amount, it uses seekBackwardAdvanced. Called with no argument, it runs
 * seekBackward(10).
 */
package com.example.flexiptv.ui.player

class SeekBackwardAction(
    val viewModel: PlayerViewModel
) : (Long) -> Unit {

    override fun invoke(amount: Long) {
        viewModel.seekBackwardAdvanced(amount)
    }

    operator fun invoke() {
        viewModel.seekBackward(10L)
    }
}
