package com.example.flexiptv.ui.series

internal class SeasonsContentType(
    private val seasons: List<SeasonInfo>,
) : (Int) -> Any? {
    // Looks the item up but gives no value for it.
    override fun invoke(index: Int): Any? {
        // An index outside seasons throws IndexOutOfBoundsException before null is returned.
        seasons[index]
        return null
    }
}
