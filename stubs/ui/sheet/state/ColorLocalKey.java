/*
 * of just calls buildScheme with its arguments unchanged, so both names reach
 * composejoin.M3Colors.lightScheme with the same values.
 */
package ui.sheet.state;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

/**
 * Stands for androidx.compose.material3.ColorSchemeKt under the first commit's names: buildScheme / of(16
 * colours, mask) = lightColorScheme(primary, onPrimary, secondary, onSecondary, tertiary, background,
 * onBackground, surface, onSurface, surfaceVariant, onSurfaceVariant, error, onError, outline, outlineVariant,
 * scrim) (composejoin.M3Colors.lightScheme); local / LocalDeviceColor / THEME_KEY = LocalColorScheme.
 */
public class ColorLocalKey {
    /**
     * All three fields hold the one LocalColorScheme object, so a value provided through any of
     * them is read through the others.
     */
    public static final ProvidableCompositionLocal local = ColorSchemeKt.getLocalColorScheme();
    public static final ProvidableCompositionLocal LocalDeviceColor = local;
    public static final ProvidableCompositionLocal THEME_KEY = local;

    protected ColorLocalKey() {
    }

    public static ColorScheme buildScheme(long primary, long onPrimary, long secondary, long onSecondary, long tertiary,
            long background, long onBackground, long surface, long onSurface, long surfaceVariant, long onSurfaceVariant,
            long error, long onError, long outline, long outlineVariant, long scrim, int mask) {
        return composejoin.M3Colors.lightScheme(primary, onPrimary, secondary, onSecondary, tertiary, background, onBackground,
                surface, onSurface, surfaceVariant, onSurfaceVariant, error, onError, outline, outlineVariant, scrim, mask);
    }

    public static ColorScheme of(long primary, long onPrimary, long secondary, long onSecondary, long tertiary,
            long background, long onBackground, long surface, long onSurface, long surfaceVariant, long onSurfaceVariant,
            long error, long onError, long outline, long outlineVariant, long scrim, int mask) {
        return buildScheme(primary, onPrimary, secondary, onSecondary, tertiary, background, onBackground, surface,
                onSurface, surfaceVariant, onSurfaceVariant, error, onError, outline, outlineVariant, scrim, mask);
    }
}
