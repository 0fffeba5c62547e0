/*
 * Takes values from several flows and turns each into a side effect chosen by the integer kind.
 * The effects are: writing PCM chunks into a segmented audio recorder, updating hover, focus,
 * press and ripple UI nodes, animating packed positions, routing navigation and toast events,
 * merging fetched cards into a feed, recovering from repeated Bluetooth GATT errors, and reacting
 * to upload queue changes. The two constructor objects carry each branch's targets, so a collector
 * built with one kind only works when paired with objects of the types that branch casts to. emit
 * does all the dispatching, and refreshCompletedQueue is the body of kind 12. Most branches keep
 * state between emissions by mutating the objects passed in, such as lists, counters, holders and
 * view-model fields.
 */
package app.dispatch

import ai.eltano.server.model.CardItem
import ai.eltano.service.model.UploadStatus
import ai.eltano.service.model.UploadTaskType
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.discuss.DiscussEntry
import ai.eltano.ui.main.CardCategory
import ai.eltano.ui.main.composable.IdentifiedItem
import ai.eltano.ui.task.ZenvoVioState
import ai.eltano.websocket.model.CreateCardQueue
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.media.MediaMuxer
import android.util.Log
import android.widget.Toast
import androidx.compose.material.ripple.RippleNode
import app.animationspec.DefaultSpecs
import app.bluetooth.CaseBtManager
import app.bluetooth.LaunchAction
import app.carddetail.CardDetailEvent
import app.carddetail.CreateCardContinuation
import app.cardlist.CardFeedViewModel
import app.cardlist.CardLambda
import app.cardlist.ErrorResult2
import app.cardlist.RecordingViewModel
import app.cardlist.ResultState
import app.cardlist.UploadViewModel
import app.collection.ElementList
import app.feedback.InteractionFlagsNode
import app.geometry.Distance
import app.indication.FocusIndicationNode
import app.indication.PressIndicationNode
import app.interaction.DragAbort
import app.interaction.DragBegin
import app.interaction.DragEnd
import app.interaction.FocusGain
import app.interaction.FocusLoss
import app.interaction.HoverEnter
import app.interaction.HoverExit
import app.interaction.PressAbort
import app.interaction.PressDown
import app.interaction.PressEvent
import app.interaction.PressUp
import app.interaction.UiInteraction
import app.logging.AppLog
import app.mapping.toCard
import app.motion.MotionNode
import app.navigation.Navigator
import app.navigation.routes.RouteLambda
import app.node.invalidateDraw
import app.node.invalidateNode
import app.ripple.RippleState
import app.runtime.StateHolder
import app.scribe.ui.ScribeConnectionViewModel
import app.state.AnimationSpec
import app.state.Easing
import app.state.FloatStateHolder
import app.state.floatStateHolderOf
import app.support.GetCardDetailContinuation
import app.trace.MonitorBreadcrumbEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * 按 kind 分派的 FlowCollector，first/second 为各分支所需的对象。
 */
