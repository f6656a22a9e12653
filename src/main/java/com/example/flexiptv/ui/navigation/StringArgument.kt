/*
 * Sets a navigation argument's type to String, as a reusable argument-builder function.
 */
package com.example.flexiptv.ui.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object StringArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
