/*
 * Adapts a two-argument callback to a one-argument function, choosing the behaviour by kind. Kinds
 * 0, 1 and 2 all forward a Float progress together with the EXTRACTING status. Any other kind
 * reads an animation scope and forwards its current value and its velocity as a Float.
 */
package app.asr;

import ai.eltano.asr.local.LocalAsrDownloadStatus;

import androidx.compose.animation.core.AnimationScope;
import androidx.compose.animation.core.VectorConvertersKt;
import androidx.compose.animation.core.TwoWayConverter;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class DownloadStatusCallback implements Function1 {
    public final int kind;
    public final Function2 callback;

    public DownloadStatusCallback(int i, Function2 function2) {
        this.kind = i;
        this.callback = function2;
    }

    @Override
    public final Object invoke(Object obj) {
        Object unit = Unit.INSTANCE;
        switch (this.kind) {
            // Cases 0 to 2 act the same way, and floatValue unboxes the input, so a null input
            // throws NullPointerException before the callback runs.
            case 0:
                Float f = (Float) obj;
                f.floatValue();
                this.callback.invoke(LocalAsrDownloadStatus.EXTRACTING, f);
                return unit;
            case 1:
                Float f2 = (Float) obj;
                f2.floatValue();
                this.callback.invoke(LocalAsrDownloadStatus.EXTRACTING, f2);
                return unit;
            case 2:
                Float f3 = (Float) obj;
                f3.floatValue();
                this.callback.invoke(LocalAsrDownloadStatus.EXTRACTING, f3);
                return unit;
            default:
                AnimationScope state = (AnimationScope) obj;
                Function2 function2 = this.callback;
                Object value = state.getValue();
                // The Float vector converter turns the one-dimensional velocity vector back into a
                // Float, so the callback gets a plain number.
                TwoWayConverter converter = VectorConvertersKt.getVectorConverter(kotlin.jvm.internal.FloatCompanionObject.INSTANCE);
                Object objInvoke = converter.getConvertFromVector().invoke(state.getVelocityVector());
                function2.invoke(value, objInvoke);
                return unit;
        }
    }
}
