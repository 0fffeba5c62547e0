package app.cache

import ai.eltano.server.model.response.CardCalendarItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.mmkv.MMKV
import java.time.YearMonth
import javax.inject.Provider

/**
 * The calendar's cached month (in MMKV "main_first_page_cache"): the month's cards as JSON under
 * `calendar_month_{yyyy-MM}_v1`, and which month that is under "calendar_cached_month_v1".
 */
class CalendarCache(mmkvProvider: Provider<*>, moshi: Moshi) {

    @Suppress("UNCHECKED_CAST")
    val mmkv: Provider<MMKV> = mmkvProvider as Provider<MMKV>

    val json: JsonAdapter<List<CardCalendarItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CardCalendarItem::class.java))

    companion object {
        /** For example May 2024 gives "calendar_month_2024-05_v1". */
        fun monthKey(month: YearMonth): String = "calendar_month_${monthValue(month)}_v1"

        /** The month as stored under "calendar_cached_month_v1", for example "2024-05". */
        fun monthValue(month: YearMonth): String = month.toString()
    }
}
