/*
 * Composable content lambda for the detail screen: it holds the title, animation objects, action
 * callbacks, shared states and the DetailViewModel, and on each run passes them into a Section.
 * The title slot gets a ScaffoldLambda built from title, tabState, playerState and onBack, and the
 * body slot gets a DetailContentLambda built from the remaining callbacks and states. When the
 * composer is allowed to skip, neither lambda is built.
 */
package ai.eltano.ui.detail;

public final class DetailScreenContent implements kotlin.jvm.functions.Function2 {
    public final m3.AnimatedScope           playerState;
    public final kotlin.jvm.functions.Function0                    onBack;
    public final String                  title;
    public final kotlin.jvm.functions.Function0 onSpeakerClick;
    public final kotlin.jvm.functions.Function0                    onShare;
    public final androidx.compose.runtime.MutableState   speedState;
    public final m3.AnimationParams tabState;
    public final androidx.compose.runtime.MutableState                    isRecording;
    public final kotlin.jvm.functions.Function0 onDelete;
    public final kotlin.jvm.functions.Function0 onEdit;
    public final kotlin.jvm.functions.Function0 onRetry;
    public final DetailViewModel             stateHolder;
    public final androidx.compose.runtime.MutableState    isSheetOpen;
    public DetailScreenContent(String title, m3.AnimationParams tabState, m3.AnimatedScope playerState, kotlin.jvm.functions.Function0 onBack, kotlin.jvm.functions.Function0 onShare, kotlin.jvm.functions.Function0 onEdit, kotlin.jvm.functions.Function0 onDelete, kotlin.jvm.functions.Function0 onRetry, androidx.compose.runtime.MutableState isSheetOpen, androidx.compose.runtime.MutableState isRecording, DetailViewModel stateHolder, kotlin.jvm.functions.Function0 onSpeakerClick, androidx.compose.runtime.MutableState speedState) {
        super();
        this.title = title;
        this.tabState = tabState;
        this.playerState = playerState;
        this.onBack = onBack;
        this.onShare = onShare;
        this.onEdit = onEdit;
        this.onDelete = onDelete;
        this.onRetry = onRetry;
        this.isSheetOpen = isSheetOpen;
        this.isRecording = isRecording;
        this.stateHolder = stateHolder;
        this.onSpeakerClick = onSpeakerClick;
        this.speedState = speedState;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int changedFlags = (Integer) changed;
        // The low two bits of changed decide skipping: a value of 2 lets the composer skip, as
        // with changed 6 since 6 & 3 is 2, while changed 3 always runs the body because 3 & 3 is
        // 3.
        if (((androidx.compose.runtime.Composer) composer).shouldExecute((changedFlags & 3) != 2, changedFlags & 1)) {
            ai.eltano.ui.component.ScaffoldLambda titleContent = new ai.eltano.ui.component.ScaffoldLambda(this.title, this.tabState, this.playerState, this.onBack, 1);
            // The integer keys given to composableLambda identify these groups across
            // recompositions and have to stay fixed; the second slot is null and the header slot
            // reuses DetailScreenKt.headerContent.
            ui.sheet.state.SectionKt.Section(l5.ComposableLambdas.composableLambda(939127435, titleContent, (androidx.compose.runtime.Composer) composer), null, DetailScreenKt.headerContent, l5.ComposableLambdas.composableLambda(-191612490, new DetailContentLambda(this.onShare, this.onEdit, this.onDelete, this.onRetry, this.isSheetOpen, this.isRecording, this.stateHolder, this.onSpeakerClick, this.speedState), (androidx.compose.runtime.Composer) composer), 0.0F, null, null, (androidx.compose.runtime.Composer) composer, 3462, 242);
        } else {
            ((androidx.compose.runtime.Composer) composer).skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
