/*
 * Builds a table from SettingItemType ordinal to a switch label: ACCOUNT through PRIVACY_POLICY
 * get 1 to 9 in the order listed, and any other constant keeps 0. Each assignment has its own
 * NoSuchFieldError catch, so a constant absent at run time leaves only its own slot at 0 and the
 * rest still fill.
 */
package app.navigation.routes;

import ai.eltano.ui.settings.SettingItemType;

public abstract class SettingItemTypeMap {
    public static final int[] $SwitchMap$ai$eltano$ui$settings$SettingItemType;

    static {
        // Sized by values().length, so every ordinal has a slot, including constants not listed
        // below.
        int[] map = new int[SettingItemType.values().length];
        try {
            map[SettingItemType.ACCOUNT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[SettingItemType.MY_DEVICES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[SettingItemType.ELTANO_SCRIBE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[SettingItemType.SPEAK_LANGUAGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[SettingItemType.APP_LANGUAGE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[SettingItemType.NEW_FUNCTION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[SettingItemType.FEEDBACK.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            map[SettingItemType.TERMS_OF_SERVICE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            map[SettingItemType.PRIVACY_POLICY.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$ui$settings$SettingItemType = map;
    }
}
