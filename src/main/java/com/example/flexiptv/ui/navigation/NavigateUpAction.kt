/*
 * Pops the back stack one level when invoked, so it can serve as a plain callback.
 */
package com.example.flexiptv.ui.navigation

import androidx.navigation.NavHostController

class NavigateUpAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
