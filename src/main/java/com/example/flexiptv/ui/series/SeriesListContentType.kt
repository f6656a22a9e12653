/*
 * Returns null as the content type for each series index after indexing items.
 */
package com.example.flexiptv.ui.series

internal class SeriesListContentType(
    private val items: List<SeriesInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
