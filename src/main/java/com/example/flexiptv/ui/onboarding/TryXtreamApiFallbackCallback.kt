/*
 * Handles the result of the Xtream playlist and group load the same way as the server load:
 * success requests navigation through the UI state, and failure logs the error and switches the
 * model to demo mode.
 */
package com.example.flexiptv.ui.onboarding

internal class TryXtreamApiFallbackCallback(val model: OnboardingViewModel) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.fold(
            onSuccess = {
                android.util.Log.i("OnboardingViewModel", "Successfully loaded Xtream playlist and groups")
                model._uiState.value = model._uiState.value.copy(navigationRequested = true)
            },
            onFailure = { error: Throwable ->
                android.util.Log.e("OnboardingViewModel", "Failed to load Xtream groups: ${error.message}")
                model.showDemoMode()
            }
        )
    }
}
