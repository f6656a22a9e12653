/*
 * Base for the playback service that ties it to Hilt's service component. componentManager lazily
 * creates one ServiceComponentManager, and onCreate uses that manager's component to inject
 * PlaybackService's fields before the media session service's own setup runs.
 */
package com.example.flexiptv.player;

import androidx.media3.session.MediaSessionService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PlaybackService extends MediaSessionService implements GeneratedComponentManagerHolder {
    public volatile ServiceComponentManager serviceComponentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ServiceComponentManager componentManager() {
        // Double-checked locking on lock, with a volatile field, so concurrent callers end up
        // sharing a single manager.
        if (this.serviceComponentManager == null) {
            synchronized (this.lock) {
                if (this.serviceComponentManager == null) {
                    this.serviceComponentManager = new ServiceComponentManager(this);
                }
            }
        }
        return this.serviceComponentManager;
    }

    @Override
    public void onCreate() {
        // The injected flag limits injection to the first onCreate call, and injecting before
        // super.onCreate means the subclass's fields are already set when MediaSessionService
        // starts its own setup.
        if (!this.injected) {
            this.injected = true;
            ((PlaybackService_GeneratedInjector) generatedComponent()).injectPlaybackService((PlaybackService) UnsafeCasts.unsafeCast(this));
        }
        super.onCreate();
    }
}
