/*
 * Each instance handles the single byte array it was built with. handle() ignores BLE-sourced
 * bytes and parses the rest with the manager's parser. It then dispatches the event by type, sends
 * an ACK unless the event type is excluded, and forwards the event to the request manager.
 * Handshakes are checked against the session key so that the ACK can carry a binding status. Other
 * events go through handleParsedData, which updates the recording, file-list and transfer state
 * held on BluetoothManager. Recording frames pass through handleRecordData, which may issue a late
 * onStart from the last saved audio profile before processFrameData splits, decrypts and hands
 * frames to the manager.
 */
package ai.eltano.bluetooth.core

import ai.eltano.bluetooth.core.model.BatChargeState
import ai.eltano.bluetooth.core.model.HandshakeResponse
import ai.eltano.bluetooth.core.model.OpusAudioParams
import ai.eltano.bluetooth.core.model.ParsedEventData
import ai.eltano.bluetooth.core.model.PcmAudioParams
import ai.eltano.bluetooth.core.model.RecordAudioFormat
import ai.eltano.bluetooth.core.model.RecordAudioParam
import ai.eltano.bluetooth.core.model.RecordDataEvent
import ai.eltano.bluetooth.core.model.RecordFileCount
import ai.eltano.bluetooth.core.model.RecordFileListContinue
import ai.eltano.bluetooth.core.model.RecordFileListEnd
import ai.eltano.bluetooth.core.model.RecordFileValidRequest
import ai.eltano.bluetooth.core.model.RecordLossDataInquire
import ai.eltano.bluetooth.core.model.RecordLossDataTransferCompleted
import ai.eltano.bluetooth.core.model.RecordMarkDataEvent
import ai.eltano.bluetooth.core.model.RecordPause
import ai.eltano.bluetooth.core.model.RecordResume
import ai.eltano.bluetooth.core.protocol.BluetoothProtocol
import kotlinx.coroutines.CoroutineScope
import state.SharedState

/**
 * 接收数据处理
 */
