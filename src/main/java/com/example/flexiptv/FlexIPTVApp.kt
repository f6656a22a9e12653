package com.example.flexiptv

import dagger.hilt.android.HiltAndroidApp

/**
 * The application: Hilt_FlexIPTVApp builds the object graph that every activity, service and view
 * model draws from.
 */
@HiltAndroidApp
class FlexIPTVApp : Hilt_FlexIPTVApp()
