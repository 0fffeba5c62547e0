package summary

import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle

/**
 * The user's summary preference: the server's id (0 before it was saved), the chosen style,
 * detail level and structure (null when not chosen) and the free-text requirements.
 */
data class SummaryOptions(
    val id: Int,
    val style: SummaryStyle?,
    val detailLevel: SummaryDetailLevel?,
    val structure: SummaryStructure?,
    val text: String,
) {
    /**
     * The choices as the server's "preferences" object: "expression_style", "detail_level" and
     * "structure_type" with the API value of each choice that is set.
     */
    val preferences: Map<String, Any>
        get() = buildMap {
            style?.let { put("expression_style", it.apiValue) }
            detailLevel?.let { put("detail_level", it.apiValue) }
            structure?.let { put("structure_type", it.apiValue) }
        }

    /** The free-text requirements, sent as "custom_requirements". */
    val customRequirements: String
        get() = text
}

/** Builds [SummaryOptions] from the server's (or the cache's) preference fields. */
object SummaryOptionsFactory {
    /**
     * A missing or unknown value leaves that choice null; missing requirements give an empty text.
     */
    @JvmStatic
    fun buildSummaryOptions(id: Int, preferences: Map<*, *>?, customRequirements: String?): SummaryOptions {
        val style = (preferences?.get("expression_style") as? String)?.let { SummaryStyleParser.parse(it) }
        val detailLevel = (preferences?.get("detail_level") as? String)?.let { SummaryDetailLevelParser.parse(it) }
        val structure = (preferences?.get("structure_type") as? String)?.let { SummaryStructureParser.parse(it) }
        return SummaryOptions(id, style, detailLevel, structure, customRequirements ?: "")
    }
}
