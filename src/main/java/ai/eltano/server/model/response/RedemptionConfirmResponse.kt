/*
 * Holds the decoded result of confirming a redemption code and derives display values from the
 * first reward item whose type is "membership"; later membership items are ignored. Each derived
 * property repeats that lookup on every access and falls back to an empty string or zero when the
 * list is null or has no such item.
 */
package ai.eltano.server.model.response

import androidx.annotation.Keep
import java.util.Locale
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class RedemptionConfirmResponse(
    @Json(name = "code") val code: String? = null,
    @Json(name = "reward_list") val rewardList: List<RedemptionRewardItem>? = null,
) {
    val planCodeDisplay: String
        get() {
            val item =
                rewardList?.firstOrNull { it.type == "membership" } ?: return ""
            val raw = item.planCode
            // Null and empty plan codes both display as an empty string.
            if (raw.isNullOrEmpty()) return ""
            // 首字母按当前语言区域转为标题大小写
            return raw.replaceFirstChar { c ->
                if (c.isLowerCase()) {
                    val upper = c.uppercase(Locale.getDefault())
                    if (upper.length > 1) {
                        if (c == '\u0149') upper else upper[0] + upper.substring(1).lowercase()
                    } else {
                        // When the default locale gives the same result as the root uppercase, the
                        // title-case form is used instead; otherwise the locale-specific form
                        // wins, e.g. Turkish 'i' becomes 'İ'.
                        if (upper == c.uppercase()) c.titlecaseChar().toString() else upper
                    }
                } else {
                    c.toString()
                }
            }
        }

    val planName: String
        get() =
            rewardList?.firstOrNull { it.type == "membership" }?.planName.orEmpty()

    /**
     * 天数：返回总天数，day 直接用，month 按 30 天算，year 按 365 天算，
     * 其他单位直接返回时长数值。
     */
    val days: Int
        get() {
            val item =
                rewardList?.firstOrNull { it.type == "membership" } ?: return 0
            // Units match case-insensitively, so "Month" with value 2 gives 60; a null or unknown
            // unit returns the raw value.
            return when (item.durationUnit?.lowercase()) {
                "day" -> item.durationValue
                "month" -> item.durationValue * 30
                "year" -> item.durationValue * 365
                else -> item.durationValue
            }
        }

    /**
     * 时长展示文案：value + 单位，如 "1 个月"、"14 天"。
     */
    val durationDisplay: String
        get() {
            val item =
                rewardList?.firstOrNull { it.type == "membership" } ?: return ""
            // A non-blank unknown unit is shown as given, e.g. value 2 with "week" gives "2 week";
            // a null or blank unit falls back to days.
            val unit = when (item.durationUnit?.lowercase()) {
                "day" -> "天"
                "month" -> "个月"
                "year" -> "年"
                else -> item.durationUnit?.takeIf { it.isNotBlank() } ?: "天"
            }
            return "${item.durationValue} $unit"
        }
}
