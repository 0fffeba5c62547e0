/*
 * Coroutine exception handler for the service scope. Whatever coroutine failed, the exception is
 * logged under a fixed job label and reported to the service's monitor client with the
 * recording.service_scope tag and job createCardLongPress.
 */
package ai.eltano.service

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import state.SharedState

internal class RecordingExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val service: MainService,
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        SharedState.log.error(exception, "launchRecordingJob[createCardLongPress] 未捕获异常")
        val monitor = service.monitorClient
        monitor.captureException(exception, "recording.service_scope", mapOf("job" to "createCardLongPress"))
    }
}
