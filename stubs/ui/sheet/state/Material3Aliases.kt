// Stands for material3 classes under the minified build's names (Kotlin files only; Java names the real
// class). Field names: import composejoin.a / composejoin.k ... (see composejoin/Material3Fields.kt).
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package ui.sheet.state

typealias d8_2 = androidx.compose.material3.Typography
typealias f0_2 = androidx.compose.material3.ColorScheme

// material3 SheetState / SheetValue (the in-tree src/main/java/z4/l5_2.java is a copy of SheetState and
// stays pending). Members under their minified names, read off that copy: b expand, c currentValue,
// d hide, e isVisible, f partialExpand, g show (Kotlin callers: import ui.sheet.state.b etc.).
typealias l5_2 = androidx.compose.material3.SheetState
typealias m5_2 = androidx.compose.material3.SheetValue

suspend fun androidx.compose.material3.SheetState.b() = expand()
fun androidx.compose.material3.SheetState.c(): androidx.compose.material3.SheetValue = currentValue
suspend fun androidx.compose.material3.SheetState.d() = hide()
fun androidx.compose.material3.SheetState.e(): Boolean = isVisible
suspend fun androidx.compose.material3.SheetState.f() = partialExpand()
suspend fun androidx.compose.material3.SheetState.g() = show()

// TextFieldColors (the colors of h7_2.a = the text field; f7_2.c(..) builds them) and TopAppBarColors (a8_2.d(container)
// builds them for the top bar): types only.
typealias c7_2 = androidx.compose.material3.TextFieldColors
typealias z7_2 = androidx.compose.material3.TopAppBarColors

// Shapes (MaterialTheme(colorScheme, shapes, typography): UiLambda kind 2 passes ColorScheme, e5_2, Typography).
typealias e5_2 = androidx.compose.material3.Shapes
