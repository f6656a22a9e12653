package com.example.flexiptv.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.tv.material3.Text

// Static "Later" button content.
internal val laterButtonContent: @Composable RowScope.() -> Unit = {
    Text("Later")
}
