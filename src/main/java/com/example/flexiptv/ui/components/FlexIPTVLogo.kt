/*
 * Builds the logo as an ImageVector in code and shows it through Image at the requested size, with
 * an optional tint. createFlexIPTVVector draws on a 200 by 200 viewport: a blue chamfered square,
 * then a white stroked screen outline, two antenna strokes, and one filled path holding an F and a
 * bar. The paths are drawn in that order, so each later path paints over the earlier ones.
 */
package com.example.flexiptv.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * FlexIPTV Logo Component
 * Composable that displays the FlexIPTV logo
 *
 * @param modifier Optional modifier for the logo
 * @param size Size of the logo
 * @param tint Optional tint color (no tint by default)
 */
@Composable
fun FlexIPTVLogo(
    modifier: Modifier = Modifier,
    size: Dp = 100.dp,
    tint: Color? = null
) {
    // Create the vector programmatically
    val logo = createFlexIPTVVector()

    // A null tint gives a null filter, so the original colors stay. Any tint paints every opaque
    // pixel in that one color, which merges the white marks into the blue background.
    val colorFilter = tint?.let { ColorFilter.tint(it) }

    // The vector's default size is 200dp, so size rescales every coordinate; the default 100dp
    // halves them.
    Image(
        imageVector = logo,
        contentDescription = "FlexIPTV Logo",
        modifier = modifier.size(size),
        colorFilter = colorFilter
    )
}

/**
 * FlexIPTVLogo calls this without remember, so a new vector is built on every composition.
 */
private fun createFlexIPTVVector(): ImageVector {
    return ImageVector.Builder(
        name = "FlexIPTVLogo",
        defaultWidth = 200.dp,
        defaultHeight = 200.dp,
        viewportWidth = 200f,
        viewportHeight = 200f
    ).apply {
        // Background shape (blue)
        path(
            fill = SolidColor(Color(0xFF1A5490)),
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            pathFillType = PathFillType.NonZero
        ) {
            // Chamfered square outline
            moveTo(40f, 20f)
            // Each corner is cut by 20 units on both axes, for example from (160,20) to (180,40).
            lineTo(160f, 20f)
            lineTo(180f, 40f)
            lineTo(180f, 160f)
            lineTo(160f, 180f)
            lineTo(40f, 180f)
            lineTo(20f, 160f)
            lineTo(20f, 40f)
            lineTo(40f, 20f)
            close()
        }

        // TV body (white outline)
        path(
            stroke = SolidColor(Color.White),
            strokeLineWidth = 6f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round
        ) {
            // TV screen outline
            moveTo(60f, 70f)
            // The screen spans x 50 to 150 and y 70 to 120, with 10-unit diagonal corners.
            lineTo(140f, 70f)
            lineTo(150f, 80f)
            lineTo(150f, 110f)
            lineTo(140f, 120f)
            lineTo(60f, 120f)
            lineTo(50f, 110f)
            lineTo(50f, 80f)
            lineTo(60f, 70f)
            close()
        }

        // Antenna lines
        path(
            stroke = SolidColor(Color.White),
            strokeLineWidth = 4f,
            strokeLineCap = StrokeCap.Round
        ) {
            // The antennas meet the screen's top edge at y 70 and rise to y 50, mirrored about x
            // 100 (85 to 75 and 115 to 125).
            moveTo(85f, 70f)
            lineTo(75f, 50f)
        }

        path(
            stroke = SolidColor(Color.White),
            strokeLineWidth = 4f,
            strokeLineCap = StrokeCap.Round
        ) {
            moveTo(115f, 70f)
            lineTo(125f, 50f)
        }

        // Letter F and bar (white)
        path(
            fill = SolidColor(Color.White)
        ) {
            // Letter F
            moveTo(35f, 140f)
            // The F stem is 5 wide (x 35 to 40, y 140 to 170), with a top arm reaching x 50 and a
            // middle arm reaching x 48.
            lineTo(50f, 140f)
            lineTo(50f, 145f)
            lineTo(40f, 145f)
            lineTo(40f, 152f)
            lineTo(48f, 152f)
            lineTo(48f, 157f)
            lineTo(40f, 157f)
            lineTo(40f, 170f)
            lineTo(35f, 170f)
            close()

            // Horizontal bar
            moveTo(55f, 140f)
            // The bar starts at x 55, so it never overlaps the F, which ends at x 50. Both
            // subpaths fill as separate shapes.
            lineTo(165f, 140f)
            lineTo(165f, 170f)
            lineTo(55f, 170f)
            close()
        }
    }.build()
}
