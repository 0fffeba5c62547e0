package ai.eltano.ui.onboarding.guide;

import app.helpers.CommonHelpers;

import enums.EnumEntries;

/**
 * Where spotlight text sits. $ENTRIES is built once and shared.
 */
public enum SpotlightTextPosition {
    TOP,
    BOTTOM;

    private static final EnumEntries $ENTRIES = CommonHelpers.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
