/*
 * Called with an amount, it uses seekForwardAdvanced. Called with no argument, it runs
 * seekForward(10).
 */
package com.example.flexiptv.ui.player

class SeekForwardAction(
    val viewModel: PlayerViewModel
) : (Long) -> Unit {

    override fun invoke(amount: Long) {
        viewModel.seekForwardAdvanced(amount)
    }

    operator fun invoke() {
        viewModel.seekForward(10L)
    }
}
