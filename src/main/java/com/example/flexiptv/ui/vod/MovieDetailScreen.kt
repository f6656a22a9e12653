/*
 * Renders a TV-oriented detail page for one VOD item: a back button, a poster loaded from the
 * item's logoUrl, its name, a block of information lines and three stacked action buttons.
 * MovieDetailScreen only lays out the page and hands the caller's callbacks to the buttons. Each
 * ActionButton keeps its own focus state, changes color when focused, and runs its click when the
 * remote sends OK, Enter or Space. Only the primary button asks for focus, and it does so once
 * when it is first composed, so PLAY is focused when the screen opens.
 */
package com.example.flexiptv.ui.vod

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.flexiptv.domain.model.Channel

import coil.compose.AsyncImage

/**
 * Composant réutilisable pour les boutons d'action.
 * Gère la couleur au focus et la couleur primaire.
 */
@Composable
fun ActionButton(
    text: String,
    color: Color,
    onClick: () -> Unit,
    isPrimary: Boolean = false,
    hasBorder: Boolean = false
) {
    // The focus flag is remembered separately for each button and set by onFocusChanged. Changing
    // it recomposes the button, which picks a new background color.
    var isFocused by remember { mutableStateOf(false) }

    // Demandeur de focus pour la gestion du focus sur la TV
    val focusRequester = remember { FocusRequester() }

    // Définir les couleurs de base
    val backgroundColor = when {
        // Focused primary buttons keep their own color at 80% alpha. Unfocused buttons use the
        // given color unchanged. Focused secondary buttons switch to a fixed orange at 70% alpha.
        // For example, "Watch trailer" is transparent until focused, then turns orange at 0.7
        // alpha.
        isFocused && isPrimary -> color.copy(alpha = 0.8f)
        !isFocused -> color
        else -> Color(0xFFFF6B35).copy(alpha = 0.7f)
    }

    // Every ActionButton is 200 dp wide, so the stacked buttons share one width.
    Button(
        onClick = onClick,
        modifier = Modifier
            .width(200.dp)
            // Attacher le FocusRequester
            .focusRequester(focusRequester)
            .onFocusChanged { isFocused = it.isFocused }
            // Déclencher sur la pression de la touche OK (DPAD_CENTER)
            .onKeyEvent {
                // Only KeyDown is handled, so one press calls onClick once; the matching KeyUp
                // returns false. Returning true marks the key event as consumed.
                if (it.type == KeyEventType.KeyDown &&
                    (it.key == Key.Enter || it.key == Key.Spacebar || it.key == Key.DirectionCenter)
                ) {
                    onClick()
                    true
                } else {
                    // Other keys, including the D-pad arrows, are not consumed, so focus can still
                    // move between buttons.
                    false
                }
            },
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor
        ),
        border = if (hasBorder) BorderStroke(1.dp, Color.White.copy(alpha = 0.5f)) else null
    ) {
        // The label is always white and is bold only on the primary button.
        Text(
            text = text,
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = if (isPrimary) FontWeight.Bold else FontWeight.Normal
        )
    }

    // Appliquer le focus au bouton : primary "PLAY" en premier
    LaunchedEffect(Unit) {
        // Keyed on Unit, this effect runs once each time the button enters composition, not on
        // every recomposition. It runs after the composition is applied, so the focusRequester
        // modifier is already attached when focus is requested.
        if (isPrimary) {
            focusRequester.requestFocus()
        }
    }
}

/**
 * Écran de détail de l'élément VOD (Film/Série).
 */
@Composable
fun MovieDetailScreen(
    movie: Channel,
    onPlay: () -> Unit,
    onWatchTrailer: () -> Unit,
    onAddToFavorite: () -> Unit,
    onBack: () -> Unit
) {

    // Fond dégradé
    val backgroundGradient = Brush.verticalGradient(
        listOf(Color(0xFF1E3A8A), Color(0xFF1E293B)) // Dégradé sombre
    )

    // Fills the screen and paints the vertical gradient behind all content.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundGradient)
    ) {
        // Colonne principale
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Bouton retour
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The back button is a plain IconButton and has none of ActionButton's focus
                // coloring or key handling. It calls onBack directly and sits on a rounded,
                // semi-transparent black background.
                IconButton(onClick = onBack, modifier = Modifier.background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp))) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
                }
            }

            // This inner column adds 32 dp of padding and centers its children horizontally. It
            // holds the 200 by 300 dp poster, which is cropped to fill its rounded box. The
            // poster's gray background shows until the image is drawn.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(32.dp) // Padding général pour le contenu centré
            ) {
                // Image du film (logoUrl pour le poster VOD)
                AsyncImage(
                    model = movie.logoUrl,
                    modifier = Modifier
                        .width(200.dp)
                        .height(300.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.Gray),
                    contentDescription = movie.name,
                    contentScale = ContentScale.Crop
                )

                Spacer(Modifier.height(24.dp))

                // The title is movie.name after a fixed "Titre : " prefix, shown in centered
                // yellow bold.
                Text(
                    text = "Titre : ${movie.name}", // Titre en gras
                    color = Color.Yellow,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(16.dp))

                // --- Informations Détaillées ---
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // These lines are literal strings and read no field of movie, so every item
                    // shows the same text here.
                    Text("Date sortie : No information provided HD5.1", color = Color.White, fontSize = 16.sp)
                    Text("Acteurs: No information provided", color = Color.White, fontSize = 16.sp)
                    Text("Réalisateurs : No information provided", color = Color.White, fontSize = 16.sp)
                    Text("Genre : No information provided", color = Color.White, fontSize = 16.sp)
                    Text("Age :", color = Color.White, fontSize = 16.sp)
                    Text("description:", color = Color.White, fontSize = 16.sp)
                    Spacer(Modifier.height(8.dp))
                    Text("Details : No information provided", color = Color.White, fontSize = 16.sp)

                }

                // Leaves 32 dp between the information block and the buttons.
                Spacer(Modifier.height(32.dp))

                // --- Boutons d'Action (PLAY, Watch trailer, Add to Favorite) ---
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Utilisation de la fonction ActionButton
                    ActionButton(
                        text = "PLAY",
                        color = Color(0xFFFF6B35),
                        onClick = onPlay,
                        isPrimary = true
                    )

                    // Each button is separated from the next by 8 dp.
                    Spacer(Modifier.height(8.dp))

                    // The transparent color and the border make this button show only a half-white
                    // outline until it is focused. Because isPrimary is false, it never takes the
                    // initial focus.
                    ActionButton(
                        text = "Watch trailer",
                        color = Color.Transparent,
                        onClick = onWatchTrailer,
                        hasBorder = true
                    )

                    Spacer(Modifier.height(8.dp))

                    // Set up like the trailer button, so it behaves the same and only passes a
                    // different callback.
                    ActionButton(
                        text = "Add to Favorite",
                        color = Color.Transparent,
                        onClick = onAddToFavorite,
                        hasBorder = true
                    )
                }
            }
        }
    }
}
