package theme

import androidx.compose.runtime.ProvidableCompositionLocal

// Callers read the app colour set's CompositionLocal through these holder names; each is
// LocalAppColors.

/** The colour set as `ThemeLocals.colors` reads it. */
typealias ThemeColors = AppColors

object ThemeLocals {
    @JvmField val LocalAppColors: ProvidableCompositionLocal<AppColors> = theme.LocalAppColors
    @JvmField val colors: ProvidableCompositionLocal<AppColors> = theme.LocalAppColors
}

object AppThemeLocals {
    @JvmField val colors: ProvidableCompositionLocal<AppColors> = theme.LocalAppColors
}

object AppColorsLocal {
    @JvmField val LOCAL: ProvidableCompositionLocal<AppColors> = theme.LocalAppColors
}

object AppColorLocals {
    @JvmField val LocalAppColors: ProvidableCompositionLocal<AppColors> = theme.LocalAppColors
}

object AppColorsKey {
    @JvmField val local: ProvidableCompositionLocal<AppColors> = theme.LocalAppColors
}
