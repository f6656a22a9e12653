package com.example.flexiptv.di

import android.content.Context
import com.example.flexiptv.data.network.MacAddressService
import com.example.flexiptv.data.network.OpenSubtitlesApiService
import com.example.flexiptv.data.network.ServerApiService
import dagger.hilt.android.qualifiers.ApplicationContext
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

object NetworkModule {
    /** For the trial licence service, which sends JSON bodies. */
    fun provideDefaultHttpClient(): HttpClient = HttpClient(OkHttp) {
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true; encodeDefaults = true }) }
    }

    /** For the back end's device list, read as text. */
    fun provideHttpClient(): HttpClient = HttpClient(OkHttp)

    /** For playlists, guides and subtitles. */
    fun provideM3UHttpClient(): HttpClient = HttpClient(OkHttp) {
        install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    }

    fun provideMacAddressService(@ApplicationContext context: Context): MacAddressService = MacAddressService(context)

    fun provideServerApiService(httpClient: HttpClient): ServerApiService = ServerApiService(httpClient)

    fun provideOpenSubtitlesApiService(httpClient: HttpClient, serverApiService: ServerApiService): OpenSubtitlesApiService =
        OpenSubtitlesApiService(httpClient, serverApiService)
}
