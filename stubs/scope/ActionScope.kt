// scope.ActionScope -> androidx.compose.foundation.layout.RowScope (the receiver of a button's content).
package scope

typealias ActionScope = androidx.compose.foundation.layout.RowScope
