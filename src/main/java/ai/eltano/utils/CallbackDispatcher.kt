/*
 * Routes one incoming value to a branch chosen by kind, casts it to the type that branch expects,
 * and pairs it with the single Long held in fileId. Kinds 0 to 4 pass recording acknowledgements
 * and pause, resume and completion events to SpeechRecordingManager or to the callback. The other
 * kinds draw, set text handle state, resolve items, resume pending requests, retry deletions or
 * write the Long into a sink. A value of the wrong type for its kind throws ClassCastException.
 */
package ai.eltano.utils

import ai.eltano.bluetooth.core.BluetoothCallback
import ai.eltano.bluetooth.core.model.EventAckResult
import ai.eltano.ui.component.ContentSwitchLambda
import a6.CanvasScope
import androidx.compose.ui.graphics.Color
import d5.PendingRequest
import ui.text.keyboard.HandleType
import state.SharedState
import o6.TextItem
import qg.BreadcrumbFactory
import t8.LongValueSink
import u4.HandleAnchor
import u4.HandleInfo
import u4.SelectionHandles
import v5.DrawCacheScope
import xi.ValueKeys
import y5.PathCallback
import y5.PathFactory
import y6.PropertyReceiver

/**
 * 按 [kind] 分派到不同的单参数回调；[fileId] 是各分支共用的 Long 参数。
 */
class CallbackDispatcher(private val fileId: Long, private val kind: Int) : (Any?) -> Any? {
    /**
     * The result type is Any? because each branch returns its own last expression. The fallback
     * returns null, and any kind outside 0 to 10 goes to the LongValueSink branch.
     */
    override fun invoke(value: Any?) =
        when (kind) {
            0 -> {
                SpeechRecordingManager.onRecordingControlAck(fileId, value as EventAckResult)
            }
            1 -> {
                SpeechRecordingManager.notifyRecordPaused(fileId, value as BluetoothCallback)
            }
            2 -> {
                SpeechRecordingManager.onPauseRecordingAck(fileId, value as EventAckResult)
            }
            3 -> {
                SpeechRecordingManager.notifyRecordResumed(fileId, value as BluetoothCallback)
            }
            4 -> {
                (value as BluetoothCallback).onRecordCompleted(fileId)
            }
            5 -> {
                val canvas = value as CanvasScope
                val bottomRight = canvas.size
                val path = PathFactory.create()
                path.moveTo(0f, 0f)
                path.lineTo(bottomRight.width, 0f)
                path.lineTo(bottomRight.width / 2f, bottomRight.height)
                path.close()
                // Draws a downward-pointing triangle: a 100 by 40 canvas gives the points (0,0),
                // (100,0) and (50,40). Here the Long is read as packed Compose color bits, not
                // used as an id.
                canvas.drawPath(path, Color(fileId.toULong()))
            }
            6 -> {
                (value as TextItem).resolve(fileId)
            }
            7 -> {
                val fileId = fileId
                val pending = value as PendingRequest
                // If block is null, nothing is resumed. Otherwise an exception thrown by block
                // reaches the continuation as a failure instead of escaping invoke.
                pending.block?.let { block ->
                    pending.continuation?.resumeWith(runCatching { block(fileId) })
                }
                Unit
            }
            8 -> {
                val renderer = value as DrawCacheScope
                // Half the renderer width, for example 120 for a width of 240, sets the size of
                // both the background path and the content switch.
                val previewSize = renderer.size.width / 2f
                val backgroundPath = BreadcrumbFactory.create(renderer, previewSize)
                renderer.draw(ContentSwitchLambda(previewSize, backgroundPath, PathCallback(fileId, 5), 3))
            }
            9 -> {
                val receiver = value as PropertyReceiver
                val key = SelectionHandles.handleInfoKey
                val handle = HandleType.Cursor
                val anchor = HandleAnchor.Middle
                val position = fileId
                receiver.set(key, HandleInfo(handle, position, anchor, true))
            }
            10 -> {
                val deleteError = value as String
                val logger = SharedState.DEFAULT_KEY
                val fileId = fileId
                logger.warn("删除设备文件失败 fileId=" + fileId + ": " + deleteError + "，稍后重试")
                DeviceFileDeletionQueue.enqueue(fileId)
            }
            else -> {
                (value as LongValueSink).putLong(ValueKeys.KEY, fileId)
                null
            }
        }
}
