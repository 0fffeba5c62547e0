package theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * The app colour set under the names callers read. The minified build has one 50-colour class
 * (j1.b_2, decompiled as [ButtonColors]) with its CompositionLocal (j1.a_2.b, decompiled as
 * [ColorPalette.shapes], default [ColorPalette.palette]); each name here reads one slot of that
 * palette (the packed colour of a [ButtonColors] field). The light values are in
 * [ColorPalette.palette]; the comments give light / dark.
 */
class AppColors(@JvmField val palette: ButtonColors) {
    /** Slot b: F5F5F5 / 000000, the page background (the colour scheme's background). */
    val background: Color get() = color(palette.b)

    /** Slot a: FFFFFF / 1A1A1A, cards and sheets on the page (the colour scheme's surface). */
    val surface: Color get() = color(palette.a)

    /** Slot a, as [surface]. */
    val cardBackground: Color get() = color(palette.a)

    /** Slot b: F5F5F5 / 000000, input fields (read as j1.b_2.b by the login fields). */
    val fieldBackground: Color get() = color(palette.b)

    /** Slot g: 5560F5 / 5D65FF, the brand colour (the colour scheme's primary). */
    val accent: Color get() = color(palette.g)

    /** Slot g, as [accent]. */
    val primary: Color get() = color(palette.g)

    /** Slot q: FFFFFF in both modes, content on [accent]. */
    val onAccent: Color get() = color(palette.q)

    /** Slot i: 000000 / FFFFFF, main text (read as j1.b_2.i for titles and input text). */
    val textPrimary: Color get() = color(palette.i)

    /** Slot i, as [textPrimary]. */
    val primaryText: Color get() = color(palette.i)

    /** Slot i, as [textPrimary]. */
    val titleText: Color get() = color(palette.i)

    /** Slot j: 70% black / 70% white, secondary text (the colour scheme's onSurfaceVariant). */
    val textSecondary: Color get() = color(palette.j)

    /** Slot j, as [textSecondary]. */
    val secondaryText: Color get() = color(palette.j)

    /** Slot j, as [textSecondary]. */
    val subText: Color get() = color(palette.j)

    /** Slot j, as [textSecondary]. */
    val statusText: Color get() = color(palette.j)

    /** Slot j, as [textSecondary]. */
    val batteryText: Color get() = color(palette.j)

    /** Slot k: 60% black / 60% white, third-level text (the colour scheme's tertiary). */
    val textTertiary: Color get() = color(palette.k)

    /** Slot l: 40% black / 40% white, placeholders (the colour scheme's scrim value). */
    val textHint: Color get() = color(palette.l)

    /** Slot l, as [textHint]. */
    val hintText: Color get() = color(palette.l)

    /** Slot l, as [textHint]. */
    val hint: Color get() = color(palette.l)

    /** Slot l, text of completed items. */
    val textCompleted: Color get() = color(palette.l)

    /** Slot l, as [textCompleted]. */
    val completedText: Color get() = color(palette.l)

    /** Slot l, as [textCompleted]. */
    val completedTitle: Color get() = color(palette.l)

    /** Slot o: FFFFFF / 000000, text on the black (light) / light (dark) button of slot e. */
    val buttonText: Color get() = color(palette.o)

    /** Slot v: 000000 / FFFFFF, icons and their labels. */
    val iconColor: Color get() = color(palette.v)

    /** Slot D: 5E5E5E / ABABAB, grey icons. */
    val iconTint: Color get() = color(palette.D)

    /** Slot D, as [iconTint]. */
    fun iconTint(): Color = color(palette.D)

    /** Slot t: 8% black / 8% white, dividers (read as j1.b_2.t by the reminder sheet dividers). */
    val divider: Color get() = color(palette.t)

    /** Slot n: 10% black / 10% white, progress and switch tracks. */
    val track: Color get() = color(palette.n)

    /** Slot n, as [track]. */
    val uncheckedTrack: Color get() = color(palette.n)

    /** Slot w: E7E6EB / 000000, the tab row border. */
    val tabBorder: Color get() = color(palette.w)

    /** Slot a: FFFFFF / 1A1A1A, the selected tab (as [surface]). */
    val tabSelectedBackground: Color get() = color(palette.a)

    /** Slot x: ECEBF0 / 000000, unselected tabs. */
    val tabUnselectedBackground: Color get() = color(palette.x)

    /** The discussion's icon and row backgrounds (app/cards2 DiscussComposeKt). */
    val surfaceColor: Color get() = color(palette.b)

    /** The discussion's button border (app/cards2 DiscussComposeKt). */
    val borderColor: Color get() = color(palette.t)

    private fun color(packed: Long): Color = Color(packed.toULong())
}

/** The app colour set from [ColorPalette.palette], the one the app provides. */
@JvmField
val DefaultAppColors: AppColors = AppColors(ColorPalette.palette)

/** The app colour set's CompositionLocal; MeowTheme provides [DefaultAppColors]. */
val LocalAppColors: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf { DefaultAppColors }
