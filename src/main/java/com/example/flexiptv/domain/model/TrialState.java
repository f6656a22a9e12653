/*
 * Enumerates five trial states, ACTIVE through ERROR, with getEntries returning the constants as a
 * list cached once when the enum class loads.
 */
package com.example.flexiptv.domain.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TrialState {
    ACTIVE,
    EXPIRED,
    GRACE_PERIOD,
    CHECKING,
    ERROR;

    private static final EnumEntries<TrialState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TrialState> getEntries() {
        return $ENTRIES;
    }
}
