package com.example.flexiptv.ui

import androidx.compose.runtime.Composable

/**
 * The holder the Compose compiler makes for a MainActivity.kt's content lambdas; MainActivity, in
 * Java, takes its content from it.
 */
@Suppress("ClassName", "ObjectPropertyName")
internal object `ComposableSingletons$MainActivityKt` {
    internal val lambda_3: @Composable () -> Unit = { MainActivityContent() }
}
