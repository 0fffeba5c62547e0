/*
 * Wraps a SummaryPreferenceViewModel as a no-argument Kotlin callback whose action is picked by an
 * int kind fixed at construction. Each invoke switches on kind, calls one view-model method, then
 * returns Unit.INSTANCE.
 */
package app.navigation.routes;

import app.summary.settings.SummaryPreferenceViewModel;

import kotlin.Unit;

public final class ActionDispatch implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final SummaryPreferenceViewModel target;

    public ActionDispatch(SummaryPreferenceViewModel summaryPreferenceViewModel, int i) {
        this.kind = i;
        this.target = summaryPreferenceViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds repeat every four: 0 and 4 save, 1 and 5 start recording, 2 and 6 stop, and 3 and
        // 7 cancel. Any other value, such as 8 or -1, saves.
        switch (this.kind) {
            case 0:
                this.target.save();
                return Unit.INSTANCE;
            case 1:
                this.target.startRecording();
                return Unit.INSTANCE;
            case 2:
                this.target.stopRecording();
                return Unit.INSTANCE;
            case 3:
                this.target.cancelRecording();
                return Unit.INSTANCE;
            case 4:
                this.target.save();
                return Unit.INSTANCE;
            case 5:
                this.target.startRecording();
                return Unit.INSTANCE;
            case 6:
                this.target.stopRecording();
                return Unit.INSTANCE;
            case 7:
                this.target.cancelRecording();
                return Unit.INSTANCE;
            default:
                this.target.save();
                return Unit.INSTANCE;
        }
    }
}
