// layout.ButtonContentScope -> androidx.compose.foundation.layout.RowScope (the receiver of a material3 Button's content).
package layout

typealias ButtonContentScope = androidx.compose.foundation.layout.RowScope
