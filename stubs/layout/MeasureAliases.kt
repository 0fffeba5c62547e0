// layout.MeasureContext / layout.MeasureTarget -> androidx.compose.ui.layout.MeasureScope / Measurable.
package layout

typealias MeasureContext = androidx.compose.ui.layout.MeasureScope
typealias MeasureTarget = androidx.compose.ui.layout.Measurable
