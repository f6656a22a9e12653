package com.example.flexiptv.di

import android.content.Context
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import dagger.hilt.android.qualifiers.ApplicationContext

object AppModule {
    fun provideExoPlayer(@ApplicationContext context: Context): Player = ExoPlayer.Builder(context).build()
}
