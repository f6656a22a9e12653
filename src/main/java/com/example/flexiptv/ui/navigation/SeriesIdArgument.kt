/*
 * Sets a navigation argument's NavType to string, for use as a navArgument builder block; no
 * default or nullability is set.
 */
package com.example.flexiptv.ui.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object SeriesIdArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
