/*
 * Builds two int lookup tables once, at class initialisation, indexed by enum ordinal: one for
 * CardCategory and one for GuideType. Each listed constant maps to a case number counted from 1,
 * and every other ordinal stays 0.
 */
package app.cardlist;

import ai.eltano.ui.main.CardCategory;
import ai.eltano.ui.onboarding.guide.GuideType;

public abstract class CardGuideSwitchMaps {
    public static final int[] $SwitchMap$ai$eltano$ui$main$CardCategory;
    public static final int[] $SwitchMap$ai$eltano$ui$onboarding$guide$GuideType;

    static {
        int[] iArr = new int[CardCategory.values().length];
        try {
            iArr[CardCategory.TODO.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[CardCategory.IDEA.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$ai$eltano$ui$main$CardCategory = iArr;
        // GuideType uses the same scheme with four entries, MEETINGS through MEETING_MARK,
        // numbered 1 to 4 in that order.
        int[] guideArr = new int[GuideType.values().length];
        try {
            guideArr[GuideType.MEETINGS.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            guideArr[GuideType.MEETING_MILESTONE.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            guideArr[GuideType.SET_SPEAKER.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            guideArr[GuideType.MEETING_MARK.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$ai$eltano$ui$onboarding$guide$GuideType = guideArr;
    }
}
