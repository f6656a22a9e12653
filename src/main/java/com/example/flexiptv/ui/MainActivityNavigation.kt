/*
 * Hosts app navigation inside a BoxScope, creating a NavHostController kept across recompositions
 * and passing it to AppNavigation.
 */
package com.example.flexiptv.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.example.flexiptv.ui.navigation.AppNavigation

@Composable
public fun BoxScope.MainActivityNavigation() {
      val navController: NavHostController = rememberNavController()
      AppNavigation(navController)
    }
