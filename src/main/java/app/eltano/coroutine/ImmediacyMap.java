/*
 * Holds a table indexed by LottieCancellationBehavior ordinal. Immediately maps to 1 and every
 * other constant maps to 0, so a switch over the enum gets fixed case numbers.
 */
package app.eltano.coroutine;

import com.airbnb.lottie.compose.LottieCancellationBehavior;

public abstract class ImmediacyMap {
    public static final int[] $SwitchMap$app$eltano$coroutine$StartMode;

    static {
        int[] map = new int[LottieCancellationBehavior.values().length];
        try {
            map[LottieCancellationBehavior.Immediately.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime: leave it unmapped
        }
        $SwitchMap$app$eltano$coroutine$StartMode = map;
    }
}
