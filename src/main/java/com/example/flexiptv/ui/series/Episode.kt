/*
 * Holds one episode's metadata; description, duration and poster URL default to empty strings.
 */
package com.example.flexiptv.ui.series

data class Episode(
    val id: String,
    val title: String,
    val season: Int,
    val episode: Int,
    val description: String = "",
    val duration: String = "",
    val posterUrl: String = ""
)
