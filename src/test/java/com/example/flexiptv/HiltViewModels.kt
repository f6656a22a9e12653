package com.example.flexiptv

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.android.internal.managers.ActivityComponentManager
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import kotlin.reflect.KClass

/**
 * View models as the app's screens get them: Hilt's factory over the activity component that
 * ActivityComponentManager builds from FlexIPTVApp's graph, held by a running activity.
 */
class HiltViewModels {
    val activity: ComponentActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val component = ActivityComponentManager(activity).generatedComponent()
        as HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
    private val factory = HiltViewModelFactory(
        component.viewModelKeys, activity.defaultViewModelProviderFactory, component.viewModelComponentBuilder
    )

    fun <T : ViewModel> get(type: KClass<T>): T =
        ViewModelProvider(activity.viewModelStore, factory, activity.defaultViewModelCreationExtras)[type.java]
}

/** Runs the main looper (view-model coroutines) until get's value is done, or fails after 10 s. */
fun <T> awaitValue(what: String, get: suspend () -> T, done: (T) -> Boolean): T {
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        val value = runBlocking { get() }
        if (done(value)) return value
        Thread.sleep(25)
    }
    throw AssertionError("timed out waiting for $what")
}
