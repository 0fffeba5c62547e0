// Stands for material3 classes under the minified build's names (Kotlin files only; Java names the real
// class). Field names: import composejoin.a / composejoin.k ... (see composejoin/Material3Fields.kt).
package z4

typealias d8_2 = androidx.compose.material3.Typography
typealias f0_2 = androidx.compose.material3.ColorScheme
