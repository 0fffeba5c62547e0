/*
 * Three suspend helpers. loadExternalEvents reads system calendar events off the main thread and
 * merges them into the day items while its request is still current. awaitDetailRefresh sets a
 * loading reference and then executes it. syncTextSelection remaps an editor range through
 * ModalSettings and applies it only if the editor has not moved on.
 */
package app.calendar2

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.navigation.DetailRefreshLambda
import app.work.WorkTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

suspend fun CalendarViewModel.loadExternalEvents(
    externalEvents: java.util.Set<String>,
    startDate: java.time.LocalDate,
    endDate: java.time.LocalDate,
    requestId: Long,
    items: MutableList<Any>
) {
    try {
        // The query is skipped, giving an empty list, unless the READ and WRITE calendar
        // permissions are both granted and externalEvents is non-empty.
        val calendarEvents = if (
            ContextCompat.checkSelfPermission(calendarSyncManager.context, Manifest.permission.READ_CALENDAR) ==
                PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(calendarSyncManager.context, Manifest.permission.WRITE_CALENDAR) ==
                PackageManager.PERMISSION_GRANTED &&
            externalEvents.isNotEmpty()
        ) {
            withContext(Dispatchers.IO) {
                calendarSyncManager.querySystemCalendarEvents(
                    calendarSyncManager.context,
                    startDate,
                    endDate,
                    externalEvents
                )
            }
        } else {
            emptyList()
        }

        // Comparing revision with the id this call started with makes a load that a newer request
        // overtook discard its events; an empty result leaves the existing items untouched.
        if (calendarEvents.isNotEmpty() && requestId == revision) {
            buildDayItems(calendarEvents + items)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine still stops instead of being reported as a
        // load failure.
        if (e is kotlin.coroutines.cancellation.CancellationException) throw e
        state.SharedState.DEFAULT_KEY.d(e, "Failed to load external calendar events")
        WorkTypes.reportException("action", "load_external_events", monitorClient, e, "calendar")
    }
}

suspend fun awaitDetailRefresh(
    onCompleteRef: app.navigation.FinishLoadingReference,
    onCloseRef: app.navigation.DetailRefreshLambda,
    onCloseSubmissionRef: app.navigation.CategoryRefreshJob,
    requestId: Long,
    job: Job,
    listener: app.navigation.TranscriptListContent
) {
    // The value built from both refs and requestId is stored before execute, which receives two
    // actions that each hold onCompleteRef.
    onCompleteRef.value = DetailRefreshLambda.valueFor(onCloseRef, onCloseSubmissionRef, requestId)
    onCompleteRef.execute(
        app.calendar.MultiActionLambda(
            onCloseRef,
            onCompleteRef,
            job,
            listener
        ),
        app.calendar.ViewActionTask(onCloseRef, onCompleteRef, onCloseSubmissionRef, 21)
    )
}

suspend fun app.editor.EditorHost.syncTextSelection(
    sourceText: String,
    anchor: Long,
    originalMapper: app.text.TextOffsetMapper,
    request: app.editor.EditorState,
    onEditorRequest: app.dispatch5.ModalSettings
) {
    val host = this as app.editor.DefaultEditorHost
    // Empty text or a collapsed anchor does nothing; the cast above throws if this is not a
    // DefaultEditorHost.
    if (sourceText.isEmpty() || app.text.TextOffsetMapper.isCollapsed(anchor)) return
    val originalMapping = withContext(host.dispatcher) {
        host.runRequest(app.editor.EditorRequest(anchor, sourceText, null, host))
    } ?: return

    // Start offset is packed in the upper 32 bits, end offset in the lower 32 bits.
    val packed = originalMapping.packed
    // For example, packed = (5 shl 32) or 12 yields start 5 and end 12, and each is then passed
    // through mapOffset.
    val originalStartInFeed = onEditorRequest.mapOffset((packed shr 32).toInt())
    val originalEndInFeed = onEditorRequest.mapOffset((packed and 0xffffffffL).toInt())
    
    val recognizedText = app.text.TextRangePacker.pack(originalStartInFeed, originalEndInFeed)

    // The text check and the === identity check guard against the editor changing during the
    // suspension above; an unchanged range is not reapplied.
    if (!app.text.TextOffsetMapper.isSame(recognizedText, originalMapper) && 
        request.snapshot().current.text == sourceText && 
        onEditorRequest === request.modalSettings) {
        request.onChange(
            app.editor.EditorState.withRange(
                request.snapshot().current,
                recognizedText
            )
        )
        request.lastRange = app.text.TextOffsetMapper(recognizedText)
    }
}
