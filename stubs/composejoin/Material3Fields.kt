// The material3 Typography and ColorScheme under their minified field names
// (constructor order: Typography a displayLarge .. o labelSmall; ColorScheme a primary .. w error ..).
// Java calls these as composejoin.Material3Fields.getK(typography) etc. Colors are packed longs.
@file:JvmName("Material3Fields")

package composejoin

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle

val Typography.a: TextStyle get() = displayLarge
val Typography.e: TextStyle get() = headlineMedium
val Typography.f: TextStyle get() = headlineSmall
val Typography.h: TextStyle get() = titleMedium
val Typography.j: TextStyle get() = bodyLarge
val Typography.k: TextStyle get() = bodyMedium
val Typography.l: TextStyle get() = bodySmall

val ColorScheme.a: Long get() = primary.value.toLong()
val ColorScheme.p: Long get() = surface.value.toLong()
val ColorScheme.q: Long get() = onSurface.value.toLong()
val ColorScheme.r: Long get() = surfaceVariant.value.toLong()
val ColorScheme.w: Long get() = error.value.toLong()
