/*
 * Entry point installed in the service component. Hilt_PlaybackService casts its component to this
 * interface and calls injectPlaybackService in onCreate to fill the service's fields.
 */
package com.example.flexiptv.player;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = PlaybackService.class)
@GeneratedEntryPoint
@InstallIn({ServiceComponent.class})
public interface PlaybackService_GeneratedInjector {
    void injectPlaybackService(PlaybackService playbackService);
}
