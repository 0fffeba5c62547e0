// Stands for Compose's androidx.compose.ui.geometry.Offset under its minified name x5.a_2
// (type uses in Kotlin).
package x5

typealias a_2 = androidx.compose.ui.geometry.Offset
