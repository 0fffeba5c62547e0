/*
 * Restart callback shared by three composables that each take only a modifier: kind 0 reruns
 * CalendarFooter.FooterContent, kind 1 SpeakerListKt.MeLabel, and any other kind
 * TabRowKtKt.PlusButton. Each call gets the stored modifier and d5.t_2.G(1) as flags.
 */
package app.calendar.ui;

import app.cardlist.TabRowKtKt;
import app.speaker.SpeakerListKt;

import kotlin.Unit;

public final class DelegatingLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final androidx.compose.ui.Modifier modifier;

    /**
     * kind picks the target in invoke, and CalendarFooter registers this with kind 0. Every value
     * other than 0 and 1 reaches PlusButton.
     */
    public DelegatingLambda(androidx.compose.ui.Modifier modifier, int changed, int kind) {
        this.kind = kind;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object revision) {
        int kind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) revision).getClass();
        switch (kind) {
            case 0:
                {
                    int updated = d5.t_2.G(1);
                    CalendarFooter.FooterContent(modifier, composer, updated);
                    break;
                }
            case 1:
                {
                    int updated = d5.t_2.G(1);
                    SpeakerListKt.MeLabel(modifier, composer, updated);
                    break;
                }
            default:
                {
                    int updated = d5.t_2.G(1);
                    TabRowKtKt.PlusButton(modifier, composer, updated);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
