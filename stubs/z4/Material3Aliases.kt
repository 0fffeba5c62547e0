// Stands for material3 classes under the minified build's names (Kotlin files only; Java names the real
// class). Field names: import composejoin.a / composejoin.k ... (see composejoin/Material3Fields.kt).
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package z4

typealias d8_2 = androidx.compose.material3.Typography
typealias f0_2 = androidx.compose.material3.ColorScheme

// material3 SheetState / SheetValue (the in-tree src/main/java/z4/l5_2.java is a copy of SheetState and
// stays pending). Members under their minified names, read off that copy: b expand, c currentValue,
// d hide, e isVisible, f partialExpand, g show (Kotlin callers: import z4.b etc.).
typealias l5_2 = androidx.compose.material3.SheetState
typealias m5_2 = androidx.compose.material3.SheetValue

suspend fun androidx.compose.material3.SheetState.b() = expand()
fun androidx.compose.material3.SheetState.c(): androidx.compose.material3.SheetValue = currentValue
suspend fun androidx.compose.material3.SheetState.d() = hide()
fun androidx.compose.material3.SheetState.e(): Boolean = isVisible
suspend fun androidx.compose.material3.SheetState.f() = partialExpand()
suspend fun androidx.compose.material3.SheetState.g() = show()

// ButtonColors (DetailContent.2.java: new m2_2(container, content, disabledContainer, disabledContent), .a(..) = copy).
typealias m2_2 = androidx.compose.material3.ButtonColors
