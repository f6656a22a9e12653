/*
 * Shows a scrollable radio-button list for picking a subtitle track: a first row that reports
 * null, then one row per entry in subtitles. Nothing is stored here, since the caller passes in
 * the current selection and scroll state and gets each click through onSubtitleSelected, so the
 * mark moves only once a new selectedSubtitle comes back.
 */
package com.example.flexiptv.ui.player

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.flexiptv.data.network.SubtitleInfo

@Composable
fun SubtitleSelectionList(
    listState: LazyListState,
    subtitles: List<SubtitleInfo>,
    onSubtitleSelected: (SubtitleInfo?) -> Unit,
    selectedSubtitle: SubtitleInfo?
) {
    // Height is capped at 420 dp so a long list scrolls in place, and the hoisted listState lets
    // the caller keep the scroll position.
    LazyColumn(
        state = listState,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 420.dp)
    ) {
        // A null selection turns subtitles off
        item {
            // Both the row and its radio button send the same choice, so a tap anywhere on the row
            // selects it.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { onSubtitleSelected(null) }
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(
                    selected = selectedSubtitle == null,
                    onClick = { onSubtitleSelected(null) }
                )
                Spacer(Modifier.width(8.dp))
                Text("No subtitles")
            }
        }
        itemsIndexed(subtitles) { _, subtitle ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { onSubtitleSelected(subtitle) }
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Rows match by id rather than by object equality, so any entry with the selected
                // id is marked, including duplicates.
                RadioButton(
                    selected = selectedSubtitle?.id == subtitle.id,
                    onClick = { onSubtitleSelected(subtitle) }
                )
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(
                        subtitle.languageName
                    )
                    // Source and filename are joined by " - " and dimmed to 60% opacity beneath
                    // the language name.
                    Text(
                        "${subtitle.source} - ${subtitle.filename}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                    )
                }

            }
        }
    }
}
