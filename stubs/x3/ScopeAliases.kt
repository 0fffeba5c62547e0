// Stands for foundation.layout's ColumnScope under its minified name x3.w_2 (the receiver of a
// DropdownMenu's / Column's content lambda).
package x3

typealias w_2 = androidx.compose.foundation.layout.ColumnScope
