/*
 * Derives each season row's key from block, given the index and its season.
 */
package com.example.flexiptv.ui.series

internal class SeasonsItemKey(
    private val block: (Int, SeasonInfo) -> Any,
    private val seasons: List<SeasonInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int) = block(index, seasons[index])
}
