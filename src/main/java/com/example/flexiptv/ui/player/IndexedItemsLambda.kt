/*
 * Turns an index into block(index, items[index]). An index outside items throws.
 */
package com.example.flexiptv.ui.player

class IndexedItemsLambda(
    val block: (Int, Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return block(index, items[index])
    }
}
