/*
 * Sets a navigation argument's type to Long, as a reusable argument-builder function.
 */
package com.example.flexiptv.ui.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object LongArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.LongType
    }
}
