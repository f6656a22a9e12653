/*
 * Turns a two-argument function into an index lookup by passing each index with its series item.
 */
package com.example.flexiptv.ui.series

private class SeriesListItemLookup(
    private val block: (Int, SeriesInfo) -> Any,
    private val items: List<SeriesInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return block(index, items[index])
    }
}
