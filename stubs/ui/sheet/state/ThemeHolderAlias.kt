// ui.sheet.state.ThemeHolder -> androidx.compose.material3.Typography (the value of ThemeKey / LocalTypography).
package ui.sheet.state

typealias ThemeHolder = androidx.compose.material3.Typography
