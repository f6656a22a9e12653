package com.example.flexiptv;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_FlexIPTVApp extends Application implements GeneratedComponentManagerHolder {
    public boolean injected = false;

    /**
     * The graph is built on the first generatedComponent() call, not here, because the application
     * context is only complete once the application is attached.
     */
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            () -> DaggerFlexIPTVApp_HiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(Hilt_FlexIPTVApp.this))
                    .build());

    @Override
    public final ApplicationComponentManager componentManager() {
        return this.componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, as in the other Hilt_ classes.
        if (!this.injected) {
            this.injected = true;
            ((FlexIPTVApp_GeneratedInjector) generatedComponent()).injectFlexIPTVApp((FlexIPTVApp) UnsafeCasts.unsafeCast(this));
        }
        super.onCreate();
    }
}
