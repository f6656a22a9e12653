/*
 * Base for MainActivity that attaches it to Hilt's activity component. The constructor registers a
 * listener that injects the activity through a lazily built ActivityComponentManager once the
 * context becomes available, which ComponentActivity signals during onCreate. Default ViewModel
 * creation is routed through Hilt's activity factory. A SavedStateHandleHolder taken from the
 * component manager is filled with creation extras in onCreate when invalid and cleared in
 * onDestroy.
 */
package com.example.flexiptv.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MainActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager activityComponentManager;
    public final Object lock = new Object();
    public boolean injected = false;
    public SavedStateHandleHolder savedStateHandleHolder;

    public Hilt_MainActivity() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // The injected flag stops a repeat injection if the listener fires again for the
                // same instance.
                if (!Hilt_MainActivity.this.injected) {
                    Hilt_MainActivity.this.injected = true;
                    ((MainActivity_GeneratedInjector) generatedComponent()).injectMainActivity(UnsafeCasts.unsafeCast(Hilt_MainActivity.this));
                }
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking on the volatile field yields one manager per activity even with
        // concurrent callers.
        if (this.activityComponentManager == null) {
            synchronized (this.lock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.activityComponentManager;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed as the delegate that Hilt's activity factory wraps.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is assigned only when the application holds a component, and only an invalid
        // holder gets its extras set from the activity's default ViewModel creation extras.
        if ((getApplication() instanceof GeneratedComponentManager) && (this.savedStateHandleHolder = componentManager().getSavedStateHandleHolder()).isInvalid()) {
            this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder savedStateHandleHolder = this.savedStateHandleHolder;
        // The holder stays null when the application held no component, because onCreate then
        // skipped the assignment.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}
