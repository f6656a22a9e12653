/*
 * Lists three kinds of channel content, with getEntries returning the constants as a list built
 * once from values().
 */
package com.example.flexiptv.domain.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChannelType {
    LIVE_TV,
    VOD,
    SERIES;

    private static final EnumEntries<ChannelType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ChannelType> getEntries() {
        return $ENTRIES;
    }
}
