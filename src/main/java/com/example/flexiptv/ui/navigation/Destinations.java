/*
 * Holds the route strings used to move between screens, as constants on a class with one shared
 * INSTANCE.
 */
package com.example.flexiptv.ui.navigation;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class Destinations {
    public static final int $stable = 0;

    public static final Destinations INSTANCE = new Destinations();

    public static final String SPLASH = "splash";

    public static final String ONBOARDING = "onboarding";

    public static final String HOME = "home";

    public static final String LIVE_TV = "live_tv";

    public static final String CHANNELS = "channels";

    public static final String VOD = "vod";

    public static final String SERIES = "series";

    public static final String SETTINGS = "settings";

    /**
     * A braced segment names a route argument, so a route such as player/42 matches this pattern
     * with channelId 42.
     */
    public static final String PLAYER = "player/{channelId}";

    public static final String FULLSCREEN_PLAYER = "fullscreen_player/{channelId}";

    public static final String MOVIE_DETAIL = "movie_detail/{movieId}";

    /**
     * Takes two path arguments, series id first and series title second.
     */
    public static final String SERIES_DETAIL = "series_detail/{seriesId}/{seriesTitle}";
}