class MultiFlowCollector(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : FlowCollector<Any?> {
    /**
     * Every branch casts value, first and second without checks, so a mismatched kind or payload
     * throws ClassCastException at the first cast. Any kind above 14, or a negative kind, falls to
     * the press-counter branch at the end.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Kind 0: value is one PCM chunk, first is the recorder, and second is the
                // collecting scope; once that scope is cancelled, no further writes or rotations
                // happen.
                val bytes = value as ByteArray
                val recorder = first as FileRecorder
                val recording = recorder.isRecording
                val monitor = recorder.monitor
                val lock = recorder.lock
                // The outer check guards both encoding and rotation. The inner one also requires
                // isStopping to be false, so a stop in progress skips the write but can still
                // reach the rotation check below.
                if (recording.get() && (second as CoroutineScope).isActive) {
                    if (recorder.isRecording.get() && !recorder.isStopping.get()) { // 中文注释：仅在录音进行且未停止时写入编码器。
                        run encode@{
                            // The same lock is taken by rotation below, so a chunk is never queued
                            // into an encoder that is being released or replaced.
                            lock.lock()
                            try {
                                val exEncoder = recorder.encoder
                                if (exEncoder != null) {
                                    // Waits up to 10000 for a free input buffer. A negative index
                                    // means none came free; this chunk is then dropped, but the
                                    // encoder is still drained below.
                                    val inIndex = exEncoder.dequeueInputBuffer(10000L)
                                    if (inIndex >= 0) {
                                        val inputBuffer = exEncoder.getInputBuffer(inIndex)
                                        if (inputBuffer != null) {
                                            inputBuffer.clear()
                                        }
                                        inputBuffer?.put(bytes)
                                        // Counts two bytes per sample, so a 3200-byte chunk adds
                                        // 1600 to samplesWritten.
                                        val frames = bytes.size / 2
                                        // The timestamp comes from the samples written before this
                                        // chunk, with 16000 samples taken as one second. After
                                        // 16000 samples, the next chunk is stamped 1000000.
                                        val timestamp = recorder.samplesWritten * 1000000 / 16000
                                        recorder.samplesWritten += frames
                                        exEncoder.queueInputBuffer(inIndex, 0, bytes.size, timestamp, 0)
                                    }
                                    // Draining runs even when no input buffer was free, so pending
                                    // output is still collected.
                                    recorder.drainEncoder()
                                }
                            } catch (e: Exception) {
                                // 中文注释：磁盘空间不足时结束当前分片并通知上层停止录音。
                                if (e is IOException) {
                                    // Free space is measured on the output file's parent
                                    // directory. With no output path, "/" has no parent, so the
                                    // value falls back to 0 and counts as disk full.
                                    val availableBytes = File(recorder.outputPath ?: "/").parentFile?.usableSpace ?: 0L
                                    // Only below 1048576 bytes is the segment closed and the
                                    // listener called. Any other IOException, and every other
                                    // exception, falls through to the logging and reporting below.
                                    if (availableBytes < 1024 * 1024) {
                                        Log.e("FileRecorder", "Disk full detected during encoding. Available: ${availableBytes}B")
                                        try {
                                            // Finalizing is best effort here; a failure is only
                                            // logged, so the listener is still invoked.
                                            recorder.finalizeSegment()
                                        } catch (ignore: Exception) {
                                            Log.e("FileRecorder", "Failed to finalize segment on disk full", ignore)
                                        }
                                        recorder.listener?.invoke()
                                        // Leaving the run block skips the generic error report,
                                        // while the finally block below still releases the lock.
                                        return@encode
                                    }
                                }

                                Log.e("FileRecorder", "Error during encoding", e)
                                // These errors are reported but recording continues, so the next
                                // chunk tries to encode again.
                                monitor.captureException(e, "recording.encoding", mapOf("action" to "encode_pcm"))
                            } finally {
                                lock.unlock()
                            }
                        }
                    }
                    // Rotation applies only to segmented recordings, once 15000 ms have passed
                    // since segmentStartTime. It is checked on each chunk, so the cut falls on the
                    // first chunk after the limit.
                    if (recorder.segmentDir != null && System.currentTimeMillis() - recorder.segmentStartTime >= 15000) {
                        // 中文注释：分段切换必须与写入互斥。
                        run rotation@{
                            lock.lock()
                            try {
                                // 中文注释：先结束当前分片，再切换到新分片。
                                recorder.finalizeSegment()
                                // The old segment is finalized and its encoder released before the
                                // new encoder and muxer are created below.
                                recorder.releaseEncoder()
                                val oldPathStr = recorder.outputPath
                                if (oldPathStr != null) {
                                    val oldFile = File(oldPathStr)
                                    // Only an existing file ending in .tmp is renamed and
                                    // reported. Otherwise no completion callback fires for the old
                                    // segment, but a new segment still starts.
                                    if (oldFile.exists() && oldFile.name.endsWith(".tmp")) {
                                        // Drops only the suffix, keeping the directory, so a file
                                        // named a.m4a.tmp becomes a.m4a.
                                        val newFile = File(oldFile.absolutePath.removeSuffix(".tmp"))
                                        if (!oldFile.renameTo(newFile)) {
                                            // 中文注释：rename失败时降级为复制+删除。
                                            Log.w("FileRecorder", "renameTo failed for segment, falling back to copy: ${oldFile.name}")
                                            try {
                                                // The copy overwrites any file already at the final
                                                // name, and then the temp file is deleted.
                                                oldFile.copyTo(newFile, overwrite = true)
                                                oldFile.delete()
                                            } catch (e: Exception) {
                                                Log.e("FileRecorder", "Segment rename fallback failed", e)
                                                monitor.captureException(e, "recording.encoding", mapOf("action" to "segment_rename_fallback"))
                                                // 中文注释：即使重命名失败，仍要回调通知上层分片完成。
                                                recorder.onSegmentComplete?.invoke(oldFile)
                                                recorder.listener?.invoke()
                                                // After this return, no new segment, encoder or
                                                // muxer is created. The finally block still unlocks.
                                                return@rotation
                                            }
                                        }
                                        recorder.onSegmentComplete?.invoke(newFile)
                                        Log.d("FileRecorder", "FileRecorder: 分片完成 ${newFile.name}")
                                    }

                                    // A new segment is set up only when an output path existed.
                                    // With a null path, the old encoder stays released and no new
                                    // one starts.
                                    val newFile = recorder.nextSegmentFile()
                                    recorder.outputPath = newFile.absolutePath
                                    val parent = newFile.parentFile
                                    if (parent != null) {
                                        parent.mkdirs()
                                    }
                                    // Resetting these gives the new muxer fresh track state and
                                    // restarts timestamps at 0 for each segment.
                                    recorder.muxerStarted = false
                                    recorder.trackIndex = -1
                                    recorder.samplesWritten = 0L
                                    recorder.encoder = recorder.startEncoder()
                                    // A throw here lands in the catch below, which reports the
                                    // error and calls the listener.
                                    val pathForMuxer = recorder.outputPath ?: throw IOException("输出路径未设置")
                                    recorder.muxer = MediaMuxer(File(pathForMuxer).absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                                    // The 15000 ms window restarts only after the encoder and
                                    // muxer exist. If setup fails earlier, the old start time
                                    // stays, so the next chunk tries to rotate again.
                                    recorder.segmentStartTime = System.currentTimeMillis()
                                }
                            } catch (e: Exception) {
                                Log.e("FileRecorder", "Error rotating segment, triggering graceful stop", e)
                                // 中文注释：分段切换异常时上报并通知上层停止。
                                monitor.captureException(e, "recording.encoding", mapOf("action" to "rotate_segment_failed"))
                                recorder.listener?.invoke()
                            } finally {
                                lock.unlock()
                            }
                        }
                    }
                }
            }
            // Kind 1 hands each card-detail event to the continuation in first, passing second
            // along with it.
            1 -> (first as CreateCardContinuation).handle(second as GetCardDetailContinuation, value as CardDetailEvent)
            2 -> {
                // Kind 2 keeps the open hover, focus and press interactions in first. Exit, loss,
                // up and abort events remove the start event they carry, so removal depends on
                // that stored instance.
                val interaction = value as UiInteraction
                val flagsNode = second as InteractionFlagsNode
                val activeInteractions = first as ElementList
                when (interaction) {
                    is HoverEnter,
                    is FocusGain,
                    is PressDown -> activeInteractions.add(interaction)
                    is HoverExit -> activeInteractions.remove(interaction.enter)
                    is FocusLoss -> activeInteractions.remove(interaction.focus)
                    is PressUp -> activeInteractions.remove(interaction.press)
                    is PressAbort -> activeInteractions.remove(interaction.press)
                }
                // Flags are rebuilt from the whole list on every event: focus is 1, hover 2 and
                // press 4. A hover plus a press gives 6, and an empty list gives 0.
                var flags = 0
                val updates = activeInteractions.content
                val currentSize = activeInteractions.size
                var idx = 0
                // Reads content by index only up to size.
                while (idx < currentSize) {
                    when (updates[idx] as UiInteraction) {
                        is HoverEnter -> flags = flags or 2
                        is FocusGain -> flags = flags or 1
                        is PressDown -> flags = flags or 4
                    }
                    idx++
                }
                // The flags are written on every event, even when the value is unchanged.
                flagsNode.interactionFlags.set(flags)
            }
            3 -> {
                // Kind 3 runs once per GATT status 133 report. The count lives on the manager, so
                // it keeps growing across connections.
                val manager = first as CaseBtManager
                manager.gattErrorCount++
                val infoLog = AppLog.tree
                infoLog.tag("CaseBtManager")
                infoLog.warn("GATT status=133 累计第${manager.gattErrorCount}次（跨连接持久）")
                // Recovery starts when the count reaches gattErrorLimit, and only for a device
                // that is already bonded. An unbonded device keeps counting past the limit.
                if (manager.gattErrorCount >= manager.gattErrorLimit) {
                    val dev = second as BluetoothDevice
                    if (dev.bondState == BluetoothDevice.BOND_BONDED) {
                        infoLog.tag("CaseBtManager")
                        infoLog.warn("累计 ${manager.gattErrorCount} 次 133，执行 removeBond 恢复")
                        // The count is reset before recovery, so another full run of errors is
                        // needed before recovery repeats.
                        manager.gattErrorCount = 0
                        val wrapper = manager.connection
                        // The bond removed is that of the connection's device, read before
                        // disconnect() runs. With no connection, nothing is unbonded, yet the
                        // count has already been reset.
                        val target = wrapper?.device
                        manager.disconnect()
                        if (target != null) {
                            // LaunchAction(manager, 0) is passed to removeBond along with the
                            // device.
                            manager.removeBond(target, LaunchAction(manager, 0))
                        }
                    }
                }
            }
            4 -> {
                // Kind 4 passes true for any swipe state other than CENTER, and false for CENTER,
                // to the callback held in second. While the flag in first is true, the event is
                // ignored.
                val swipeState = value as ZenvoVioState
                val bool = first as StateHolder<Boolean>
                val callback = second as StateHolder<(Boolean) -> Unit>
                if (!bool.value) {
                    callback.value.invoke(swipeState != ZenvoVioState.CENTER)
                }
            }
            5 -> {
                // Kind 5 moves the motion node's animatable to the emitted Distance, either
                // animating or snapping.
                val packedValue = (value as Distance).packedValue
                val floatHolder = first as MotionNode
                val currentFloat = floatHolder.animatable
                // Masking with 0x7fffffff7fffffff clears the sign bit of both 32-bit halves, so
                // the sentinel matches whatever its signs are.
                val packed = (currentFloat.currentValue() as Distance).packedValue and 0x7fffffff7fffffffL
                // 两端都已指定且低32位分量不同时启动动画，否则直接跳到目标值
                if (packed != 0x7FC000007FC00000L &&
                    (packedValue and 0x7fffffff7fffffffL) != 0x7FC000007FC00000L &&
                    java.lang.Float.intBitsToFloat(((currentFloat.currentValue() as Distance).packedValue and 0xffffffffL).toInt()) !=
                    java.lang.Float.intBitsToFloat((packedValue and 0xffffffffL).toInt())
                ) {
                    (second as CoroutineScope).launch {
                        // The animation is launched in the scope held in second without waiting,
                        // so emit returns at once. It runs only when neither value is the sentinel
                        // that kind 7 names baseNAN and their low 32-bit floats differ.
                        floatHolder.animatable.animateTo(Distance(packedValue))
                    }
                } else {
                    // Snapping covers a sentinel on either side and any change confined to the
                    // high 32-bit half.
                    currentFloat.snapTo(Distance(packedValue))
                }
            }
            6 -> {
                // Kind 6 turns each entry list into a pair: the entry whose id equals expectedId,
                // and whether such an entry exists. The pair is emitted into the collector held in
                // first.
                val state = first as FlowCollector<Any?>
                val entries = value as List<DiscussEntry>
                val expectedId = second as Long?
                val entry = entries.firstOrNull { it.id == expectedId }
                // hasExpected is false whenever expectedId is null, and an empty list yields
                // (null, false).
                val hasExpected = entries.any { expectedId != null && it.id == expectedId }
                state.emit(Pair(entry, hasExpected))
            }
            7 -> {
                // Kind 7 applies the same animate-or-snap rule as kind 5, directly to a
                // FloatStateHolder.
                val enumValue = (value as Distance).packedValue
                val centerHolder = first as FloatStateHolder
                val baseNAN = 0x7FC000007FC00000L
                val packedCnt = (centerHolder.currentValue() as Distance).packedValue and 0x7fffffff7fffffffL
                if (packedCnt != baseNAN &&
                    (enumValue and 0x7fffffff7fffffffL) != baseNAN &&
                    java.lang.Float.intBitsToFloat(((centerHolder.currentValue() as Distance).packedValue and 0xffffffffL).toInt()) !=
                    java.lang.Float.intBitsToFloat((enumValue and 0xffffffffL).toInt())
                ) {
                    (second as CoroutineScope).launch {
                        // Launched without waiting, so a later emission can start another
                        // animation while this one runs.
                        centerHolder.animateTo(Distance(enumValue))
                    }
                } else {
                    centerHolder.snapTo(Distance(enumValue))
                }
            }
            8 -> {
                // Kind 8 acts only on true: it clears the scanning flag first, then navigates. A
                // false value is ignored.
                if (value as Boolean) {
                    AppLog.tree.info("扫描页: 收到连接成功事件，跳转到设备页")
                    (first as ScribeConnectionViewModel).mutableScanning.value = false
                    (second as Navigator).navigate("eltano_device", RouteLambda(8))
                }
            }
            9 -> {
                // Kind 9 merges a batch of fetched items into the feed's per-category lists and
                // tag map, and adds to the per-category counts held in second.
                val list = value as List<CardItem>
                val result = second as StateHolder<Map<String, Int>>
                val composable = first as CardFeedViewModel
                val cards = list.map { it.toCard() }
                val tagCards = composable.tagCards
                val ideaEmpty = composable.ideaEmpty
                val ideaCards = composable.ideaCards
                val listenerEmpty = composable.listenerEmpty
                val listenerCards = composable.listenerCards
                val todoEmpty = composable.todoEmpty
                val todoCards = composable.todoCards
                // Each card is prepended only if its id is not already in the target list. The
                // newest card lands first, and repeating a batch leaves the lists unchanged.
                cards.forEach { card ->
                    val category = card.category?.id
                    if (category == 1) {
                        // A fresh copy is assigned instead of mutating in place, so observers of
                        // the holder see a new value.
                        val mutable = todoCards.value.toMutableList()
                        if (mutable.none { it.id == card.id }) {
                            mutable.add(0, card)
                            todoCards.value = mutable
                            // The empty flag is only ever cleared here, never set back to true.
                            if (todoEmpty.value) todoEmpty.value = false
                        }
                    } else if (category == 2) {
                        val mutable = listenerCards.value.toMutableList()
                        if (mutable.none { it.id == card.id }) {
                            mutable.add(0, card)
                            listenerCards.value = mutable
                            if (listenerEmpty.value) listenerEmpty.value = false
                        }
                    } else if (category == 3) {
                        val mutable = ideaCards.value.toMutableList()
                        if (mutable.none { it.id == card.id }) {
                            mutable.add(0, card)
                            ideaCards.value = mutable
                            if (ideaEmpty.value) ideaEmpty.value = false
                        }
                    }
                    // Tags with a null id are skipped. Each tag's list is deduplicated by card id
                    // in the same way.
                    card.tags?.forEach { tag ->
                        val tagId = tag.id
                        if (tagId != null) {
                            val mapped = tagCards.value.toMutableMap()
                            val items = mapped[tagId] ?: emptyList()
                            val mutable = items.toMutableList()
                            if (mutable.none { it.id == card.id }) {
                                mutable.add(0, card)
                                mapped[tagId] = mutable
                                tagCards.value = mapped
                            }
                        }
                    }
                }
                val mapCount = result.value.toMutableMap()
                list.forEach { item ->
                    val categoryId = item.category?.id
                    val key = when {
                        categoryId == CardCategory.TODO.id -> "tasks"
                        categoryId == CardCategory.LISTENER.id -> "listener"
                        categoryId == CardCategory.IDEA.id -> "idea"
                        else -> null
                    }
                    // Returns only from the forEach lambda, skipping this item.
                    if (key == null) return@forEach
                    mapCount[key] = (mapCount[key] ?: 0) + 1
                }
                result.value = mapCount
            }
            10 -> {
                // Kind 10, like kind 8, acts only on true: it resets the navigation flag and then
                // navigates.
                if (value as Boolean) {
                    (first as CaseScanViewModel).navigationEvent.value = false
                    (second as Navigator).navigate("case_device", CardLambda(13))
                }
            }
            11 -> {
                // Kind 11 shows a toast only for error results, using the Context in second, then
                // clears the result so the same error is not shown again.
                val result = value as ResultState
                if (result is ErrorResult2) {
                    Toast.makeText(second as Context, result.message, Toast.LENGTH_LONG).show()
                    (first as RecordingViewModel).clearResult()
                }
            }
            // Kind 12 delegates to refreshCompletedQueue, which reads the view model from first
            // and the handled-id set from second.
            12 -> refreshCompletedQueue(value as List<IdentifiedItem>)
            13 -> {
                // Kind 13 drives the ripple node. Press events go to the node itself; other
                // interactions feed a lazily created state layer whose alpha follows the most
                // recent open interaction.
                val effect = value as UiInteraction
                val bResolver = first as RippleNode
                if (effect is PressEvent) {
                    // Presses that arrive before the node has a valid size are queued in
                    // pendingInteractions instead of being handled.
                    if (!bResolver.hasValidSize) bResolver.pendingInteractions.add(effect) else bResolver.handlePressInteraction(effect)
                } else {
                    val coroutineScope = second as CoroutineScope
                    var memoized = bResolver.stateLayer
                    // The state layer is built on the first non-press event: it copies bounded and
                    // rippleAlpha from the node, starts alpha at 0 and requests a redraw.
                    if (memoized == null) {
                        memoized = RippleState().apply {
                            this.bounded = bResolver.bounded
                            this.rippleAlpha = bResolver.rippleAlpha
                            this.alpha = floatStateHolderOf(0.0f)
                            this.interactions = ArrayList<Any?>()
                        }
                        invalidateDraw(bResolver)
                        bResolver.stateLayer = memoized
                    }
                    val effects = memoized.interactions
                    // Interaction types not listed return from emit, leaving the state layer
                    // unchanged.
                    when (effect) {
                        is HoverEnter -> effects.add(effect)
                        is HoverExit -> effects.remove(effect.enter)
                        is FocusGain -> effects.add(effect)
                        is FocusLoss -> effects.remove(effect.focus)
                        is DragBegin -> effects.add(effect)
                        is DragEnd -> effects.remove(effect.start)
                        is DragAbort -> effects.remove(effect.start)
                        else -> return
                    }
                    // The last open interaction decides the look. With hover then focus open,
                    // focus wins; when focus ends, hover is last again.
                    val removal = effects.lastOrNull() as UiInteraction?
                    if (memoized.currentInteraction != removal) {
                        // Nothing animates unless that last interaction changed.
                        if (removal != null) {
                            memoized.rippleAlpha.invoke()
                            // Target alpha depends on the winning interaction: hover 0.08, focus
                            // 0.1, drag 0.16, anything else 0.
                            var targetAlpha = 0.0f
                            if (removal is HoverEnter) {
                                targetAlpha = 0.08f
                            } else if (removal is FocusGain) {
                                targetAlpha = 0.1f
                            } else if (removal is DragBegin) {
                                targetAlpha = 0.16f
                            }
                            // Hover animates in with DefaultSpecs.standard; focus and drag use
                            // AnimationSpec(45, 0, Easing.linear).
                            val spec = if (removal is HoverEnter) DefaultSpecs.standard else if (removal is FocusGain) AnimationSpec(45, 0, Easing.linear) else if (removal is DragBegin) AnimationSpec(45, 0, Easing.linear) else DefaultSpecs.standard
                            coroutineScope.launch {
                                memoized.alpha.animateTo(targetAlpha, spec)
                            }
                        } else {
                            // With no interaction left, alpha fades to 0. It uses
                            // AnimationSpec(150, 0, Easing.linear) when a drag was showing, and
                            // the standard spec otherwise.
                            val animationStyle = if (memoized.currentInteraction is HoverEnter || memoized.currentInteraction is FocusGain) {
                                DefaultSpecs.standard
                            } else if (memoized.currentInteraction is DragBegin) {
                                AnimationSpec(150, 0, Easing.linear)
                            } else {
                                DefaultSpecs.standard
                            }
                            coroutineScope.launch {
                                memoized.alpha.animateTo(0.0f, animationStyle)
                            }
                        }
                        // Stored right after launching, so the next event compares against what is
                        // now animating.
                        memoized.currentInteraction = removal
                    }
                }
            }
            14 -> {
                // Kind 14 keeps open focus events in the list held in first, and the node counts
                // as focused while any remain.
                val interaction = value as UiInteraction
                val list = first as ArrayList<Any?>
                if (interaction is FocusGain) {
                    list.add(interaction)
                } else if (interaction is FocusLoss) {
                    // A loss removes the gain it refers to, so two gains followed by one loss
                    // still leave the node focused.
                    list.remove(interaction.focus)
                }
                val focused = !list.isEmpty()
                val holder = second as FocusIndicationNode
                // onFocusChanged is called only on a real change, not on every event.
                if (focused != holder.focused) {
                    holder.focused = focused
                    holder.onFocusChanged()
                }
            }
            else -> {
                // The remaining kinds count presses in a shared IntRef. Two PressDown events and
                // one PressUp leave 1, so the node stays pressed; an up or abort at 0 gives -1,
                // which still reads as released.
                val state = value as UiInteraction
                val counter = first as Ref.IntRef
                when (state) {
                    is PressDown -> counter.element++
                    is PressUp -> counter.element--
                    is PressAbort -> counter.element--
                }
                val isActive = counter.element > 0
                val panel = second as PressIndicationNode
                // The node is invalidated only when the pressed state flips.
                if (panel.pressed != isActive) {
                    panel.pressed = isActive
                    invalidateNode(panel)
                }
            }
        }
    }

    /**
     * 队列变化时节流刷新蓝牙文件列表；
     * 有新完成的任务时上报并发出首页刷新信号（文字卡片除外），随后记录已完成任务的 id。
     */
    suspend fun refreshCompletedQueue(queue: List<IdentifiedItem>) {
        // The set of handled ids lasts across emissions, so each completed task triggers at most
        // one refresh.
        val handledIds = second as MutableSet<String>
        val viewModel = first as UploadViewModel
        val bluetooth = viewModel.bluetoothManager
        // Sorts upload tasks by status ordinal, then newest createdAt first (a missing value
        // counts as 0). It joins each task's id, status, progress and error, so any progress
        // change produces a new string.
        val fingerprint = queue.filterIsInstance<CreateCardQueue>()
            .sortedWith(compareBy<CreateCardQueue> { it.status.ordinal }.thenByDescending { it.createdAt ?: 0L })
            .joinToString(separator = "|") { "${it.id}:${it.status.name}:${it.progress}:${it.errorMessage ?: ""}" }

        // Only a changed fingerprint can request the file list. Requests are limited to one per
        // 5000 ms and skipped while disconnected, recording or transferring a file; a skipped
        // request still stores the new fingerprint, so it is not retried until the queue changes
        // again.
        if (fingerprint != viewModel.queueFingerprint) {
            viewModel.queueFingerprint = fingerprint
            val now = System.currentTimeMillis()
            if (now - viewModel.lastFileListRequestAt >= 5_000 && bluetooth.isConnected() && !viewModel.scribeService.isScribeRecording() && !bluetooth.isFileTransferInProgress()) {
                viewModel.lastFileListRequestAt = now
                AppLog.tree.debug("队列状态发生变化，尝试刷新蓝牙文件列表")
                bluetooth.requestFileList()
            }
        }
        // Only the first unhandled completed task is reported per emission.
        val queueTaskCompleted = queue.filterIsInstance<CreateCardQueue>()
            .firstOrNull { it.status == UploadStatus.COMPLETED && !handledIds.contains(it.id) }
        if (queueTaskCompleted != null) {
            // Text-card tasks send no refresh, but they are still marked handled below.
            if (queueTaskCompleted.uploadType != UploadTaskType.CREATE_CARD_TEXT) {
                AppLog.tree.debug("Task ${queueTaskCompleted.id} completed. Emitting refresh signal.")
                viewModel.monitor.addBreadcrumb(
                    MonitorBreadcrumbEvent(
                        "card.refresh_requested",
                        "任务完成后请求刷新首页卡片列表",
                        mapOf(
                            "flow_trace_id" to queueTaskCompleted.flowTraceId,
                            "task_id" to queueTaskCompleted.id,
                            "source" to queueTaskCompleted.source,
                            "upload_type" to queueTaskCompleted.uploadType.name,
                            "stage" to "result"
                        )
                    )
                )
                viewModel.refreshSignal.emit(Unit)
            } else {
                AppLog.tree.debug("Task ${queueTaskCompleted.id} completed. Skip refresh (text card uses WS insert).")
            }
            // All completed tasks are marked handled together, so if two finish in the same
            // emission, only one refresh signal is sent.
            queue.filterIsInstance<CreateCardQueue>()
                .filter { it.status == UploadStatus.COMPLETED }
                .forEach { handledIds.add(it.id) }
        }
    }
}