internal class ReceivedDataHandler(
    private val coroutineScope: CoroutineScope,
    private val manager: BluetoothManager,
    private val rawData: ByteArray,
    private val dataSource: BluetoothManager.DataSource
) {

    /**
     * 处理接收到的数据
     */
    fun handle() {
        // Any Exception from parsing, callbacks or ACK sending is caught at the end of handle().
        // It is logged and swallowed, so the rest of the steps for this chunk, including
        // requestManager.handleEventResponse, are skipped.
        try {
            if (dataSource == BluetoothManager.DataSource.BLE) {
                // BLE 来源的数据不在此处理
                return
            }
            // The parser receives the raw bytes, a progress lambda that is ignored here, and the
            // current device address. A null result means the bytes could not be decoded into an
            // event.
            val parsedData = manager.dataParser.parse(
                rawData,
                { received, needed -> },
                manager.currentDeviceAddress()
            )
            if (parsedData == null) {
                // Each byte is logged as two uppercase hex digits with no separator. For example,
                // bytes 0x0A and 0xFF log as "0AFF (2字节)".
                manager.log("解析失败: ${
                    rawData.joinToString("") { "%02X".format(it) }
                } (${
                    rawData.size
                }字节)")
                // Returning here skips both the ACK and the request manager, so the device gets no
                // acknowledgement for bytes that fail to parse.
                return
            }

            // 特殊处理握手（在发送 ACK 前完成绑定状态的确定）
            var bindingStatus: Byte = 0
            // bindingStatus stays 0 for every non-handshake event. Only the ACK for a handshake
            // carries SUCCESS or FAILED.
            if (parsedData is HandshakeResponse) {
                // The session key is verified before handleHandshakeResponse runs and before the
                // ACK is sent, so the ACK reports the result of this check.
                val valid = manager.sessionKeyManager
                    .verifySessionKey(
                        parsedData.sessionKey,
                        `SessionKeyManager$DeviceType`.SCRIBE
                    )
                bindingStatus = if (valid) {
                    BluetoothProtocol.BindingStatus.SUCCESS.value
                } else {
                    BluetoothProtocol.BindingStatus.FAILED.value
                }
                // Handshake responses never reach handleParsedData.
                manager.handleHandshakeResponse(parsedData)
            } else {
                handleParsedData(parsedData)
            }

            // 以下事件不在此统一回包
            val excludedFromAck = arrayOf<BluetoothProtocol.EventId?>(
                BluetoothProtocol.EventId.EVENT_ACK,
                BluetoothProtocol.EventId.EVENT_RECORD_FILE_COUNT,
                BluetoothProtocol.EventId.EVENT_RECORD_FILE_LIST_END,
                BluetoothProtocol.EventId.EVENT_RECORD_DATA,
                BluetoothProtocol.EventId.EVENT_RECORD_LOSS_DATA_TRANSFER_COMPLETED,
                BluetoothProtocol.EventId.EVENT_RECORD_FILE_VALID_REQUEST
            )
            // For three of the excluded events, handleParsedData sends its own ACK with status 0:
            // file list end, loss data transfer completed and file valid request. The ACK event
            // itself, the file count and record data are not acknowledged by this method at all.
            if (parsedData.eventId !== BluetoothProtocol.EventId.EVENT_RECORD_DATA && !excludedFromAck.contains(
                    parsedData.eventId
                )
            ) {
                // The event id is echoed back so the device can match the ACK to its event. The
                // two lambdas discard progress and raw-send callbacks.
                manager.sendCmdAck(
                    parsedData.eventId, bindingStatus,
                    { received, needed -> },
                    { raw, addr -> }
                )
            }
            // 通知请求管理器处理事件响应
            manager.requestManager.handleEventResponse(parsedData)
        } catch (e: Exception) {
            // Failures are only logged under SharedState.DEFAULT_KEY; no callback informs the
            // upper layer.
            SharedState.DEFAULT_KEY.errorWithCause(e, "Failed to handle received data")
        }
    }

    /**
     * 处理已经解析的数据
     */
    private fun handleParsedData(parsedData: ParsedEventData?) {
        // 电池状态变化：通知上层
        if (parsedData is BatChargeState) {
            // A battery state change is only forwarded to the callback, which may be null. The
            // early return leaves all recording and transfer state untouched.
            manager.bluetoothCallback?.onBatteryStateChanged(
                parsedData.chargeState,
                parsedData.batteryLevelPercent
            )
            return
        }
        
        // A RecordAudioParam marks a recording start. The handler drops other fileIds from
        // activeRecordingFiles, pauses file transfer, sets isRecordingInProgress and notifies the
        // callback. Only the OPUS and PCM formats then get a sink onStart and tracking state; any
        // other format value gets just the callback.
        if (parsedData is RecordAudioParam) {
            val newFileId = parsedData.fileIdentifier

            // 检查是否有其他未完成的录音（新录音开始时的清理逻辑）
            val otherActiveFiles = manager.activeRecordingFiles
                .filter { fileId -> fileId != newFileId }

            // For example, if the active files are {5, 7} and the new fileId is 7, then 5 is
            // removed and 7 stays. Only the set entry is removed; the tracker and encryption flag
            // of fileId 5 are left as they are.
            if (otherActiveFiles.isNotEmpty()) {
                SharedState.DEFAULT_KEY.warn(
                    "新录音 $newFileId 开始，清理未完成的旧录音 fileId: " +
                            "$otherActiveFiles"
                )

                // The loop runs over the list produced by filter, not over activeRecordingFiles
                // itself. Removing entries from the set during the loop therefore does not change
                // the collection being iterated.
                for (oldFileId in otherActiveFiles) {
                    // 从活跃文件列表中移除
                    manager.activeRecordingFiles.remove(oldFileId)
                }
            }

            // 收到录音开始事件时，暂停文件传输
            manager.pauseFileTransferForRecording()
            // This flag is set after pauseFileTransferForRecording has run.
            manager.isRecordingInProgress = true

            // 通知上层录音已开始
            manager.bluetoothCallback?.onRecordStarted(
                parsedData.fileIdentifier,
                parsedData.audioFormat,
                parsedData.currentRecordedFrameNum,
                parsedData.opusParams,
                parsedData.pcmParams
            )

            // PCM parameters derived from the Opus parameters are handed to the sink only when the
            // device sent no pcmParams of its own.
            if (parsedData.audioFormat === RecordAudioFormat.OPUS) {
                // 若有 Opus 参数，构造对应的 PCM 参数
                val pcm: PcmAudioParams? = parsedData.opusParams?.let {
                    // For example, Opus with sample rate 16000, frame length 240 and 1 channel
                    // yields PcmAudioParams(16000, 240, 1, 16).
                    PcmAudioParams(
                        it.sampleRate,
                        it.frameLength,
                        it.channelNum,
                        16 // 16 位
                    )
                }

                // The logged sample rate and channel count prefer the derived PCM values and fall
                // back to the device's pcmParams.
                SharedState.DEFAULT_KEY.debug(
                    "RecordAudioParam: fileId=${parsedData.fileIdentifier}, " +
                            "format=${parsedData.audioFormat}, encrypted=${parsedData.isEncrypted}, " +
                            "sr=${pcm?.sampleRate ?: parsedData.pcmParams?.sampleRate}, ch=${pcm?.channelNum ?: parsedData.pcmParams?.channelNum}"
                )

                // 通知数据接收端录音开始
                manager.recordingDataSink.onStart(
                    parsedData.fileIdentifier,
                    parsedData.audioFormat,
                    parsedData.pcmParams ?: pcm,
                    parsedData.opusParams
                )

                // onStart 后尝试触发全量重传
                manager.maybeTriggerFullRetransmit(parsedData.fileIdentifier)

                // 记录加密标志
                manager.fileEncryptionFlag
                    .put(parsedData.fileIdentifier, parsedData.isEncrypted)
                // 记录活跃录音文件
                manager.activeRecordingFiles.add(parsedData.fileIdentifier)
                // 初始化帧跟踪器（若不存在）
                val trackerHolder =
                    manager.frameTrackers
                // getOrPut keeps any existing tracker. A repeated start for the same fileId
                // continues its frame state instead of resetting it.
                trackerHolder.getOrPut(
                    parsedData.fileIdentifier
                ) { FrameTracker() }
                val opus: OpusAudioParams? = parsedData.opusParams
                if (opus != null) {
                    // processFrameData reads this value to decide between one frame and two.
                    // Without opusParams the entry is not written, and the size check falls back
                    // to 240.
                    manager.opusExpectedFrameLen
                        .put(parsedData.fileIdentifier, opus.frameLength)
                }
                val address =
                    manager.currentDeviceAddress()
                // The profile stores the Opus sample rate, channel count and frame length with a
                // fixed bit width of 16. The late onStart methods read it back when frames arrive
                // for a file that never sent a start event.
                manager.saveLastAudioProfile(
                    address,
                    AudioProfile(
                        parsedData.audioFormat,
                        parsedData.isEncrypted,
                        parsedData.opusParams?.sampleRate,
                        parsedData.opusParams?.channelNum,
                        parsedData.opusParams?.frameLength,
                        16
                    )
                )
            } else if (parsedData.audioFormat === RecordAudioFormat.PCM) {

                // The PCM branch passes no Opus parameters and does not write
                // opusExpectedFrameLen. Frame size checks for this file therefore use 240 unless
                // an entry already exists.
                SharedState.DEFAULT_KEY.debug(
                    "RecordAudioParam: fileId=${parsedData.fileIdentifier}, " +
                            "format=${parsedData.audioFormat}, encrypted=${parsedData.isEncrypted}, " +
                            "sr=${parsedData.pcmParams?.sampleRate}, ch=${parsedData.pcmParams?.channelNum}"
                )
                // 通知数据接收端录音开始
                manager.recordingDataSink.onStart(
                    parsedData.fileIdentifier,
                    parsedData.audioFormat,
                    parsedData.pcmParams,
                    null
                )

                // onStart 后尝试触发全量重传
                manager.maybeTriggerFullRetransmit(parsedData.fileIdentifier)

                // 记录加密标志
                manager.fileEncryptionFlag
                    .put(parsedData.fileIdentifier, parsedData.isEncrypted)
                // 记录活跃录音文件
                manager.activeRecordingFiles.add(parsedData.fileIdentifier)
                // 初始化帧跟踪器（若不存在）
                val trackerHolder =
                    manager.frameTrackers
                // As in the OPUS branch, an existing tracker for this fileId is reused.
                trackerHolder.getOrPut(
                    parsedData.fileIdentifier
                ) { FrameTracker() }
                // 记忆最近一次音频参数
                val address =
                    manager.currentDeviceAddress()
                // Any of these fields may be null when pcmParams is absent. The late onStart
                // methods fill such gaps with their defaults.
                manager.saveLastAudioProfile(
                    address,
                    AudioProfile(
                        parsedData.audioFormat,
                        parsedData.isEncrypted,
                        parsedData.pcmParams?.sampleRate,
                        parsedData.pcmParams?.channelNum,
                        parsedData.pcmParams?.frameLength,
                        parsedData.pcmParams?.bitWidth
                    )
                )
            }
        } else if (parsedData is RecordDataEvent) {
            // Frame data is the only event type delegated to its own method.
            handleRecordData(parsedData)
        } else if (parsedData is RecordMarkDataEvent) {
            // 标记信息回调
            manager.recordingDataSink
                .onMark(
                    parsedData.fileIdentifier,
                    parsedData.marks
                )
        } else if (parsedData is RecordPause) {
            // Pause and resume only reach the callback. They change neither isRecordingInProgress
            // nor the transfer pause.
            manager.bluetoothCallback?.onRecordPaused(parsedData.fileIdentifier)
        } else if (parsedData is RecordResume) {
            manager.bluetoothCallback?.onRecordResumed(parsedData.fileIdentifier)
        } else if (parsedData is RecordLossDataInquire) {
            // The manager handles the loss-data inquiry; no ACK is sent for it here or in
            // handle().
            manager.handleRecordLossDataInquire(parsedData)
        } else if (parsedData is RecordFileListEnd) {
            // 发送ACK确认文件列表传输完成
            manager.sendCmdAck(
                parsedData.eventId, 0.toByte(),
                { received, needed -> },
                { raw, addr -> }
            )

            // 文件列表传输完成，处理聚合结果并开始文件传输
            val finalFileList: List<FileAggregator.FileMeta> =
                manager.fileListAggregator.buildFileList()
            
            // 处理待确认的文件有效性请求
            val aggregatedFileIds = finalFileList.map { it.fileId }
            // Pending file-valid requests are resolved against the set of fileIds in the
            // aggregated list.
            manager.resolvePendingFileValidAckUnknown(aggregatedFileIds.toSet())

            // The first element of the list, in the order buildFileList produced it, is used only
            // for the log line below.
            val latest: FileAggregator.FileMeta? = finalFileList.firstOrNull()

            SharedState.DEFAULT_KEY.debug(
                "文件列表接收完成: total=${
                    finalFileList.size
                }, 最近文件=${latest?.fileId} isBulkSyncInProgress=${manager.isBulkSyncInProgress}"
            )

            // 构建待上传队列，若已有队列则清空后重建
            manager.pendingFileTransferQueue.clear()
            // The queue and the meta map are both cleared before the rebuild, so
            // fileMetaByIdForQueue holds only this list. handleRecordData relies on that map to
            // treat a fileId as known.
            manager.fileMetaByIdForQueue.clear()
            // sortedWith is stable, so files with equal timezone values keep the order the
            // aggregator gave them.
            val ordered =
                finalFileList.sortedWith<FileAggregator.FileMeta>(
                    Comparator
                        .comparingInt(FileAggregator.FileMeta::timezone)
                        .thenComparing(Comparator
                            .comparingInt(FileAggregator.FileMeta::timezone))
                )
            // Each fileId is appended to the tail of the queue in sorted order and its meta is
            // indexed. If a fileId appears twice, the map keeps the later meta while the queue
            // holds both entries.
            for (m in ordered) {
                manager.fileMetaByIdForQueue.put(m.fileId, m)
                manager.pendingFileTransferQueue.addLast(m.fileId)
            }
            
            // 在开始传输之前，先处理缓存中的删除命令
            manager.processPendingDeletes()
            
            // 检查是否因为录音而暂停，如果是则不开始新的传输
            if (manager.isTransferPausedForRecording) {
                // Pending deletes have already been processed by this point. When transfer is
                // paused for recording, it resumes here only if no active recording files remain;
                // otherwise no transfer is started.
                SharedState.DEFAULT_KEY.info("接收到文件列表，但当前录音优先，尝试恢复文件传输")
                // 仍有录音任务未结束时保持暂停
                if (manager.activeRecordingFiles.isEmpty()) {
                    // Resuming is left to the manager; this branch does not call
                    // startNextPendingFileTransfer.
                    manager.resumeFileTransferAfterRecording()
                } else {
                    // Transfer stays paused until something else resumes it.
                    SharedState.DEFAULT_KEY.info("仍有录音任务未结束，保持暂停状态")
                }
            // 不在这里开始下一个文件传输
            } else {
                // 开始传输下一个待传文件
                manager.startNextPendingFileTransfer()
            }

            // 清空缓存
            manager.fileListAggregator.files.clear()
        } else if (parsedData is RecordLossDataTransferCompleted) {
            // The ACK, with status 0, goes out before the manager processes the event.
            manager.sendCmdAck(
                parsedData.eventId, 0.toByte(),
                { received, needed -> },
                { raw, addr -> }
            )
            // handle() skips its own ACK for this event because of the exclusion list, so only
            // this one is sent.
            manager.handleRecordLossDataTransferCompleted(parsedData)
        } else if (parsedData is RecordFileValidRequest) {
            // As above, the ACK precedes handleRecordFileValidRequest and uses status 0.
            manager.sendCmdAck(
                parsedData.eventId, 0.toByte(),
                { received, needed -> },
                { raw, addr -> }
            )
            // Outcomes the manager cannot settle yet can later be resolved when a file list ends,
            // through resolvePendingFileValidAckUnknown.
            manager.handleRecordFileValidRequest(parsedData)
        } else if (parsedData is RecordFileListContinue) {

            // 收集文件列表数据
            manager.fileListAggregator.add(parsedData)
        } else if (parsedData is RecordFileCount) {
            // The file count is handed to the manager; no ACK is sent for it here or in handle().
            manager.handleFileCount(parsedData)
        }
    }

    /**
     * 处理录音帧数据
     */
    private fun handleRecordData(dataEvent: RecordDataEvent) {
        // Frames for deleted files are dropped first. A tracker is created or reused, the index
        // base is detected on the first frame, a late onStart is issued if the file was never
        // started, and then the frame data is processed.
        val fileId = dataEvent.fileIdentifier
        val frameIndex = dataEvent.frameIndex

        // 检查文件是否已被删除，如果是则完全忽略该帧
        if (manager.deletedFileIds
                .contains(fileId)
        ) {
            // A deleted file gets no tracker, no late onStart and no decryption.
            return
        }

        // 初始化该文件的帧跟踪器
        val frameTrackers =
            manager.frameTrackers
        // Trackers are shared with the RecordAudioParam path through manager.frameTrackers.
        val tracker = frameTrackers.getOrPut(
            fileId
        ) { FrameTracker() }

        // 检测帧索引基准（仅在首次接收帧时）
        if (tracker.seen.cardinality() == 0 && tracker.pending.isEmpty()) {
            // The base is detected only while the tracker has no seen bits and no pending frames.
            // A first index of 1 gives base 1, a first index of 0 gives base 0, and any other
            // value, such as 57, also gives 0.
            tracker.setIndexBase(if (frameIndex == 0L) 0 else if (frameIndex == 1L) 1 else 0)
            SharedState.DEFAULT_KEY.debug(
                "帧索引基准检测: fileId=$fileId, frameIndex=$frameIndex, indexBase=${tracker.indexBase}"
            )
        } else {
            // Any later frame keeps the base already chosen.
            SharedState.DEFAULT_KEY.debug(
                "跳过帧索引基准检测: fileId=$fileId, seen=${tracker.seen.cardinality()}, pending=${tracker.pending.size}, indexBase=${tracker.indexBase}"
            )
        }

        // 若该文件尚未触发 onStart，此处补发
        val isCurrent =
            (manager.currentTransferringFileId != null
                    && manager.currentTransferringFileId == fileId)
        // isKnown means the fileId is in the queue built from the last file list.
        val isKnown =
            manager.fileMetaByIdForQueue
                .containsKey(fileId)
        val isActive = manager.activeRecordingFiles.contains(fileId)
        // There are three cases. A file that is neither active, current nor known gets
        // lateOnStartWithoutTransfer, which marks it active so later frames skip this step. A file
        // that is not active but current or known gets lateOnStartWithTransferFlow, unless
        // transferSinkStartedFiles already holds it. An active file gets no late start.
        if (!isActive && !isCurrent && !isKnown) {
            lateOnStartWithoutTransfer(fileId)
        } else if (!isActive && (isCurrent || isKnown)) {
            // 在传输流程中但没有发送 onStart，需要补发
            if (!manager.transferSinkStartedFiles.contains(fileId)) {
                lateOnStartWithTransferFlow(fileId)
            }
        }

        // Frames are processed even if the late onStart above failed.
        processFrameData(dataEvent, fileId, frameIndex, tracker)
    }

    /**
     * 在传输流程中延迟发送 onStart 事件
     */
    private fun lateOnStartWithTransferFlow(fileId: Long) {
        // Missing profile fields fall back to defaults. The format defaults to OPUS when no
        // profile exists at all.
        try {
            val addr =
                manager.currentDeviceAddress()
            val prof: AudioProfile? = manager.loadLastAudioProfile(addr)
            val fmt = prof?.format ?: RecordAudioFormat.OPUS
            var pcm: PcmAudioParams? = null
            var opus: OpusAudioParams? = null

            // The PCM defaults are 16000, 1024, 1 and 16; the OPUS defaults use a frame length of
            // 240. The Opus parameters reuse the same sample rate, frame length and channel count
            // as the PCM parameters.
            when (fmt) {
                RecordAudioFormat.PCM -> {
                    pcm = PcmAudioParams(
                        prof?.sampleRate ?: 16000,
                        prof?.frameLength ?: 1024,
                        prof?.channelNum ?: 1,
                        prof?.bitWidth ?: 16
                    )
                }

                RecordAudioFormat.OPUS -> {
                    pcm = PcmAudioParams(
                        prof?.sampleRate ?: 16000,
                        prof?.frameLength ?: 240,
                        prof?.channelNum ?: 1,
                        16
                    )
                    opus = OpusAudioParams(
                        prof?.sampleRate ?: 16000,
                        prof?.frameLength ?: 240,
                        prof?.channelNum ?: 1,
                        1,
                        0,
                        3,
                        3,
                        3,
                        16000
                    )
                }
            }

            // The encryption flag is only ever set to true here; an existing entry is never
            // cleared.
            if (prof != null && prof.isEncrypted) {
                manager.fileEncryptionFlag.put(fileId, true)
            }
            // When the profile has no frame length, no entry is written and processFrameData falls
            // back to 240.
            if (prof != null && prof.format === RecordAudioFormat.OPUS && prof.frameLength != null) {
                manager.opusExpectedFrameLen
                    .put(fileId, prof.frameLength)
            }
            // Order is onStart, then full retransmit, then mark the file started. Any failure is
            // logged before the mark, so the next frame of that file tries again.
            manager.recordingDataSink
                .onStart(fileId, fmt, pcm, opus)
            // 补发一次全量重传
            manager.maybeTriggerFullRetransmit(fileId)
            // 在传输流程中补发 onStart 后，标记该文件已启动
            manager.transferSinkStartedFiles.add(fileId)
            SharedState.DEFAULT_KEY.debug("Late onStart (transfer flow) for fileId=$fileId with $fmt params")
        } catch (e: Throwable) {
            // This method catches Throwable, while lateOnStartWithoutTransfer catches Exception.
            SharedState.DEFAULT_KEY.error("Late onStart (transfer flow) failed for fileId=$fileId: $e")
        }
    }

    /**
     * 在非录音/非传输流下延迟发送 onStart 事件
     */
    private fun lateOnStartWithoutTransfer(fileId: Long) {
        // With a profile, parameters are built from it using per-format defaults. Without one,
        // OPUS is assumed. In both cases the sink is started and a full retransmit is attempted
        // before the file is marked active.
        try {
            val addr =
                manager.currentDeviceAddress()
            val prof: AudioProfile? = manager.loadLastAudioProfile(addr)
            if (prof != null) {
                // 应用加密标志
                if (prof.isEncrypted) {
                    manager.fileEncryptionFlag.put(fileId, true)
                }
                // 根据实际格式选择PCM参数
                val fmt: RecordAudioFormat = prof.format
                var pcm: PcmAudioParams? = null
                when (fmt) {
                    RecordAudioFormat.PCM -> {
                        // Each null field gets its default; for PCM a missing frame length becomes
                        // 1024.
                        val pcmSampleRate = if (prof.sampleRate != null) prof.sampleRate else 16000
                        val pcmFrameLength = if (prof.frameLength != null) prof.frameLength else 1024
                        val pcmChannelNum = if (prof.channelNum != null) prof.channelNum else 1
                        val pcmBitWidth = if (prof.bitWidth != null) prof.bitWidth else 16
                        
                        pcm = PcmAudioParams(
                            pcmSampleRate,
                            pcmFrameLength,
                            pcmChannelNum,
                            pcmBitWidth
                        )
                    }
                    
                    RecordAudioFormat.OPUS -> {
                        // For OPUS a missing frame length becomes 240, and the bit width is always
                        // 16.
                        val pcmSampleRate = if (prof.sampleRate != null) prof.sampleRate else 16000
                        val pcmFrameLength = if (prof.frameLength != null) prof.frameLength else 240
                        val pcmChannelNum = if (prof.channelNum != null) prof.channelNum else 1
                        // OPUS 固定 16 位
                        val pcmBitWidth = 16
                        pcm = PcmAudioParams(
                            pcmSampleRate,
                            pcmFrameLength,
                            pcmChannelNum,
                            pcmBitWidth
                        )
                    }
                }
                // Opus 期望帧长
                if (prof.format === RecordAudioFormat.OPUS && prof.frameLength != null) {
                    // An entry is written only when the profile holds a frame length, matching
                    // lateOnStartWithTransferFlow.
                    manager.opusExpectedFrameLen
                        .put(fileId, prof.frameLength)
                }

                var opus: OpusAudioParams? = null
                // The Opus parameters use the same sample rate, frame length and channel count as
                // the PCM parameters above.
                if (prof.format == RecordAudioFormat.OPUS) {
                    val opusSampleRate = if (prof.sampleRate != null) prof.sampleRate else 16000
                    val opusFrameLength = if (prof.frameLength != null) prof.frameLength else 240
                    val opusChannelNum = if (prof.channelNum != null) prof.channelNum else 1
                    
                    opus = OpusAudioParams(
                        opusSampleRate,
                        opusFrameLength,
                        opusChannelNum,
                        1,
                        0,
                        3,
                        3,
                        3,
                        16000
                    )
                }

                // The sink is started before the full retransmit is attempted.
                manager.recordingDataSink
                    .onStart(
                        fileId, prof.format,
                        pcm,
                        opus
                    )
                // 补发一次全量重传
                manager.maybeTriggerFullRetransmit(fileId)
            } else {
                // 无参数，按默认 OPUS 参数猜测
                val fallback = PcmAudioParams(16000, 240, 1, 16)
                // The fallback uses 16000, 240, 1 and 16 and sets neither the encryption flag nor
                // opusExpectedFrameLen, so the size check uses 240.
                SharedState.DEFAULT_KEY.warn("Late onStart: no audio profile found, guessing OPUS params with frameLength=240, may break if firmware changes frameLength")
                val fallbackOpus =
                    OpusAudioParams(16000, 240, 1, 1, 0, 3, 3, 3, 16000)
                manager.recordingDataSink
                    .onStart(fileId, RecordAudioFormat.OPUS, fallback, fallbackOpus)
                // 同样补发一次全量重传
                manager.maybeTriggerFullRetransmit(fileId)
            }
            // 记录活跃录音文件
            manager.activeRecordingFiles.add(fileId)
            // The logged format falls back to OPUS, matching the branch taken when there is no
            // profile.
            SharedState.DEFAULT_KEY.warn("Late onStart for fileId=$fileId with ${prof?.format ?: RecordAudioFormat.OPUS} params")
        } catch (e: Exception) {
            // On failure the file is not added to activeRecordingFiles, so the next frame of the
            // same file runs this late start again.
            SharedState.DEFAULT_KEY.errorWithCause(e, "Late onStart failed for fileId=$fileId")
        }
    }


    /**
     * 处理帧数据（单帧或双帧）
     */
    private fun processFrameData(
        dataEvent: RecordDataEvent,
        fileId: Long,
        frameIndex: Long,
        tracker: FrameTracker
    ) {
        // The frame size is compared against the expected length for this file, or 240 when no
        // entry exists.
        val data = dataEvent.recordData
        val expectedFrameSize = manager.opusExpectedFrameLen[fileId] ?: 240

        // For example, with an expected size of 240, a 240-byte payload is one frame at
        // frameIndex. A 480-byte payload becomes two frames at frameIndex and frameIndex+1. A
        // 300-byte payload is logged and dropped.
        if (data.size == expectedFrameSize) {
            // 单帧处理
            val processedData = manager.tryDecryptIfNeeded(fileId, frameIndex, data)
            SharedState.DEFAULT_KEY.debug(
                "Processing single frame: fileId=$fileId, frameIndex=$frameIndex, size=${data.size}"
            )
            manager.processSingleFrame(fileId, frameIndex, processedData, tracker)
        } else if (data.size == expectedFrameSize * 2) {
            // 双帧处理
            SharedState.DEFAULT_KEY.debug(
                "Processing double frame: fileId=$fileId, frameIndex=$frameIndex, " +
                        "size=${data.size}, splitting into two ${expectedFrameSize}-byte frames"
            )

            // Here frame1 covers bytes 0 to 239 and frame2 covers bytes 240 to 479.
            val frame1 = data.copyOfRange(0, expectedFrameSize)
            val frame2 = data.copyOfRange(expectedFrameSize, data.size)

            val idx1 = frameIndex
            val idx2 = frameIndex + 1

            // 处理第一帧
            SharedState.DEFAULT_KEY.debug(
                "Processing frame1: fileId=$fileId, frameIndex=$idx1, size=${frame1.size}"
            )

            // Each half is decrypted with its own frame index, and the two are handed to the
            // tracker in index order.
            val processedFrame1 = manager.tryDecryptIfNeeded(fileId, idx1, frame1)
            manager.processSingleFrame(fileId, idx1, processedFrame1, tracker)

            // 处理第二帧
            SharedState.DEFAULT_KEY.debug(
                "Processing frame2: fileId=$fileId, frameIndex=$idx2, size=${frame2.size}"
            )

            val processedFrame2 = manager.tryDecryptIfNeeded(fileId, idx2, frame2)
            manager.processSingleFrame(fileId, idx2, processedFrame2, tracker)
        } else {
            // Rejected payloads never reach the tracker or decryption, so their indexes stay
            // unseen.
            SharedState.DEFAULT_KEY.error(
                "❌ 拒绝处理异常长度帧: fileId=$fileId, frameIndex=$frameIndex, " +
                        "expect=$expectedFrameSize or ${expectedFrameSize * 2}, got=${data.size}"
            )
        }
    }
}
