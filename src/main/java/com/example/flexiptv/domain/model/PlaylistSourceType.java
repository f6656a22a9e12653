/*
 * Enumerates two playlist source kinds, URL and FILE, and getEntries exposes them as a list built
 * once from values() when the enum loads.
 */
package com.example.flexiptv.domain.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaylistSourceType {
    URL,
    FILE;

    private static final EnumEntries<PlaylistSourceType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlaylistSourceType> getEntries() {
        return $ENTRIES;
    }
}
