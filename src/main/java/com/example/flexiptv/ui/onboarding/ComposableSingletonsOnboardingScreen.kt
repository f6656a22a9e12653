/*
 * Holds fixed composable fragments for the onboarding screen as top-level lambda values, so each
 * is built once and can be handed to other composables as slot content. Three fragments (lambda1,
 * lambda3, lambda6) stack a 150dp QR code over a short caption inside a padded column, five are
 * single text labels for row slots, and lambda9 draws a settings icon. None of them take
 * parameters, and every address, size and colour is written into the code here. lambda3 and
 * lambda6, lambda4 and lambda7, and lambda5 and lambda8 have identical bodies, so editing one copy
 * leaves the other unchanged.
 */
package com.example.flexiptv.ui.onboarding

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The ColumnScope receiver fits column-typed slots, while the nested Column applies its own 16dp
 * padding and horizontal centering regardless of how the parent aligns its children.
 */
internal val lambda1: @Composable ColumnScope.() -> Unit = {
    Column(modifier = androidx.compose.ui.Modifier.padding(16.dp), verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
      com.example.flexiptv.ui.components.QRCodeImage("https://www.tvapp.example/m3u", 150.dp)
      androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))
      // The explicit colour overrides the colour in the bodySmall style, so the caption stays
      // black whatever the theme sets.
      androidx.tv.material3.Text(text = "Scan to visit", color = Color.Black, style = androidx.compose.material3.MaterialTheme.typography.bodySmall)
    }
}

/**
 * The RowScope receiver limits this to slots typed RowScope.() -> Unit; the 18sp size is set
 * directly instead of coming from a theme style.
 */
internal val lambda2: @Composable RowScope.() -> Unit = {
    androidx.tv.material3.Text(text = "Get TV Channels", fontSize = 18.sp)
}

internal val lambda3: @Composable ColumnScope.() -> Unit = {
    Column(modifier = androidx.compose.ui.Modifier.padding(16.dp), verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
      com.example.flexiptv.ui.components.QRCodeImage("https://www.tvapp.example/", 150.dp)
      androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))
      // FontWeight.Medium makes this caption heavier than lambda1's, which keeps the weight from
      // bodySmall.
      androidx.tv.material3.Text(text = "Scan to visit website", color = Color.Black, fontWeight = FontWeight.Medium, style = androidx.compose.material3.MaterialTheme.typography.bodySmall)
    }
}

/**
 * The fixed white colour overrides any content colour supplied by the enclosing slot.
 */
internal val lambda4: @Composable RowScope.() -> Unit = {
    androidx.tv.material3.Text(text = "Reload", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

internal val lambda5: @Composable RowScope.() -> Unit = {
    androidx.tv.material3.Text(text = "Start Demo", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

internal val lambda6: @Composable ColumnScope.() -> Unit = {
    Column(modifier = androidx.compose.ui.Modifier.padding(16.dp), verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
      com.example.flexiptv.ui.components.QRCodeImage("https://www.tvapp.example/", 150.dp)
      androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))
      androidx.tv.material3.Text(text = "Scan to visit website", color = Color.Black, fontWeight = FontWeight.Medium, style = androidx.compose.material3.MaterialTheme.typography.bodySmall)
    }
}

internal val lambda7: @Composable RowScope.() -> Unit = {
    androidx.tv.material3.Text(text = "Reload", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

internal val lambda8: @Composable RowScope.() -> Unit = {
    androidx.tv.material3.Text(text = "Start Demo", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

/**
 * With no receiver scope, this fits plain composable slots; the "Settings" content description is
 * the text accessibility services announce for the icon.
 */
internal val lambda9: @Composable () -> Unit = {
    androidx.compose.material3.Icon(imageVector = androidx.compose.material.icons.Icons.Default.Settings, contentDescription = "Settings", modifier = androidx.compose.ui.Modifier.size(32.dp), tint = Color.White)
}
