/*
 * Zero-argument action whose kind picks one DiscussViewModel change. The possible changes are
 * showing or hiding the discuss text, hiding the discuss composable, closing the detail card,
 * hiding the audio player, or finishing an onboarding tip. Kinds 5 and 6 act alike, as do 4, 7 and
 * 8, and also 1 and 9. Any kind not listed hides the audio player.
 */
package app.cardlist;

import ai.eltano.ui.onboarding.guide.GuideType;

import ai.eltano.async.GuideTipSync;

import com.tencent.mmkv.MMKV;

import kotlin.Lazy;
import kotlin.Unit;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.jvm.functions.Function0;

public final class OnboardingAction implements Function0 {
    public final int kind;
    public final DiscussViewModel viewModel;

    public OnboardingAction(DiscussViewModel discussViewModel, int i) {
        this.kind = i;
        this.viewModel = discussViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                DiscussViewModel discussViewModel = this.viewModel;
                discussViewModel.setShowDiscussText(true);
                return Unit.INSTANCE;
            case 1:
                this.viewModel.setShowDiscussComposable(false);
                return Unit.INSTANCE;
            case 2:
                DiscussViewModel discussViewModel2 = this.viewModel;
                // This branch acts only when a guide is selected. It marks that guide's tip flag
                // and then clears the selection. With nothing selected, it does nothing.
                MutableStateFlow mutableStateFlow = discussViewModel2.selectedItem;
                GuideType guideType = (GuideType) mutableStateFlow.getValue();
                if (guideType != null) {
                    discussViewModel2.getOnboardingGuideManager().updateTipFlag(guideType);
                    mutableStateFlow.setValue(null);
                }
                return Unit.INSTANCE;
            case 3:
                DiscussViewModel discussViewModel3 = this.viewModel;
                GuideTipSync guideTipSync = discussViewModel3.getOnboardingGuideManager();
                // The milestone counter lives in MMKV under "milestone_show_count" and is
                // incremented on every call to this kind.
                Lazy lazy = guideTipSync.syncLock;
                // A failed read counts as zero previous shows
                int count = 0;
                try {
                    count = ((MMKV) lazy.getValue()).decodeInt("milestone_show_count", 0);
                } catch (Exception e) {
                }
                ((MMKV) lazy.getValue()).encode("milestone_show_count", count + 1);
                // Worked example: the first call reads 0 and stores 1, which is below 2, so no
                // flag is set. The second call reads 1, stores 2 and marks MEETING_MILESTONE.
                // Every later call marks it again.
                if (count + 1 >= 2) {
                    guideTipSync.updateTipFlag(GuideType.MEETING_MILESTONE);
                }
                // The selection is cleared whatever the count is.
                discussViewModel3.selectedItem.setValue(null);
                return Unit.INSTANCE;
            case 4:
                DiscussViewModel discussViewModel4 = this.viewModel;
                discussViewModel4.closeDetailCard();
                return Unit.INSTANCE;
            case 5:
                this.viewModel.setShowDiscussText(false);
                return Unit.INSTANCE;
            case 6:
                this.viewModel.setShowDiscussText(false);
                return Unit.INSTANCE;
            case 7:
                DiscussViewModel discussViewModel5 = this.viewModel;
                discussViewModel5.closeDetailCard();
                return Unit.INSTANCE;
            case 8:
                DiscussViewModel discussViewModel6 = this.viewModel;
                discussViewModel6.closeDetailCard();
                return Unit.INSTANCE;
            case 9:
                this.viewModel.setShowDiscussComposable(false);
                return Unit.INSTANCE;
            // Reached by every kind other than 0 to 9, including negatives.
            default:
                this.viewModel.setShowAudioPlayer(false);
                return Unit.INSTANCE;
        }
    }
}
