/*
 * Composable label for one zoom option. It shows $zoom with two decimals and an x suffix, and uses
 * the selected font weight when that option equals $currentZoom. It skips when the incoming flags
 * mark nothing changed.
 */
package ai.eltano.ui.component;

import app.eltano.lambdas.FontWeight;
import kotlin.jvm.functions.Function2;
import ui.sheet.state.TextKt;
import kotlin.Unit;
import androidx.compose.runtime.Composer;

public final class ZoomLabelLambda implements Function2 {
    public final float $currentZoom;
    public final float $zoom;

    public ZoomLabelLambda(float f, float f2) {
        this.$zoom = f;
        this.$currentZoom = f2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int i = ((Integer) obj2).intValue();
        
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            Object[] args = new Object[]{ Float.valueOf($zoom) };
            // String.format uses the default locale, so 1.5 shows as 1.50x, or as 1,50x where a
            // comma is the decimal mark.
            String formattedZoom = String.format("%.2fx", args);
            
            TextKt.text(
                formattedZoom,
                null,
                0L,
                0L,
                null,
                $zoom == $currentZoom ? 
                    FontWeight.selected : FontWeight.normal,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0,
                0,
                262078
            );
        } else {
            composer.skipToGroupEnd();
        }
        
        return Unit.INSTANCE;
    }
}
