/*
 * Adapts a loosely typed value before passing it to callback, by kind: a Boolean, a parsed summary
 * structure, a detail level or a style, a Throwable, a Long, or any value whose result must be a
 * Snapshot. Kinds 0 to 3 return Unit; the others return what callback returns.
 */
package app.obvilia

import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import androidx.compose.runtime.snapshots.Snapshot
import summary.SummaryDetailLevelParser
import summary.SummaryStructureParser
import summary.SummaryStyleParser

class SummaryOptionMapper(
    val kind: Int,
    val callback: Function1<Any?, Any?>
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            val flag = value as Boolean
            callback.invoke(flag)
            Unit
        }
        1 -> {
            // When the parser cannot map a string it gives null, and callback is then not called
            // at all; kinds 2 and 3 behave the same way.
            val structure: SummaryStructure? = SummaryStructureParser.parse(value as String)
            if (structure != null) {
                callback.invoke(structure)
            }
            Unit
        }
        2 -> {
            val level: SummaryDetailLevel? = SummaryDetailLevelParser.parse(value as String)
            if (level != null) {
                callback.invoke(level)
            }
            Unit
        }
        3 -> {
            val style: SummaryStyle? = SummaryStyleParser.parse(value as String)
            if (style != null) {
                callback.invoke(style)
            }
            Unit
        }
        4 -> {
            // kotlinx.coroutines' exception copy: a copy that fails to build gives null.
            runCatching { callback.invoke(value as Throwable) }.getOrNull()
        }
        5 -> {
            // Returns callback's result as is; a boxed value other than a Long throws
            // ClassCastException.
            callback.invoke(value as Long)
        }
        else -> {
            // The callback must return a Snapshot (Compose registers it as open itself).
            callback.invoke(value) as Snapshot
        }
    }
}
