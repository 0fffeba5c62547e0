/*
 * Runs a foreground service that keeps the process alive and shows one ongoing notification, id
 * 1001, for recording and upload work. onCreate builds a CardCreateService and an
 * UploadCoordinator and links them through callbacks that write isUploading or ask to leave
 * foreground, then restores pending work. onStartCommand dispatches on action strings and keeps
 * activeForegroundTypes as a bitmask: KEEP_ALIVE and PROCESS_QUEUE OR types in, and
 * STOP_KEEP_ALIVE clears the microphone bit. The flags isForeground, isKeepAlive and isUploading
 * are shared state: notifications are only refreshed while isForeground is true, and foreground is
 * dropped only when neither keep-alive nor upload still needs it.
 */
package ai.eltano.service

import ai.eltano.R
import ai.eltano.observability.core.MonitorClient
import ai.eltano.ui.MainActivity
import ai.eltano.utils.IoTaskLauncher
import ai.eltano.utils.MicrophoneInterruptionSource
import ai.eltano.utils.PermissionUtils
import ai.eltano.utils.recoverCrashedRecordings
import ai.eltano.utils.LanguageManager
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.UploadStateHolder
import android.Manifest
import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.bluetooth.CaseBtManager
import com.tencent.mmkv.MMKV
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.network.NetworkMonitor
import app.speech.AudioFormatResolver
import app.util.MmkvManager
import app.trace.TraceRecorder
import state.c_2

/**
 * 主服务（保活服务 + 通知栏进度）
 *
 * 职责：
 * - 作为应用保活服务，以前台服务形式运行
 * - 在通知栏显示当前任务进度
 * - 管理任务队列和后台处理
 */
class MainService : InjectedService() {

    /**
     * onCreate reads these injected fields after super.onCreate(), so they must be set by then, or
     * the lateinit access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var uploadManager: IoTaskLauncher

    @Inject
    lateinit var uploadQueueManager: UploadQueueManager

    @Inject
    lateinit var uploadProgressManager: UploadStateHolder

    @Inject
    lateinit var networkMonitor: NetworkMonitor

    @Inject
    lateinit var flowTraceManager: TraceRecorder

    @Inject
    lateinit var monitorClient: MonitorClient

    @Inject
    lateinit var caseBluetoothManager: CaseBtManager

    @Inject
    lateinit var speechRecordingManager: SpeechRecordingManager

    @Inject
    lateinit var speechLocalManager: AudioFormatResolver

    /**
     * Used only in the onCreate coroutine, through the recoverCrashedRecordings extension, after
     * the card pipeline's own recovery.
     */
    @Inject
    lateinit var recordingRecoveryManager: ai.eltano.utils.RecordingRecoveryManager

    // 构造时校验 MMKV 已初始化并获取默认实例
    private val mmkv: MMKV = MmkvManager.defaultStore

    /**
     * Written by the pipeline and coordinator callbacks, which may run off the main thread;
     * Volatile makes each write visible to the checks in stopForegroundIfIdle and STOP_KEEP_ALIVE.
     */
    @Volatile
    var isUploading = false
    /**
     * Set to true only after a startForeground call returns without throwing, and set back to
     * false after stopForeground, so it tracks whether the last request actually took effect.
     */
    private var isForeground = false  // 标记服务是否已设置为前台服务（通过 startForeground）
    /**
     * Cleared by STOP_KEEP_ALIVE or by onDestroy.
     */
    private var isKeepAlive = false // 标记保活状态

    /** Read-only view of [isForeground] for SpeechSessionRegistry (the name clashes with Service.setForeground). */
    val inForeground: Boolean get() = isForeground

    /**
     * Assigned in onCreate; stopAllTasks and onDestroy call it without a check, so neither may run
     * before onCreate has finished.
     */
    internal lateinit var uploadCoordinator: UploadCoordinator
    /**
     * Also created in onCreate; the coordinator's onCreateCard callback forwards flow ids to it.
     */
    private lateinit var uploadPipeline: CardCreateService
    // 记录当前处于前台的 foregroundServiceType，用于在不同场景之间“累积/移除”权限
    private var activeForegroundTypes: Int = 0

