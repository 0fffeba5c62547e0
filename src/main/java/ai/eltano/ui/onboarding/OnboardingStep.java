/*
 * Declares five onboarding steps in declaration order and caches them once as a Kotlin EnumEntries
 * list built from values().
 */
package ai.eltano.ui.onboarding;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum OnboardingStep {
    PERMISSION,
    WELCOME_ANIM,
    NAME,
    LANGUAGE,
    GUIDE_TALK;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
