/*
 * Shared helpers for the UI layer. They include duration formatters that turn second counts into
 * clock strings and display text for queued upload tasks: a title from the recording start time
 * and a status line from UploadStatus. There are also Compose modifiers for clicks without
 * indication and for optional shared-element transitions, a dash-free UUID generator and a short
 * haptic pulse. The functions are independent of each other and keep no state, except a
 * process-wide flag that limits the shared-transition warning to one log line.
 */
package ai.eltano.utils

import ai.eltano.R
import ai.eltano.service.model.UploadFailureReason
import ai.eltano.service.model.UploadStatus
import ai.eltano.websocket.model.CreateCardQueue
import android.content.Context
import android.os.VibrationEffect
import android.os.VibratorManager
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.datetime.dateWithYearPattern as fullDatePattern
import app.datetime.dateWithoutYearPattern as monthDayPattern
import app.datetime.currentLocale
import app.datetime.formatTime
import app.datetime.getLocalizedString
import state.SharedState
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 按时长选择对应格式进行格式化，结果不返回
 */
fun formatDurationParts(
    seconds: Double?,
    str0: String,
    strSecOnly: String,
    strMinSec: String,
    strHourMinSec: String,
) {
    // Null or negative input returns before any formatting. Example: 3725 s gives hours 1, minutes
    // 2 and secs 5, and with a non-empty hour format the strHourMinSec branch is chosen.
    if (seconds == null || seconds < 0) return
    val totalSeconds = seconds.toInt()
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val secs = totalSeconds % 60
    when {
        hours > 0 && strHourMinSec.isNotEmpty() ->
            String.format(strHourMinSec, hours, minutes, secs)
        minutes > 0 ->
            String.format(strMinSec, minutes, secs)
        else ->
            String.format(strSecOnly, secs)
    }
}

/**
 * remember keeps one MutableInteractionSource per call site across recompositions; indication =
 * null means no ripple or press highlight is drawn.
 */
@Composable
fun Modifier.withClick(onClick: () -> Unit): Modifier =
    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)

/**
 * 格式化时长（秒数转换为可读格式）
 * 例如：125 秒 -> "02:05"，3661 秒 -> "01:01:01"
 */
fun formatDuration(seconds: Double?): String {
    if (seconds == null) return ""
    // toInt truncates the fraction, so 125.9 s formats as "02:05"; hours are not capped, so 360000
    // s gives "100:00:00".
    val totalSeconds = seconds.toInt()
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val secs = totalSeconds % 60
    return if (hours > 0) {
        String.format("%02d:%02d:%02d", hours, minutes, secs)
    } else {
        String.format("%02d:%02d", minutes, secs)
    }
}

/**
 * 格式化时长（Long 秒数转换为可读格式）
 * 例如：125 秒 -> "02:05"，3661 秒 -> "01:01:01"
 * 支持超过 59 分钟的时长
 */
fun formatDurationMillis(seconds: Long): String {
    // The value is split as whole seconds: 59 gives "00:59" and 7200 gives "02:00:00".
    val hours = seconds / 3600
    val minutes = (seconds % 3600) / 60
    val secs = seconds % 60
    return if (hours > 0) {
        String.format("%02d:%02d:%02d", hours, minutes, secs)
    } else {
        String.format("%02d:%02d", minutes, secs)
    }
}

/**
 * 获取上传任务的标题（用于显示）
 * 基于本地化字符串：日期 + 当天时间 + 【录音】
 */
fun formatRecordingTitle(
    context: Context,
    task: CreateCardQueue,
): String =
    task.recordingStartTime.takeIf { it > 0 }?.let { time ->
        val instant = Instant.ofEpochMilli(time)
        // This block runs only for a start time above zero; a zero or negative start time falls
        // through to the bare audio label.
        val now = Instant.now()
        val zone = ZoneId.systemDefault()
        val date = instant.atZone(zone).toLocalDate()
        val today = now.atZone(zone).toLocalDate()
        val locale = currentLocale()
        // 同一年时不显示年份
        val pattern = if (date.year == today.year) monthDayPattern(locale) else fullDatePattern(locale)
        // The pattern from the locale helpers is applied with the same locale, so month names and
        // field order follow it.
        val dateString = date.format(DateTimeFormatter.ofPattern(pattern, locale))
        val timeString = context.formatTime(instant)
        "$dateString $timeString ${context.getLocalizedString(R.string.content_type_audio)}"
    } ?: context.getLocalizedString(R.string.content_type_audio)