    // onBind 返回的 Binder
    val serviceBinder: ServiceBinder = ServiceBinder(this)

    /**
     * A var because stopAllTasks cancels it and puts in a new one, since a cancelled scope can no
     * longer launch. SupervisorJob keeps one failing child from cancelling the others.
     */
    private var serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** 构建 Notification（含 icon/title/点击 Intent） */
    private fun buildNotification(message: String): Notification {
        // 检查通知渠道是否存在
        var channelExists = true

        // The channel is checked on every build and created again when getNotificationChannel
        // returns null, so the notification is not posted to a channel that doesn't exist.
        try {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val existingChannel = notificationManager.getNotificationChannel("main_service_channel")
            channelExists = (existingChannel != null)
            if (!channelExists) {
                c_2.a.j("NotificationChannel 不存在，重新创建")
                createNotificationChannel2()
            }
        } catch (e: Exception) {
            c_2.a.d(e, "检查或创建 NotificationChannel 失败")
            // If the lookup itself threw, channel creation is still tried once more before
            // building goes on.
            try {
                createNotificationChannel2()
            } catch (ex: Exception) {
                c_2.a.d(ex, "创建 NotificationChannel 也失败")
            }
        }

        // 创建 PendingIntent，点击通知时打开应用主页面
        // 注意：FLAG_IMMUTABLE 要求 Android 23+ (API 23)
        val pendingIntent: PendingIntent? = try {
            // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP
            // reuses an existing MainActivity instead of stacking a new one.
            val intent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means each rebuild reuses and refreshes the
            // same PendingIntent. FLAG_IMMUTABLE is required when targeting Android 12 or later.
            PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } catch (e: Exception) {
            c_2.a.k(e, "创建 PendingIntent 失败，通知将不包含点击跳转功能")
            // A null value leaves the notification without a tap action instead of failing the
            // whole build.
            null
        }

        // 检查图标资源是否存在
        var iconId: Int = R.drawable.ic_record
        // Loads the drawable only as a probe; if that throws, the system info icon is used so
        // setSmallIcon always gets an id.
        try {
            @Suppress("DEPRECATION")
            resources.getDrawable(R.drawable.ic_record, null)
        } catch (e: Exception) {
            c_2.a.k(e, "图标资源不存在，使用系统默认图标")
            iconId = android.R.drawable.ic_dialog_info
        }

        // 构建通知
        val builder = NotificationCompat.Builder(this, "main_service_channel").apply {
            setContentTitle(resolveString(R.string.main_service_notification_title))
            setContentText(message)
            setSmallIcon(iconId)
            // 只有在 pendingIntent 不为 null 时才设置点击跳转
            if (pendingIntent != null) {
                setContentIntent(pendingIntent)
            }
            // 常驻的低优先级通知
            setOngoing(true)
            // Ongoing with low priority, so the user can't swipe the notification away and it
            // makes no sound.
            setPriority(NotificationCompat.PRIORITY_LOW)
            setAutoCancel(false)
        }

        return builder.build()
    }

