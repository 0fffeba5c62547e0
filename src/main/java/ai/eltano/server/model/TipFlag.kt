/*
 * Holds five optional boolean flags read from server JSON, each bound to its own snake_case key,
 * and every flag is null when its key is missing.
 */
package ai.eltano.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The adapter for this class is TipFlagJsonAdapter, generated ahead of time, so Moshi does not
 * need reflection here.
 */
@JsonClass(generateAdapter = true)
data class TipFlag(
    @Json(name = "is_guide_talk2u_in_card_detail_tip_show")
    val isGuideTalk2uInCardDetailTipShow: Boolean? = null,
    @Json(name = "is_guide_home_meeting_tip_show_1")
    val shouldShowGuideHomeMeetingTip: Boolean? = null,
    @Json(name = "is_guide_home_meeting_milestone_tip_show_1")
    val shouldShowGuideHomeMeetingMilestoneTip: Boolean? = null,
    @Json(name = "is_guide_set_speakers_show_1")
    val shouldShowGuideSetSpeakers: Boolean? = null,
    @Json(name = "is_guide_meeting_mark_show_1")
    val shouldShowGuideMeetingMark: Boolean? = null
)
