package com.example.flexiptv.ui.series

import org.junit.Assert.assertEquals
import org.junit.Test

/** How episode names of a playlist become series titles and season numbers. */
class SeriesTitlesTest {
    @Test
    fun titleIsTheNameBeforeTheSeasonTag() {
        assertEquals("Harbor Lights", cleanSeriesTitle("Harbor Lights S01 E02"))
        assertEquals("Night Shift", cleanSeriesTitle("Night Shift - S02E10 - Pilot"))
        assertEquals("S.W.A.T.", cleanSeriesTitle("S.W.A.T. s3e1"))
        assertEquals("Klovn", cleanSeriesTitle(" Klovn S05 "))
        assertEquals("Mass Effect 2", cleanSeriesTitle("Mass Effect 2"))
    }

    @Test
    fun seasonIsTheNumberOfTheTagAndOneWithoutIt() {
        assertEquals(2, parseSeasonNumber("Harbor Lights S02 E01"))
        assertEquals(10, parseSeasonNumber("Night Shift S10E03"))
        assertEquals(3, parseSeasonNumber("S.W.A.T. s3e1"))
        assertEquals(1, parseSeasonNumber("Mass Effect 2"))
    }
}