    /** 创建通知渠道（Android 8.0+） */
    private fun createNotificationChannel2() {
        // 使用低重要性渠道，前台服务通知常驻时不打扰用户
        val channel = NotificationChannel(
            "main_service_channel",
            resolveString(R.string.main_service_notification_channel_name),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = resolveString(R.string.main_service_notification_channel_description)
            // No launcher badge for this channel, so the permanent notification doesn't mark the
            // app icon.
            setShowBadge(false)
        }
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    /**
     * 更新通知内容（通知栏进度条更新）
     *
     * 注意：如果服务未在前台状态，不会尝试 startForeground，避免触发系统强制启动限制。
     * 如果需要启动前台服务，应该使用 startForegroundSafely。
     *
     * @param message 通知消息
     */
    fun updateNotification(message: String) {
        // 检查服务是否在前台状态
        if (!isForeground) {
            // 服务未在前台状态时不更新通知
            c_2.a.j("updateNotification called but service is not foreground; skip startForeground. message=$message")
            // Returning here keeps a caller in the background from starting foreground by
            // accident; a caller that needs foreground must go through startForegroundSafely.
            return
        }

        // 服务在前台状态，可以安全更新通知
        val notification = buildNotification(message)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Same id 1001 that startForeground uses, so notify replaces the foreground notification
        // instead of posting a second one.
        manager.notify(1001, notification)
    }

    /**
     * 解析字符串（支持格式化参数）
     *
     * 使用 RecordingUtils.wrapContext 确保在服务上下文中也能正确获取本地化资源
     *
     * @param resId 字符串资源 ID
     * @param formatArgs 格式化参数（可选）
     * @return 解析后的字符串
     */
    internal fun resolveString(resId: Int, vararg formatArgs: Any): String {
        // With no formatArgs the plain getString(resId) is used, so a string that contains a
        // literal percent sign is never passed to the formatter.
        val context = LanguageManager.wrapContext(this)
        return if (formatArgs.isEmpty()) {
            context.getString(resId)
        } else {
            context.getString(resId, *formatArgs)
        }
    }

    /**
     * 安全地启动前台服务（处理 Android 12+ 限制）
     * 在后台状态下，需要确保服务当前在前台或正在启动前台服务
     *
     * @param message 通知消息
     */
    internal fun startForegroundSafely(message: String) {
        // 先尝试使用完整的通知（包含 PendingIntent）
        // 异常可能发生在：
        // 1. startForeground 调用时（Android 12+ 的 ForegroundServiceStartNotAllowedException）
        // 2. 通知构建或显示时（通知渠道不存在、资源问题等）
        runCatching {
            // First attempt, with the full notification. isForeground is set only after
            // startForegroundWithType returns without throwing.
            val notification = buildNotification(message)
            startForegroundWithType(notification, activeForegroundTypes)
            isForeground = true
            c_2.a.b("前台服务通过 startForeground 启动/更新: $message")
        }.onFailure { error1 ->
            c_2.a.d(error1, "使用完整通知启动前台服务失败，尝试最小通知")
            // 尝试使用最简化的通知配置（不包含可能导致问题的组件）
            runCatching {
                // 使用非常基本的通知配置，只包含必要信息
                val minimalNotification = NotificationCompat.Builder(this, "main_service_channel").apply {
                    // The fallback skips the channel check, the PendingIntent and the icon probe,
                    // so only the startForeground call itself can still fail.
                    setContentTitle(resolveString(R.string.main_service_notification_title))
                    setContentText(message)
                    setSmallIcon(R.drawable.ic_record)
                    // 不使用 PendingIntent，避免潜在问题
                    setPriority(NotificationCompat.PRIORITY_LOW)
                }.build()

                startForegroundWithType(minimalNotification, activeForegroundTypes)
                isForeground = true
                c_2.a.b("使用最小通知启动前台服务成功: $message")
            }.onFailure { error2 ->
                // 如果最简化的通知也失败，可能是系统限制
                if (error2 is ForegroundServiceStartNotAllowedException) {
                    // Both attempts failed and isForeground keeps its previous value, so later
                    // updateNotification calls stay skipped if the service was not in foreground.
                    c_2.a.j("Android 12+ 后台启动限制")
                } else {
                    c_2.a.d(error2, "启动前台服务失败：${error2.message}")
                }
            }
        }
    }

    /**
     * 根据当前传入的类型请求启动/更新前台服务，并根据麦克风权限状态决定
     * 是否真正请求 microphone foregroundServiceType（Android 14+）。
     *
     * - 如果已经在前台，调用 startForeground() 会更新通知，而不会重复启动服务
     * - 如果不在前台，调用 startForeground() 会启动前台服务
     * - 但在后台时，Android 12+ 可能会阻止此操作
     */
    private fun startForegroundWithType(notification: Notification, requestedTypes: Int) {
        // Example on Android 14: requested MICROPHONE|DATA_SYNC with RECORD_AUDIO denied gives
        // DATA_SYNC; requested MICROPHONE alone gives 0 after masking, so DATA_SYNC is used. Below
        // Android 14, or without the microphone bit, the requested types pass through unchanged.
        val effectiveTypes =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                requestedTypes and ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE != 0
            ) {
                // Both permissions are needed, because on Android 14 and later, starting with the
                // microphone type without them makes startForeground throw SecurityException.
                val fgsMicGranted = PermissionUtils.isPermissionGranted(
                    this,
                    Manifest.permission.FOREGROUND_SERVICE_MICROPHONE,
                    Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                )
                val audioGranted = PermissionUtils.isPermissionGranted(
                    this,
                    Manifest.permission.RECORD_AUDIO,
                    0
                )

                if (fgsMicGranted && audioGranted) {
                    c_2.a.b("前台服务使用 microphone 类型启动/更新: type=$requestedTypes")
                    requestedTypes
                } else {
                    // 移除 MICROPHONE 后若已无类型，回退为 DATA_SYNC
                    val fallback = (requestedTypes and ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE.inv())
                        .takeIf { it != 0 } ?: ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                    c_2.a.j(
                        "请求 microphone FGS 但权限不足，已降级为 type=$fallback " +
                                "(FOREGROUND_SERVICE_MICROPHONE=$fgsMicGranted, RECORD_AUDIO=$audioGranted)"
                    )
                    fallback
                }
            } else {
                requestedTypes
            }

        startForeground(1001, notification, effectiveTypes)
    }

