/*
 * No-argument callback with two behaviors chosen by variant, both using the same boolean state
 * holder. Variant 0 hides the record screen on the view model, but only while the holder is true.
 * Any other variant clears the holder and tells the onboarding guide manager that the meeting-mark
 * tip has been handled.
 */
package app.navigation.routes;

import ai.eltano.ui.onboarding.guide.GuideType;

import app.cardlist.DiscussViewModel;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

public final class GuideAction implements Function0 {
    public final int variant;
    public final MutableState transcriptionTimeBankState$delegate;
    public final DiscussViewModel viewModel;

    public GuideAction(DiscussViewModel discussViewModel, MutableState mutableState, int i) {
        super();
        this.variant = i;
        this.viewModel = discussViewModel;
        this.transcriptionTimeBankState$delegate = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                if (((Boolean) this.transcriptionTimeBankState$delegate.getValue()).booleanValue()) {
                    this.viewModel.setShowRecordScreen(false);
                }
                return Unit.INSTANCE;
            default:
                // RecordScreenContent shows the tip dialog only while this holder is true, so
                // clearing it removes the dialog on the next recomposition.
                this.transcriptionTimeBankState$delegate.setValue(Boolean.FALSE);
                this.viewModel.getOnboardingGuideManager().updateTipFlag(GuideType.MEETING_MARK);
                return Unit.INSTANCE;
        }
    }
}
