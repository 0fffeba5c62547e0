/*
 * Forwards values from an untyped flow to a typed collector, mapping or filtering them by mode.
 * Firmware states become their OTA lock flag, Compose sizes become Coil image sizes, and download
 * states pass only when not downloading. Mode 2 passes values through unchanged, and any other
 * mode keeps the uncompleted together-card queue entries from a list, sorted by CardComparator(9).
 */
package app.scribe.ui

import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.case_device.CaseFirmwareState
import ai.eltano.ui.scribe.ScribeFirmwareUiState
import ai.eltano.utils.DownloadState2
import ai.eltano.websocket.model.CreateCardQueue
import androidx.compose.ui.geometry.Size
import coil3.size.Dimension
import coil3.size.Size as ImageSize
import kotlinx.coroutines.flow.FlowCollector
import app.cardlist.CardComparator
import kotlin.math.roundToInt

@Suppress("UNCHECKED_CAST") class FilteringCollector<T>(private val collector: FlowCollector<T>, private val mode: Int) : FlowCollector<Any?> { override suspend fun emit(value: Any?) { when (mode) {
    0 -> { value as ScribeFirmwareUiState; collector.emit(value.phase.isOtaLocked() as T) }
    // Unspecified maps to ORIGINAL, and a size under half a pixel in either dimension emits
    // nothing. Infinite or NaN sides become Undefined, so 100.6 by Infinity gives Pixels(101) by
    // Undefined.
    1 -> { value as Size; (if (value == Size.Unspecified) ImageSize.ORIGINAL else if (value.width >= 0.5 && value.height >= 0.5) ImageSize(if (value.width.isInfinite() || value.width.isNaN()) Dimension.Undefined else Dimension.Pixels(value.width.roundToInt()), if (value.height.isInfinite() || value.height.isNaN()) Dimension.Undefined else Dimension.Pixels(value.height.roundToInt())) else null)?.let { collector.emit(it as T) } }
    // The source is DataStore.data, which rethrows read failures itself and emits only data values.
    2 -> collector.emit(value as T)
    3 -> { value as CaseFirmwareState; collector.emit(value.phase.isOtaLocked as T) }
    4 -> { value as DownloadState2; if (!value.isDownloading) collector.emit(value as T) }
    else -> { value as List<*>; collector.emit(value.filterIsInstance<CreateCardQueue>().filter { it.uploadType == UploadTaskType.CREATE_CARD_TOGETHER && it.status != UploadStatus.COMPLETED }.sortedWith(CardComparator(9)) as T) }
} }
}
