/*
 * Subscription tiers with ordinals Free 0, Premium 1, Unlimited 2; getEntries returns them as a
 * read-only list built once.
 */
package ai.eltano.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum PlanTier {
    Free,
    Premium,
    Unlimited;

    private static final EnumEntries<PlanTier> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlanTier> getEntries() {
        return $ENTRIES;
    }
}
