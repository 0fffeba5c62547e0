/*
 * Handles the result of a share request. When shareActionState holds a success, the returned link
 * is copied to the clipboard or sent through the system share chooser, depending on the recorded
 * share type. The sharing state and share type are then cleared, and the view model's
 * uploadStatusFlow is reset to DetailSingleton.INSTANCE. An error shows its message in a toast and
 * resets the share type and the flow. Any other state changes nothing.
 */
package ai.eltano.ui.detail;

import ai.eltano.R;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.internal.measurement.j4_2;
import kotlin.NoWhenBranchMatchedException;

import kotlinx.coroutines.CoroutineScope;

public final class ShareActionEffect extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context $context;
    public final androidx.compose.runtime.MutableState $sharingState;
    public final androidx.compose.runtime.MutableState $shareTypeState;
    public final androidx.compose.ui.platform.ClipboardManager clipboard;
    public final androidx.compose.runtime.MutableState shareActionState;
    public final DetailViewModel viewModel;

    public ShareActionEffect(androidx.compose.ui.platform.ClipboardManager clipboardHolder, DetailViewModel detailViewModel, Context context, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.clipboard = clipboardHolder;
        this.viewModel = detailViewModel;
        this.$context = context;
        this.shareActionState = mutableState;
        this.$shareTypeState = mutableState2;
        this.$sharingState = mutableState3;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Builds a new instance over the same captured states, as a fresh coroutine body for each
        // launch.
        return new ShareActionEffect(this.clipboard, this.viewModel, this.$context, this.shareActionState, this.$shareTypeState, this.$sharingState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ShareActionEffect effect = (ShareActionEffect) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        j4_2.L(obj);
        DetailActionState detailActionState = (DetailActionState) this.shareActionState.getValue();
        if (detailActionState instanceof SuccessState) {
            final String str = (String) ((SuccessState) detailActionState).data;
            DetailShareActionType detailShareActionType = (DetailShareActionType) this.$shareTypeState.getValue();
            // A null share type becomes -1, which skips both actions but still runs the reset
            // steps below.
            int i = detailShareActionType == null ? -1 : DetailShareActionSwitchMap.$SwitchMap$ai$eltano$ui$detail$DetailShareActionType[detailShareActionType.ordinal()];
            if (i != -1) {
                if (i != 1) {
                    if (i != 2) {
                        // Reached when the type's ordinal maps to a number other than 1 or 2,
                        // including 0 for a type missing from the switch map.
                        throw new NoWhenBranchMatchedException();
                    }
                    // A failure to build or start the chooser is caught and logged, and a toast is
                    // shown; the reset steps below still run.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", str);
                        Intent createChooser = Intent.createChooser(intent, this.$context.getString(R.string.detail_share));
                        // startActivity from a Context that is not an Activity needs this flag,
                        // and the Context here may be an application context.
                        createChooser.addFlags(268435456);  // FLAG_ACTIVITY_NEW_TASK
                        Context context = this.$context;
                        context.startActivity(createChooser);
                        ts.c_2.a.b("分享链接成功: " + str);
                    } catch (Exception e) {
                        ts.c_2.a.d(e, "分享链接失败");
                        Toast.makeText(this.$context, this.$context.getString(R.string.detail_share_failed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Writes the link to the clipboard first and then tells the view model through
                    // copyContent.
                    this.clipboard.setText(new androidx.compose.ui.text.AnnotatedString(str, kotlin.collections.CollectionsKt.emptyList()));
                    this.viewModel.copyContent(str);
                    ts.c_2.a.b("复制分享链接成功: ".concat(str));
                }
            }
            // Hides the sharing state and clears the type, so a later success without a new type
            // set by ShareActionCallback does nothing but reset.
            this.$sharingState.setValue(Boolean.FALSE);
            this.$shareTypeState.setValue(null);
            this.viewModel.uploadStatusFlow.setValue(DetailSingleton.INSTANCE);
        } else if (detailActionState instanceof DetailErrorResult) {
            // On error the sharing state is left as it was; only the type and the upload status
            // flow are reset.
            Toast.makeText(this.$context, ((DetailErrorResult) detailActionState).message, Toast.LENGTH_SHORT).show();
            this.$shareTypeState.setValue(null);
            this.viewModel.uploadStatusFlow.setValue(DetailSingleton.INSTANCE);
        }
        return kotlin.Unit.INSTANCE;
    }
}
