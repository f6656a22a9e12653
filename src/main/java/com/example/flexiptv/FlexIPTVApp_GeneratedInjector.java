package com.example.flexiptv;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * generatedComponent() in Hilt_FlexIPTVApp is cast to this interface, which only works if it is
 * part of the singleton component.
 */
@OriginatingElement(topLevelClass = FlexIPTVApp.class)
@GeneratedEntryPoint
@InstallIn({SingletonComponent.class})
public interface FlexIPTVApp_GeneratedInjector {
    void injectFlexIPTVApp(FlexIPTVApp flexIPTVApp);
}
