/*
 * Handles the result of loading the server playlist and its groups: success sets
 * navigationRequested to true in the UI state, while failure logs the error and switches the model
 * to demo mode.
 */
package com.example.flexiptv.ui.onboarding

internal class GetTvChannelsCallback(val model: OnboardingViewModel) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.fold(
            onSuccess = {
                android.util.Log.i("OnboardingViewModel", "Successfully loaded server playlist and groups")
                model._uiState.value = model._uiState.value.copy(navigationRequested = true)
            },
            onFailure = { error ->
                android.util.Log.e("OnboardingViewModel", "Failed to load groups: ${error.message}")
                model.showDemoMode()
            }
        )
    }
}
