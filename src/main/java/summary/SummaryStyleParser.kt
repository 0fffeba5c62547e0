package summary

import ai.eltano.model.SummaryStyle

/**
 * The companion of [SummaryStyle]: maps the API value the server sends (SummaryStyle.apiValue) back to
 * its constant; an unknown value gives null.
 */
class SummaryStyleParser {
    companion object {
        @JvmStatic
        fun parse(value: String): SummaryStyle? = SummaryStyle.entries.firstOrNull { it.apiValue == value }
    }
}