/**
 * 获取上传任务状态的显示文本
 */
fun statusText(
    context: Context,
    task: CreateCardQueue,
): String =
    when (task.status) {
        UploadStatus.DEVICE_SYNCING -> {
            // Progress is clamped to 0..1 before scaling, and a null progress counts as 0. For
            // example, 0.004 becomes 0 percent and shows the text without a number, 0.5 shows 50,
            // and 1.7 shows 100.
            val prog = (task.syncProgress ?: 0f).coerceIn(0f, 1f)
            val percentage = (prog * 100).toInt()
            if (percentage <= 0) {
                context.getString(R.string.upload_status_device_syncing)
            } else {
                context.getString(R.string.upload_status_device_syncing_percent, percentage)
            }
        }

        // IDLE, PENDING, TRANSFORM and both upload stages share one uploading text, and
        // CREATING_CARD shares the transcribing text with ASR_PROCESSING.
        UploadStatus.IDLE, UploadStatus.PENDING, UploadStatus.TRANSFORM -> context.getString(R.string.upload_status_uploading)
        UploadStatus.UPLOADING_IMAGES -> context.getString(R.string.upload_status_uploading)
        UploadStatus.UPLOADING_AUDIO -> context.getString(R.string.upload_status_uploading)
        UploadStatus.CREATING_CARD -> context.getString(R.string.listen_together_transcribing)
        UploadStatus.ASR_PROCESSING -> context.getString(R.string.listen_together_transcribing)
        UploadStatus.LLM_PROCESSING -> context.getString(R.string.upload_status_summarizing)
        UploadStatus.WAITING_NETWORK -> context.getString(R.string.upload_status_waiting_network)
        UploadStatus.WAITING_QUOTA -> "" // 配额中状态不显示任何文本
        UploadStatus.COMPLETED -> context.getString(R.string.upload_status_completed)
        UploadStatus.FAILED -> {
            // Only the Bluetooth failure reason gets its own message; any other reason, including
            // none, shows the generic processing error.
            if (task.lastFailureReason == UploadFailureReason.BLUETOOTH) {
                context.getString(R.string.error_bt_disconnected)
            } else {
                context.getString(R.string.listen_together_processing_error)
            }
        }
    }

/**
 * 生成一个去横线的UUID（32个字符，无横线）
 * 标准UUID格式：8-4-4-4-12（带横线）
 * 去横线后：32个字符
 */
fun newUuidNoDashes(): String = UUID.randomUUID().toString().replace("-", "")

/**
 * 安全的共享元素修饰符
 * 当 sharedTransitionScope 或 animatedVisibilityScope 为 null 时，返回原修饰符
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun Modifier.sharedElementIfAvailable(
    sharedTransitionScope: SharedTransitionScope?,
    animatedVisibilityScope: AnimatedVisibilityScope?,
    key: String,
): Modifier {
    // Both scopes are needed; with either one missing, the modifier is returned unchanged and no
    // shared element is registered.
    return if (sharedTransitionScope != null && animatedVisibilityScope != null) {
        with(sharedTransitionScope) {
            sharedElement(
                sharedContentState = rememberSharedContentState(key),
                animatedVisibilityScope = animatedVisibilityScope,
            )
        }
    } else {
        if (sharedTransitionWarned.compareAndSet(false, true)) {
            SharedState.DEFAULT_KEY.warn("sharedElementIfAvailable: sharedTransitionScope is null or animatedVisibilityScope is null")
        }
        this
    }
}

/**
 * This flag is process-wide and never reset; compareAndSet lets only the first caller flip it,
 * even across threads, so the warning is logged at most once per process.
 */
val sharedTransitionWarned = AtomicBoolean(false)

/**
 * 触觉反馈工具函数
 * 使用新版 VibratorManager API 触发震动反馈
 *
 * @param context Context 对象
 * @param hapticType 标志位，第 2 位决定震动时长
 */
fun vibrate(
    context: Context,
    hapticType: Int,
) {
    // 第 2 位置位时震动 30ms，否则 10ms
    val durationMs = if ((hapticType and 2) != 0) 30L else 10L

    // 使用新版 VibratorManager API (Android 12+)
    val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
    // The as? cast gives null when the service is not a VibratorManager, and then no vibration
    // happens.
    val vibrator = vibratorManager?.defaultVibrator

    // For example, hapticType 3 has the bit with value 2 set and vibrates for 30 ms, while 5 does
    // not and vibrates for 10 ms; amplitude is the device default.
    vibrator?.vibrate(
        VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE),
    )
}
