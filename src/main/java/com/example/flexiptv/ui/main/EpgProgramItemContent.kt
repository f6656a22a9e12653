/*
 * Draws the program at an index, which must be below programs.size, as an EPGProgramItem with no
 * selection or click state.
 */
package com.example.flexiptv.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.flexiptv.data.network.EPGProgram

class EpgProgramItemContent(
    private val programs: List<EPGProgram>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val program = programs[i]
        EPGProgramItem(
            program = program
        )
    }
}
