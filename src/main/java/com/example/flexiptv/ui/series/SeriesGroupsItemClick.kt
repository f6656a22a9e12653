/*
 * Binds a fixed index to an index callback, giving a parameterless click handler.
 */
package com.example.flexiptv.ui.series

private class SeriesGroupsItemClick(
    private val onClick: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() = onClick(index)
}
