/*
 * Stand-in for androidx.tv:tv-material, which no Maven repository serves: only the members the app
 * calls, with the same names and parameters, handing on to Compose material3. Compiled with the
 * app's sources (pom.xml adds this folder). A focused Button or Card is scaled up and outlined, as
 * tv-material shows focus.
 */
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Button as M3Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults as M3ButtonDefaults
import androidx.compose.material3.Card as M3Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults as M3CardDefaults
import androidx.compose.material3.Surface as M3Surface
import androidx.compose.material3.Text as M3Text

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    style: TextStyle = LocalTextStyle.current
) = M3Text(
    text = text, modifier = modifier, color = color, fontSize = fontSize, fontFamily = fontFamily,
    fontWeight = fontWeight, textAlign = textAlign, style = style
)

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.colors(),
    content: @Composable RowScope.() -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    M3Button(
        onClick = onClick, modifier = modifier.scale(if (focused) FOCUSED_SCALE else 1f), colors = colors,
        border = focusBorder(focused), interactionSource = interactionSource, content = content
    )
}

object ButtonDefaults {
    @Composable
    fun colors(
        containerColor: Color = Color.Unspecified,
        contentColor: Color = Color.Unspecified
    ): ButtonColors = M3ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor)
}

@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: CardColors = CardDefaults.colors(),
    content: @Composable ColumnScope.() -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    M3Card(
        onClick = onClick, modifier = modifier.scale(if (focused) FOCUSED_SCALE else 1f), colors = colors,
        border = focusBorder(focused), interactionSource = interactionSource, content = content
    )
}

private const val FOCUSED_SCALE = 1.1f

private fun focusBorder(focused: Boolean) = if (focused) BorderStroke(3.dp, Color.White) else null

object CardDefaults {
    @Composable
    fun colors(containerColor: Color = Color.Unspecified): CardColors =
        M3CardDefaults.cardColors(containerColor = containerColor)
}

@Composable
fun Surface(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) =
    M3Surface(modifier = modifier) { Box(propagateMinConstraints = true, content = content) }
