/*
 * Entry point installed in the activity component. Hilt_MainActivity casts its component to this
 * type and calls injectMainActivity once the activity's context is available.
 */
package com.example.flexiptv.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = MainActivity.class)
@GeneratedEntryPoint
@InstallIn({ActivityComponent.class})
public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
