package ai.eltano.ui

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import theme.ButtonColors
import theme.ColorPalette
import theme.DefaultAppColors
import theme.LocalAppColors
import theme.TextStyles

/**
 * The app theme (decompiled body: theme.ThemedContainer.ThemedContent). Outside edit mode it sets
 * the system bars once per view; it provides the palette (ColorPalette.shapes) and the app colour
 * set (LocalAppColors) and runs [content] inside MaterialTheme with the app colour scheme and type scale.
 */
@Composable
fun MeowTheme(content: @Composable () -> Unit) {
    val colors = ColorPalette.palette
    val view = LocalView.current
    if (!view.isInEditMode) {
        SideEffect {
            val window = (view.context as Activity).window
            val barColor = Color.Transparent.toArgb()
            @Suppress("DEPRECATION")
            window.statusBarColor = barColor
            @Suppress("DEPRECATION")
            window.navigationBarColor = barColor
            // Turning off contrast enforcement stops the system from drawing its own scrim over
            // the navigation bar colour set above.
            window.isNavigationBarContrastEnforced = false
            val insetsController = WindowCompat.getInsetsController(window, view)
            // Light bars ask the system for dark icons on both bars.
            insetsController.isAppearanceLightStatusBars = true
            insetsController.isAppearanceLightNavigationBars = true
        }
    }
    @Suppress("UNCHECKED_CAST")
    val paletteLocal = ColorPalette.shapes as ProvidableCompositionLocal<ButtonColors>
    CompositionLocalProvider(paletteLocal provides colors, LocalAppColors provides DefaultAppColors) {
        MaterialTheme(colorScheme = AppColorScheme, typography = TextStyles.typographyScale, content = content)
    }
}

/**
 * The Material colour scheme (theme.ThemedContainer.colorScheme), from the palette's slots; the
 * build keeps the default tertiary.
 */
private val AppColorScheme = ColorPalette.palette.let { p ->
    fun c(packed: Long) = Color(packed.toULong())
    lightColorScheme(
        primary = c(p.g),
        onPrimary = Color.White,
        secondary = c(p.g),
        onSecondary = Color.White,
        background = c(p.b),
        onBackground = c(p.i),
        surface = Color.White,
        onSurface = c(p.i),
        surfaceVariant = c(p.d),
        onSurfaceVariant = c(p.j),
        error = c(p.H),
        onError = Color.White,
        outline = c(p.b),
        outlineVariant = c(p.c),
        scrim = c(p.l)
    )
}
