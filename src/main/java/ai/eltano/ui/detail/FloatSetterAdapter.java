/*
 * Adapts a one-float callback to an AudioPlaybackViewModel. invoke unboxes the argument and, by
 * kind, passes it to setPlaybackSpeed or seekToSeconds, then returns Unit. Kinds 0, 2, 4 and 6 set
 * the speed, and every other kind, including 8 and negatives, seeks.
 */
package ai.eltano.ui.detail;

import kotlin.jvm.functions.Function1;

public final class FloatSetterAdapter implements Function1 {

    public final int kind;
    public final AudioPlaybackViewModel target;

    public FloatSetterAdapter(AudioPlaybackViewModel target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        // Unboxing throws ClassCastException for a non-Float argument and NullPointerException for
        // null. For example, kind 3 with 12.5f calls seekToSeconds(12.5f).
        float floatValue = (Float) obj;
        switch (this.kind) {
            case 0:
                target.setPlaybackSpeed(floatValue);
                break;
            case 1:
                target.seekToSeconds(floatValue);
                break;
            case 2:
                target.setPlaybackSpeed(floatValue);
                break;
            case 3:
                target.seekToSeconds(floatValue);
                break;
            case 4:
                target.setPlaybackSpeed(floatValue);
                break;
            case 5:
                target.seekToSeconds(floatValue);
                break;
            case 6:
                target.setPlaybackSpeed(floatValue);
                break;
            default:
                target.seekToSeconds(floatValue);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
