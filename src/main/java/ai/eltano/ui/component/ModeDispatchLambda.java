/*
 * Calls one of three composables, chosen by kind, with the stored onClick and modifier: kind 0
 * calls ComponentComposables.plusOneAnimation, kind 1 DetailComponents.CloudTranscriptionButton,
 * and any other value OfflineTranscriptionButton. The incoming int only has its type checked.
 */
package ai.eltano.ui.component;

import ai.eltano.ui.detail.components.DetailComponents;

public final class ModeDispatchLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final kotlin.jvm.functions.Function0 onClick;
    public final androidx.compose.ui.Modifier modifier;

    /**
     * kind is the second parameter and the click callback the last, so the argument order differs
     * from the field order.
     */
    public ModeDispatchLambda(int flags, int kind, androidx.compose.ui.Modifier channelFlow, kotlin.jvm.functions.Function0 function0Ref) {
        this.kind = kind;
        this.onClick = function0Ref;
        this.modifier = channelFlow;
    }

    @Override
    public final Object invoke(Object flags, Object lifInLatches) {
        int kind = this.kind;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) flags;
        ((Integer) lifInLatches).getClass();
        switch (kind) {
            case 0:
                // Kind 0 uses G(55) and a trailing 0. The other two kinds use G(1) and pass no
                // trailing argument.
                int codec2B = d5.t_2.G(55);
                ComponentComposables.plusOneAnimation(this.onClick, this.modifier, composer, codec2B, 0);
                break;
            case 1:
                int brRef = d5.t_2.G(1);
                DetailComponents.CloudTranscriptionButton(this.onClick, this.modifier, composer, brRef);
                break;
            default:
                int sizeNumber = d5.t_2.G(1);
                ai.eltano.ui.detail.components.OfflineTranscriptionButtonKt.OfflineTranscriptionButton(this.onClick, this.modifier, composer, sizeNumber);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
