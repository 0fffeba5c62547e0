/*
 * Holds the app-wide link between the recording code and MainService: a lazily created singleton
 * that keeps the application context, binds to the service and sends it actions. Each operation
 * either calls the bound service directly, when isBound is true and mainService is set, or falls
 * back to startForegroundService with an action Intent. Every Intent path needs appContext, which
 * only bindMainService assigns, so before that call those paths do nothing or report failure.
 * queueDeferred records that queue processing was skipped while the app was in the background, and
 * it is cleared once a start succeeds.
 */
package ai.eltano.utils

import ai.eltano.R
import ai.eltano.service.MainService
import android.content.Context
import android.content.Intent
import state.SharedState
import ai.eltano.utils.`MainServiceManager$QueueProcessingStartResult` as QueueProcessingStartResult

class SpeechSessionRegistry {
    var appContext: Context? = null

    /**
     * Volatile so that a write made on one thread is seen by readers on other threads without
     * locking.
     */
    @Volatile
    var queueDeferred = false

    companion object {
        @Volatile
        @JvmField var instance: SpeechSessionRegistry? = null

        /**
         * Private monitor for getInstance; the second null check inside it keeps two threads
         * racing on first use from creating two registries.
         */
        private val lock = Any()

        /** The app-wide registry, created on first use when App has not made it yet. */
        @JvmStatic
        fun getInstance(): SpeechSessionRegistry =
            instance ?: synchronized(lock) { instance ?: SpeechSessionRegistry().also { instance = it } }

        /**
         * 启动保活录音前台服务
         */
        @JvmStatic
        fun startKeepAliveService(registry: SpeechSessionRegistry) {
            // Until bindMainService has stored a context there is nothing to start the service
            // from, so the call silently does nothing.
            val context = registry.appContext ?: return
            try {
                val message = context.getString(R.string.main_service_message_recording)
                val intent =
                    Intent(context, MainService::class.java).apply {
                        action = "ai.eltano.action.KEEP_ALIVE"
                        putExtra("notification_message", message)
                        putExtra("foreground_service_type", 129)
                    }
                // A failure to start the foreground service is logged and swallowed, and the
                // caller gets no result.
                context.startForegroundService(intent)
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.exception(e, "Failed to start keep alive recording service")
            }
        }
    }

    /**
     * Neither field is assigned anywhere in this class; they are only read to choose between a
     * direct service call and an Intent.
     */
    var mainService: MainService? = null
    var isBound = false

    /**
     * MainService 连接
     */
    val mainServiceConnection = MainServiceConnection(this)

    fun bindMainService(context: Context) {
        // Only the first call that finds appContext null stores a context and tries to bind; later
        // calls return without binding, even when that first bindService returned false.
        if (appContext == null) {
            val applicationContext = context.applicationContext
            appContext = applicationContext
            if (!isBound && applicationContext != null) {
                val mainServiceIntent = Intent(applicationContext, MainService::class.java)
                val bound = applicationContext.bindService(
                    mainServiceIntent,
                    mainServiceConnection,
                    Context.BIND_AUTO_CREATE,
                )
                if (bound) {
                    SharedState.DEFAULT_KEY.debug("开始绑定 MainService (应用级)")
                } else {
                    SharedState.DEFAULT_KEY.error("绑定 MainService (应用级) 失败")
                }
            }
        }
    }
    fun startQueueProcessing(): QueueProcessingStartResult {
        val context = appContext
        if (context != null) {
            // The app counts as in the background unless the shared playback flag is true or the
            // service reports inForeground; a missing playback instance or a null mainService
            // counts as not foreground. Example: playback flag false and mainService null gives
            // background, so the queue is deferred.
            val isBackground = !(SharedPlaybackState.instance?.enabledFlow?.value ?: false) &&
                mainService?.inForeground != true

            if (isBackground) {
                queueDeferred = true
                SharedState.DEFAULT_KEY.info("App 在后台且 MainService 未前台化，只入队，延后到前台再处理")
                return QueueProcessingStartResult.DeferredBecauseBackground
            }

            try {
                val intent =
                    Intent(context, MainService::class.java).apply {
                        action = "ai.eltano.action.PROCESS_QUEUE"
                    }
                context.startForegroundService(intent)
                // The deferred flag is cleared only after the start call returned without
                // throwing.
                queueDeferred = false
                SharedState.DEFAULT_KEY.debug("Sent ACTION_PROCESS_QUEUE to MainService")
                return QueueProcessingStartResult.Started
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.exception(e, "Failed to start queue processing service. Data is safe in storage.")
                return QueueProcessingStartResult.Failed
            }
        }
        // With no context yet, the queue cannot be started, and this is reported as Failed rather
        // than deferred.
        return QueueProcessingStartResult.Failed
    }

    fun stopAllTasks() {
        // A bound service is called directly; otherwise a STOP_ALL action Intent reaches it
        // through startForegroundService, which needs appContext to be set.
        if (isBound && mainService != null) {
            mainService?.stopAllTasks()
        } else {
            SharedState.DEFAULT_KEY.warn("MainService 未绑定，无法停止所有任务")
            // 发送停止所有任务的 Intent
            appContext?.let { context ->
                try {
                    val intent =
                        Intent(context, MainService::class.java).apply {
                            action = "ai.eltano.action.STOP_ALL"
                        }
                    context.startForegroundService(intent)
                } catch (e: Exception) {
                    SharedState.DEFAULT_KEY.exception(e, "Failed to stop all tasks via intent")
                }
            }
        }
    }

    /**
     * 停止保活录音服务
     */
    fun stopKeepAliveService() {
        // This stop request is always sent as an Intent, whether or not the service is bound;
        // without appContext nothing is sent.
        appContext?.let { context ->
            try {
                val intent =
                    Intent(context, MainService::class.java).apply {
                        action = "ai.eltano.action.STOP_KEEP_ALIVE"
                    }
                context.startForegroundService(intent)
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.exception(e, "Failed to stop keep alive service")
            }
        }
    }

    /**
     * 更新 MainService 保活录音服务的通知
     * @param message 通知消息
     */
    fun updateNotification(message: String) {
        // This makes the same choice as stopAllTasks: a direct call when bound, otherwise the
        // message travels as the notification_message extra on an UPDATE_NOTIFICATION Intent.
        if (isBound && mainService != null) {
            mainService?.updateNotification(message)
        } else {
            // MainService 未绑定，通过 Intent 传递消息
            appContext?.let { context ->
                try {
                    val intent =
                        Intent(context, MainService::class.java).apply {
                            action = "ai.eltano.action.UPDATE_NOTIFICATION"
                            putExtra("notification_message", message)
                        }
                    context.startForegroundService(intent)
                } catch (e: Exception) {
                    SharedState.DEFAULT_KEY.exception(e, "Failed to update keep alive notification")
                }
            }
        }
    }
}
