/*
 * A click handler that hands a fixed value, chosen by an integer code, to a Function1 callback and
 * then returns Unit. One class serves settings rows, summary preference choices and a date picker
 * mode switch, so the code alone decides both the value and its type.
 */
package app.obvilia;

import ai.eltano.model.SummaryDetailLevel;
import ai.eltano.model.SummaryStructure;
import ai.eltano.model.SummaryStyle;
import ai.eltano.ui.settings.SettingItemType;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class SettingItemSelector implements Function0 {
    public final Function1 callback;
    public final int selectionKind;

    /**
     * Nothing checks that the code suits the callback. Code 9 sends SummaryDetailLevel.MINIMAL
     * even to a callback that expects a SettingItemType.
     */
    public SettingItemSelector(int selectionKind, Function1 callback) {
        this.selectionKind = selectionKind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Code 0 passes Boolean.FALSE, and codes 1-8 pass SettingItemType values. Codes 9-11 pass
        // SummaryDetailLevel, 12-14 SummaryStyle, 15-17 SummaryStructure, and 18 material3's DisplayMode.Input.
        // Any other code, negatives included, passes DisplayMode.Picker (R8 merged the date picker's mode toggle here). Callers pass these literal
        // codes, so renumbering changes what they select.
        switch (selectionKind) {
            case 0:
                // This is the only Boolean this handler ever sends, and it is always FALSE.
                callback.invoke(Boolean.FALSE);
                break;
            case 1:
                callback.invoke(SettingItemType.TERMS_OF_SERVICE);
                break;
            case 2:
                callback.invoke(SettingItemType.PRIVACY_POLICY);
                break;
            case 3:
                callback.invoke(SettingItemType.ACCOUNT);
                break;
            case 4:
                callback.invoke(SettingItemType.MY_DEVICES);
                break;
            case 5:
                callback.invoke(SettingItemType.SPEAK_LANGUAGE);
                break;
            case 6:
                callback.invoke(SettingItemType.APP_LANGUAGE);
                break;
            case 7:
                callback.invoke(SettingItemType.NEW_FUNCTION);
                break;
            case 8:
                callback.invoke(SettingItemType.FEEDBACK);
                break;
            case 9:
                callback.invoke(SummaryDetailLevel.MINIMAL);
                break;
            case 10:
                callback.invoke(SummaryDetailLevel.STANDARD);
                break;
            case 11:
                callback.invoke(SummaryDetailLevel.DETAILED);
                break;
            case 12:
                callback.invoke(SummaryStyle.FORMAL);
                break;
            case 13:
                callback.invoke(SummaryStyle.CONCISE);
                break;
            case 14:
                callback.invoke(SummaryStyle.FRIENDLY);
                break;
            case 15:
                callback.invoke(SummaryStructure.CONCLUSION_FIRST);
                break;
            case 16:
                callback.invoke(SummaryStructure.STEP_BY_STEP);
                break;
            case 17:
                callback.invoke(SummaryStructure.AUTO);
                break;
            case 18:
                callback.invoke(composejoin.ValueClasses.displayMode(1));
                break;
            default:
                // An out-of-range code such as 19 does not fail. It ends up here, so a mistyped
                // code silently acts as this toggle.
                callback.invoke(composejoin.ValueClasses.displayMode(0));
                break;
        }
        return Unit.INSTANCE;
    }
}
