package summary

import ai.eltano.model.SummaryStructure

/**
 * The companion of [SummaryStructure]: maps the API value the server sends (SummaryStructure.apiValue) back to
 * its constant; an unknown value gives null.
 */
class SummaryStructureParser {
    companion object {
        @JvmStatic
        fun parse(value: String): SummaryStructure? = SummaryStructure.entries.firstOrNull { it.apiValue == value }
    }
}
