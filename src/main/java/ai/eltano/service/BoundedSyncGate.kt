/*
 * Holds a context, a coroutine Semaphore limited to 20 concurrent permits, an ISO offset date-time
 * formatter and a map from weekday numbers 1 to 7 onto two-letter codes.
 */
package ai.eltano.service

import android.content.Context
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.sync.Semaphore

/**
 * 限制并发操作数量的闸门
 */
class BoundedSyncGate(val context: Context) {

    /**
     * 并发闸门，最多 20 个许可
     */
    private val uploadSemaphore = Semaphore(20)

    companion object {
        // Formats and parses date-times that carry a UTC offset, such as 10:15 at +08:00.
        private val offsetDateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

        /**
         * 星期序号（1 = 周一）到两字母星期代码的映射
         */
        private val weekdayCodes = mapOf(
            1 to "MO",
            2 to "TU",
            3 to "WE",
            4 to "TH",
            5 to "FR",
            6 to "SA",
            7 to "SU",
        )
    }
}
