/*
 * A no-argument callback on the captured DateTimeSettingsViewModel: it calls toggleDateOpened when
 * $r8$classId is 0 and toggleTimeOpened for any other value, returning Unit in both cases.
 */
package app.obvilia;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class ToggleStateAction implements kotlin.jvm.functions.Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ DateTimeSettingsViewModel this$0;

    public /* synthetic */ ToggleStateAction(DateTimeSettingsViewModel dateTimeSettingsViewModel, int i) {
        this.$r8$classId = i;
        this.this$0 = dateTimeSettingsViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                this.this$0.toggleDateOpened();
                return kotlin.Unit.INSTANCE;
            default:
                this.this$0.toggleTimeOpened();
                return kotlin.Unit.INSTANCE;
        }
    }
}
