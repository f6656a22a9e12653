/*
 * A callback that by default clears the query through onQueryChange and then calls onClear;
 * passing onEvent replaces both steps.
 */
package com.example.flexiptv.ui.channels

@Suppress("MaxLineLength")
internal class SearchClearAction(
    private val onQueryChange: (String) -> Unit,
    private val onClear: () -> Unit,
    val onEvent: () -> Unit = {
        onQueryChange("")
        onClear()
    },
) : () -> Unit {
    override fun invoke() {
        return onEvent()
    }
}
