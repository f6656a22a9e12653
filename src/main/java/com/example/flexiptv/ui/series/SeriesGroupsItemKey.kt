/*
 * Keys each group position by passing the index and its string to block.
 */
package com.example.flexiptv.ui.series

internal class SeriesGroupsItemKey(
    private val block: (Int, String) -> Any,
    private val groups: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int) = block(index, groups[index])
}
