/*
 * Runs one of four service actions chosen by action id: wrap the service context for the language,
 * process the upload queue, enter the uploading foreground state, or leave that state.
 */
package ai.eltano.service

import ai.eltano.R
import ai.eltano.utils.LanguageManager

internal class MainServiceTask(
    private val service: MainService,
    private val actionId: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (actionId) {
            0 -> LanguageManager.wrapContext(service)
            1 -> service.uploadCoordinator.processQueue()
            2 -> {
                // The isUploading flag makes id 2 start the foreground only once, until an id
                // other than 0, 1 or 2 clears the flag and stops the foreground.
                if (!service.isUploading) {
                    service.isUploading = true
                    service.startForegroundSafely(
                        service.resolveString(R.string.main_service_processing_upload_queue),
                    )
                }
                Unit
            }
            else -> {
                service.isUploading = false
                service.stopForegroundIfIdle()
            }
        }
    }
}