    /**
     * 停止所有任务
     */
    fun stopAllTasks() {
        // The order matters: workers are cancelled, the coroutine scope is replaced, the
        // coordinator is reset, isUploading is cleared, and only then can foreground be dropped.
        c_2.a.b("MainService - 停止所有任务...")
        // 取消所有 Worker
        uploadQueueManager.cancelAllWorkers()

        // 取消所有协程
        serviceScope.cancel()
        // A fresh scope so that later launches, such as in onCreate-style recovery, still run
        // after the cancel.
        serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        // 重置 uploadCoordinator：取消其协程并清空计数
        uploadCoordinator.shutdown()
        // Observing restarts right after shutdown, in the same order as in onCreate, so the
        // coordinator keeps handling the queue after a stop.
        uploadCoordinator.startObserving()
        uploadCoordinator.restorePending()

        // Cleared before stopForegroundIfIdle so that its check can pass; foreground then stays
        // only if keep-alive is on.
        isUploading = false
        // 停止保活服务
        stopForegroundIfIdle()

        c_2.a.b("MainService - 所有任务已停止，uploadCoordinator 已重置")
    }

    /**
     * 在无任何前台需求时（既不保活，也不上传），停止前台服务与通知
     */
    internal fun stopForegroundIfIdle() {
        // 如果不在上传状态且不在保活状态，停止前台服务
        if (!isUploading && !isKeepAlive && isForeground) {
            // stopForeground(true) 同时移除通知
            c_2.a.b("停止前台服务")
            // stopForeground(true) removes the notification too, so updateNotification has nothing
            // to refresh until foreground starts again.
            stopForeground(true)
            isForeground = false
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        // Every bind returns the same ServiceBinder instance, which was created with this service.
        return serviceBinder
    }

    override fun onCreate() {
        super.onCreate()
        val pid = android.os.Process.myPid()
        val uid = android.os.Process.myUid()
        c_2.a.b("MainService onCreate - (保活+通知栏进度) PID=$pid, UID=$uid")

        // 创建通知渠道
        createNotificationChannel2()

        // The pipeline never touches service state directly: notifications, queue tasks and the
        // upload flag all go through these callbacks.
        uploadPipeline = CardCreateService(
            uploadManager,
            uploadQueueManager,
            uploadProgressManager,
            networkMonitor,
            flowTraceManager,
            monitorClient,
            speechLocalManager,

            onShowNotification = { notificationMessage ->
                // 如果服务在前台，更新通知；否则通过 startForegroundSafely 尝试显示通知（可能受限制）
                if (isForeground) {
                    // Already in foreground, so only the content is refreshed; otherwise
                    // startForegroundSafely tries to enter foreground, which Android 12 and later
                    // may refuse while the app is in the background.
                    updateNotification(notificationMessage)
                } else {
                    startForegroundSafely(notificationMessage)
                }
            },
            onAddSubmitTask = { path, deviceId, deviceModel, title, transcriptText, flowId, prompt ->
                // 将提交任务通过 Worker 添加到队列
                val workParams = AddSubmitTaskParams(
                    filePath = path,
                    deviceId = deviceId,
                    deviceModel = deviceModel,
                    title = title,
                    transcriptText = transcriptText,
                    flowId = flowId,
                    prompt = prompt
                )
                uploadQueueManager.addSubmitTask(workParams)
            },
            onAddProcessImageTask = { order, imagePath, deviceId, deviceModel, title, transcriptText, suggestion, flowId ->
                // 将处理图片、提交结果的任务添加到 Worker 队列
                val workParams = AddProcessImageTaskParams(
                    order = order,
                    imagePath = imagePath,
                    deviceId = deviceId,
                    deviceModel = deviceModel,
                    title = title,
                    transcriptText = transcriptText,
                    suggestion = suggestion,
                    flowId = flowId
                )
                uploadQueueManager.addProcessImageTask(workParams)
            },
            onCancelSubmitTask = {
                // 取消所有任务
                uploadQueueManager.cancelAllTasks()
            },
            onUploadingChanged = { uploading ->
                isUploading = uploading
            }
        )

        // onStopForegroundIfIdle checks isUploading and isKeepAlive before calling
        // stopForegroundIfIdle, which also requires isForeground.
        uploadCoordinator = UploadCoordinator(
            uploadQueueManager,
            networkMonitor,
            onUploadingChanged = { uploading ->
                isUploading = uploading
            },
            onStopForegroundIfIdle = {
                // 如果不在上传状态且不在保活状态，停止前台服务
                if (!isUploading && !isKeepAlive) {
                    stopForegroundIfIdle()
                }
            },
            onCreateCard = { flowId ->
                // 创建卡片时处理 flow/extract
                uploadPipeline.getSpeechailAndUpdateList(flowId)
            },
            monitorClient
        )
        // 重置协程作用域和计数器
        uploadQueueManager.cancelAllWorkers()
        // Workers are cancelled first, then observing and pending restore run: the same reset
        // sequence that stopAllTasks uses.
        uploadCoordinator.startObserving()
        uploadCoordinator.restorePending()
        // Runs on the IO dispatcher. The two recovery steps run in order inside one coroutine, so
        // crashed recordings are queued only after card-creation recovery returns.
        serviceScope.launch {
            // 恢复未完成的卡片创建任务
            uploadPipeline.restoreUploadForRecovery()
            // Recording sessions left behind by a crash are queued again once the queue is restored.
            recordingRecoveryManager.recoverCrashedRecordings(this@MainService)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val pid = android.os.Process.myPid()
        val uid = android.os.Process.myUid()

        c_2.a.b("MainService onStartCommand: intent=${intent?.action}, flags=$flags, startId=$startId, PID=$pid, UID=$uid")

        // The system redelivers a null intent when it restarts a sticky service after killing it;
        // returning START_NOT_STICKY here asks for no further restart.
        if (intent == null) {
            // 无 intent 的情况：可能是系统回收服务后又重新启动
            // 此时返回 START_NOT_STICKY
            c_2.a.j("MainService onStartCommand: ⚠️ intent is null (可能是系统重启服务), PID=$pid, 返回 START_NOT_STICKY")
            c_2.a.j("MainService onStartCommand: ⚠️ 注意：如果录音正在进行，此时 AudioProvider 可能已停止，maxAmplitude 可能为 0")
            return START_NOT_STICKY
        }

        // 处理不同的 Action
        val action = intent.action
        // Without an extra, the generic running message is shown.
        val notificationMessage = intent.getStringExtra("notification_message")
            ?: resolveString(R.string.main_service_running)
        // A missing extra gives 0, so a KEEP_ALIVE without a type ORs nothing into the mask.
        val requestedFgsType = intent.getIntExtra("foreground_service_type", 0)

        c_2.a.b("MainService onStartCommand: action=$action, message=$notificationMessage, requestedFgsType=$requestedFgsType, currentActiveTypes=$activeForegroundTypes, isForeground=$isForeground, isKeepAlive=$isKeepAlive, isUploading=$isUploading")

        when (action) {
            "ai.eltano.action.KEEP_ALIVE" -> {
                c_2.a.b("MainService onStartCommand: ACTION_KEEP_ALIVE - 累加类型：保留之前的类型 + 加上本次请求的类型")
                // Example: active DATA_SYNC plus requested MICROPHONE gives DATA_SYNC|MICROPHONE.
                // Types only accumulate here, and only STOP_KEEP_ALIVE removes any.
                activeForegroundTypes = activeForegroundTypes or requestedFgsType
                c_2.a.b("MainService onStartCommand: ACTION_KEEP_ALIVE - activeForegroundTypes 更新为: $activeForegroundTypes")
                // The first KEEP_ALIVE enters foreground. Later ones only call updateNotification,
                // which uses notify and doesn't pass the newly ORed types to startForeground.
                if (!isKeepAlive) {
                    isKeepAlive = true
                    startForegroundSafely(notificationMessage)
                    c_2.a.b("保活服务已启动: $notificationMessage")
                } else {
                    updateNotification(notificationMessage)
                }
            }

            "ai.eltano.action.STOP_KEEP_ALIVE" -> {
                c_2.a.b("MainService onStartCommand: ACTION_STOP_KEEP_ALIVE - 移除 MICROPHONE 类型，但保留 DATA_SYNC")
                val oldTypes = activeForegroundTypes
                // Example: MICROPHONE|DATA_SYNC becomes DATA_SYNC, and MICROPHONE alone becomes 0.
                activeForegroundTypes = activeForegroundTypes and ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE.inv()
                c_2.a.b("MainService onStartCommand: ACTION_STOP_KEEP_ALIVE - activeForegroundTypes 从 $oldTypes 更新为: $activeForegroundTypes")
                // While uploading, foreground is kept until the upload ends.
                val wasKeepAlive = isKeepAlive
                isKeepAlive = false
                // Foreground is dropped only if keep-alive was on and no upload is running; during
                // an upload, stopForegroundIfIdle ends it later.
                if (wasKeepAlive && !isUploading) {
                    stopForeground(true)
                    isForeground = false
                    c_2.a.b("保活服务已停止")
                }
                // 如果还有其他类型（比如 DATA_SYNC），更新通知
                if (activeForegroundTypes != 0) {
                    c_2.a.b("MainService onStartCommand: ACTION_STOP_KEEP_ALIVE - 仍有其他前台类型，更新通知")
                    startForegroundSafely(notificationMessage)
                } else {
                    c_2.a.b("MainService onStartCommand: ACTION_STOP_KEEP_ALIVE - 无其他前台类型，前台服务将停止")
                }
            }

            "ai.eltano.action.PROCESS_QUEUE" -> {
                c_2.a.b("MainService onStartCommand: ACTION_PROCESS_QUEUE - 累加类型：保留之前的类型（比如可能正在录音） + 加上 DATA_SYNC")
                // DATA_SYNC is ORed in, so a running recording keeps its MICROPHONE bit while the
                // queue is processed.
                val dataType = ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                activeForegroundTypes = activeForegroundTypes or dataType
                c_2.a.b("MainService onStartCommand: ACTION_PROCESS_QUEUE - activeForegroundTypes 更新为: $activeForegroundTypes")
                // 队列处理阶段，用 DATA_SYNC；如果之前在录音，会保留 MICROPHONE
                startForegroundSafely(notificationMessage)
                // 启动 uploadCoordinator 处理任务队列
                uploadCoordinator.processQueue()

            }

            "ai.eltano.action.STOP_ALL" -> {
                c_2.a.b("MainService onStartCommand: ACTION_STOP_ALL - 停止所有任务")
                stopAllTasks()
            }

            "ai.eltano.action.UPDATE_NOTIFICATION" -> {
                c_2.a.b("MainService onStartCommand: ACTION_UPDATE_NOTIFICATION - 更新通知")
                // 更新通知只是刷新内容：直接调用 updateNotification
                if (isForeground) {
                    c_2.a.b("MainService onStartCommand: ACTION_UPDATE_NOTIFICATION - 服务在前台，更新通知: $notificationMessage")
                    updateNotification(notificationMessage)
                } else {
                    c_2.a.j("忽略后台通知更新（服务未在前台），避免触发 FGS 限制: $notificationMessage")
                }
            }

            else -> {
                c_2.a.j("MainService onStartCommand: 未知的 action: $action")
            }
        }

        // Every intent that is not null ends with START_STICKY, unknown actions included; only the
        // null-intent path returns START_NOT_STICKY.
        c_2.a.b("MainService onStartCommand: 处理完成，返回 START_STICKY, 最终状态: activeForegroundTypes=$activeForegroundTypes, isForeground=$isForeground, isKeepAlive=$isKeepAlive, isUploading=$isUploading")
        // 始终返回 START_STICKY（系统会根据情况决定是否重启）
        return START_STICKY
    }

    override fun onDestroy() {
        c_2.a.b("MainService onDestroy")
        // 停止前台服务
        if (isForeground) {
            // The flag is cleared even when stopForeground throws, so later code doesn't treat the
            // service as still in foreground.
            try {
                // stopForeground(true) 同时移除通知
                stopForeground(true)
                isForeground = false
                c_2.a.b("MainService onDestroy - 前台服务已停止")
            } catch (e: Exception) {
                c_2.a.d(e, "停止前台服务时发生异常")
                isForeground = false
            }
        }
        // Flags are cleared before stopAllTasks, so its stopForegroundIfIdle check doesn't depend
        // on stale state.
        isUploading = false
        isKeepAlive = false
        stopAllTasks()
        // stopAllTasks ends by restarting the coordinator's observing and pending restore, so it
        // is shut down again here, and the scope that stopAllTasks replaced is cancelled.
        uploadCoordinator.shutdown()
        serviceScope.cancel()
        super.onDestroy()
    }

    /**
     * 当用户从最近任务列表划掉 App 时，由系统回调。
     * 先收口麦克风录音，再断开蓝牙，避免资源残留。
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        c_2.a.b("MainService onTaskRemoved - 用户划掉 App，先收口麦克风录音，再断开蓝牙")
        // The microphone recording is closed before Bluetooth is disconnected, and both run before
        // the superclass callback.
        speechRecordingManager.interruptMicrophoneRecording(MicrophoneInterruptionSource.TASK_REMOVED)
        caseBluetoothManager.disconnect()
        super.onTaskRemoved(rootIntent)
    }

    companion object {
        // 无前台服务类型
        const val NO_FOREGROUND_TYPES = 0

        /**
         * 更新通知内容（通知栏进度条更新）
         *
         * 注意：如果服务未在前台状态，不会创建前台服务。
         * 这个方法主要用于更新已存在的前台服务的通知内容。
         *
         * @param service Service 实例
         * @param message 通知消息
         */
        fun updateNotification(service: MainService, message: String) {
            // Just forwards to the instance method, so the same rule applies: nothing is shown
            // unless the service is already in foreground.
            service.updateNotification(message)
        }
    }
}
