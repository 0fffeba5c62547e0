/*
 * Getter action that returns one value from the upload view model's progress manager, chosen by
 * kind. Kind 0 gives the upload state, 1 the progress text, 2 the percent and 3 the stage text;
 * any other kind gives the last error. The manager is fetched again on every call, so the value
 * comes from whichever manager the view model holds at that moment.
 */
package app.cardlist;

import kotlin.jvm.functions.Function0;

public final class StateFieldGetter implements Function0 {
    public final int kind;
    public final UploadViewModel viewModel;

    public StateFieldGetter(UploadViewModel uploadViewModel, int i) {
        this.kind = i;
        this.viewModel = uploadViewModel;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        UploadViewModel uploadViewModel = this.viewModel;
        switch (i) {
            case 0:
                return uploadViewModel.getUploadProgressManager().getUploadState();
            case 1:
                return uploadViewModel.getUploadProgressManager().getProgressText();
            case 2:
                return uploadViewModel.getUploadProgressManager().getProgressPercent();
            case 3:
                return uploadViewModel.getUploadProgressManager().getStageText();
            default:
                return uploadViewModel.getUploadProgressManager().getLastError();
        }
    }
}
