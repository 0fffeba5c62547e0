/*
 * A four-argument callback whose kind picks one of two unrelated jobs, with every argument untyped
 * and cast inside its branch. Kind 0 composes one month page: the second argument is a page index,
 * the third is the Composer, and the grid is drawn for the first day of that month. Any other kind
 * handles a finished recording. If a scribe file id is present, it queues a device sync task on
 * the view model's upload queue, logging and reporting any failure without rethrowing, and then it
 * forwards all four values to the optional callback.
 */
package app.calendar.ui

import androidx.compose.runtime.Composer
import composejoin.ComposableCall
import app.cardlist.RecordingViewModel
import app.monitoring.reportException
import app.recording.util.AppUtils
import java.io.File
import java.util.Calendar
import state.SharedState.appLogger

class PageCallback : (Any?, Any?, Any?, Any?) -> Unit {
            private val kind: Int
            private val captured: Any?
            private val callback: Function<*>?

            constructor(captured: Any?, callback: Function<*>?, kind: Int) {
                this.kind = kind
                this.captured = captured
                this.callback = callback
            }

            override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
                when (kind) {
                    0 -> {
                        val ymv = captured as Calendar
                        val onSwitchToDay = callback as (Calendar) -> Unit
                        val pageIndex = p2 as Int
                        // 页码按月计数，第 0 页为 1970 年 1 月
                        val base = Calendar.getInstance()
                        // The day is set to 1 before year and month, so a date such as the 31st
                        // cannot roll a short month over into the next one.
                        base.set(Calendar.DAY_OF_MONTH, 1)
                        // Page 25 gives year 1970 + 2 = 1972 and month 25 % 12 = 1, which is
                        // February, since Calendar months start at 0.
                        base.set(Calendar.YEAR, 1970 + pageIndex / 12)
                        base.set(Calendar.MONTH, pageIndex % 12)
                        ComposableCall.call(p3 as Composer) { CalendarComposables.drawMonthGrid(base, ymv, onSwitchToDay) }
                        return
                    }
                    else -> {
                        val viewModel = captured as RecordingViewModel
                        val audioFile = p1 as File
                        val duration = p2 as Long
                        val startTs: Long = p3 as Long
                        val scribeFileId: Long? = p4 as Long?
                        val pre = callback as (
                            (File, Long, Long?, Long?) -> Unit
                            )?
                            if (scribeFileId != null) {
                                // Errors are caught here so the forward call below still runs when
                                // the task cannot be built or queued.
                                try {
                                    val btConnected =
                                        viewModel.bluetoothManager.isConnected()
                                    val queue =
                                        AppUtils.newDeviceSyncQueue(
                                            scribeFileId,
                                            duration,
                                            btConnected,
                                        )
                                    viewModel.uploadQueue.addTask(queue)
                                    appLogger.debug(
                                        "Scribe stop 预建 placeholder: " +
                                                "fileId=$scribeFileId duration=$duration btConnected=$btConnected",
                                    )
                                } catch (e: Exception) {
                                    appLogger.error(e, "Scribe stop 预建 placeholder 失败: fileId=$scribeFileId")
                                    reportException(
                                        "file_id",
                                        scribeFileId.toString(),
                                        viewModel.monitorClient,
                                        e,
                                        "recording.scribe_stop_placeholder",
                                    )
                                }
                            }
                            pre?.invoke(audioFile, duration, startTs, scribeFileId)
                    }
                }
            }
        }
