package summary

import ai.eltano.model.SummaryDetailLevel

/**
 * The companion of [SummaryDetailLevel]: maps the API value the server sends (SummaryDetailLevel.apiValue) back to
 * its constant; an unknown value gives null.
 */
class SummaryDetailLevelParser {
    companion object {
        @JvmStatic
        fun parse(value: String): SummaryDetailLevel? = SummaryDetailLevel.entries.firstOrNull { it.apiValue == value }
    }
}
