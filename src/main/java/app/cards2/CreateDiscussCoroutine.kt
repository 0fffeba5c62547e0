/*
 * Runs one of three suspend tasks, chosen by the constructor used, and reuses the private fields
 * differently for each kind. Kinds 0 and 1 append the question to the discussion list and drop it
 * if its dedup key was already seen. Otherwise they wait for the previous entry's dialog context,
 * resolve a snapshot id, prepare recording artifacts, enqueue a CreateCardQueue item and trigger
 * the upload worker. Kind 0 reads path, duration and offset from the AskState's saved recording
 * and clears it afterwards, while kind 1 takes them from its constructor. Kind 2 runs a fling on
 * the receiver scope and writes the outcome into a shared Ref.LongRef.
 */
package app.cards2

import ai.eltano.service.model.UploadTaskType
import ai.eltano.utils.AskAttachmentDegradePolicy
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.RecordingArtifactStore
import ai.eltano.utils.SubmissionIntent
import ai.eltano.utils.SuccessResult
import ai.eltano.websocket.model.CreateCardQueue
import ai.eltano.websocket.model.CreateDialogResponse
import ai.eltano.websocket.model.CreateDialogV2Response
import java.io.File
import kotlin.jvm.internal.Ref
import timber.log.Timber
import n7.q_2
import app.navigation.f2_2
import app.navigation.g3_2
import app.navigation.i3_2
import app.navigation.l_2

/**
 * 创建"对话中"任务的协程：添加对话气泡 → 等待上一条对话的上下文 → 排队给 worker 处理。
 * kind 2 为惯性滑动（fling），把剩余速度写回 LongRef。
 */
class CreateDiscussCoroutine private constructor(
    private val kind: Int,
    private val scope: Any?,
    private val input: Any?,
    private val tag: Any?,
    private val file: File?,
    private val durationMs: Long,
    private val timestamp: Long,
) {
    /**
     * Kind 0 is the text-only question; file, duration and offset are read from
     * scope.savedRecording at run time, so they are left as null and 0 here.
     */
    constructor(scope: AskState, input: String, tag: String?) :
        this(0, scope, input, tag, null, 0L, 0L)

    /**
     * Kind 1 gets the recording file, its duration and a timestamp from the caller, and the
     * timestamp is later used as the offset, clamped at 0.
     */
    constructor(scope: AskState, input: String, tag: String?, file: File?, durationMs: Long, timestamp: Long) :
        this(1, scope, input, tag, file, durationMs, timestamp)

    /**
     * Kind 2 packs its arguments into the shared fields: logic into input, the LongRef into tag
     * and velocity into timestamp. Scope is null, so this instance can only run the fling branch.
     */
    constructor(logic: i3_2, result: Ref.LongRef, velocity: Long) :
        this(2, null, logic, result, null, 0L, velocity)

    /**
     * Every path returns Unit. The receiver is read only by kind 2, which casts it to g3_2, so
     * kinds 0 and 1 ignore whatever is passed.
     */
    suspend fun invokeSuspend(receiver: Any?): Any {
        when (kind) {
            0 -> {
                val scope = this.scope as AskState
                // 计算时长（写 CreateCardQueue 用）
                val startTime = scope.recorder.recordingTime.value
                // recordingTime is treated as a start time, so elapsed time is now minus it. For
                // example, a start of 1,000 and a now of 5,000 give 4,000 ms, which is used only
                // when the saved recording has no audio duration.
                val durationMs = System.currentTimeMillis() - startTime
                // savedRecording is a triple of source path, audio duration and offset; when it is
                // null, the path is null and both numbers fall back to 0.
                val savedResult = scope.savedRecording.value
                val txtPath = savedResult?.first
                val audioDurationMillis = savedResult?.second ?: 0L
                val offsetMillis = savedResult?.third ?: 0L
                Timber.d("createDiscuss $audioDurationMillis $offsetMillis $txtPath")
                // 创建并添加对话气泡到 discussList
                val rowLast = scope.discussStore.discussList.value.lastOrNull()
                // The last id is taken before add, so it names the entry that preceded the new
                // bubble; read afterwards, it would be the new bubble itself.
                val previousEntryId = rowLast?.id
                scope.discussStore.add(this.input as String)
                // After add, the last item is taken as the new entry, and its id plus the tag
                // forms the key below. For example, id 42 and tag "d1" give "42_d1", and a null
                // tag gives "42_". With no entry, the current millisecond time is used instead of
                // the id.
                val discussEntry = scope.discussStore.discussList.value.lastOrNull() // 获取刚添加的对话

                // 生成唯一ID：使用对话的id + dialogId作为去重键
                val uniqueTaskKey = (discussEntry?.id ?: System.currentTimeMillis()).toString() + "_" +
                    (this.tag as String? ?: "")

                // 检查是否已存在相同的任务，避免重复添加
                if (scope.processedTaskKeys.contains(uniqueTaskKey)) {
                    // The bubble was already added above, so on a duplicate key it stays in the
                    // list and only the queueing is skipped.
                    Timber.w("⚠️ 对话任务已存在，跳过重复添加: $uniqueTaskKey")
                    return Unit
                }

                // 标记任务为已处理，防止重复发送
                scope.processedTaskKeys.add(uniqueTaskKey)
                // 获取上一条对话的上下文（最多等待10秒）
                val threadResult = scope.awaitDialogContext(previousEntryId, 10000L)

                // The key was recorded before the up-to-10 s wait, so a repeat call with the same
                // key during that wait is skipped. The context's threadId is sent as referenceId.
                val dialogSnapshotId = threadResult?.snapshotId
                val contextForSnapshotId = threadResult?.threadId
                Timber.d(
                    "DiscussViewModel - 获取对话上下文: previousEntry.text=${threadResult?.text}, " +
                        "threadId=$contextForSnapshotId, snapshotId=$dialogSnapshotId"
                )

                // dialogTextList 没有 snapshotId 时，再从 globalUploadResult 获取
                val snapshotIdFromUpload = if (dialogSnapshotId == null && threadResult != null) {
                    // The upload result is consulted only when a context was found but carried no
                    // snapshot id; a null context leaves snapshotIdFromUpload null.
                    val globalUploadResult = scope.globalUploadResult.value
                    // Only a SuccessResult counts. V2 responses keep the id under data, older ones
                    // keep it at top level, and any other response gives null.
                    when (val response = (globalUploadResult as? SuccessResult)?.response) {
                        is CreateDialogV2Response -> response.data?.snapshotId
                        is CreateDialogResponse -> response.snapshotId
                        else -> null
                    }
                } else {
                    null
                }

                // The context's id takes priority over the upload's, so the two flags below are
                // never both true.
                val snapshotId = dialogSnapshotId ?: snapshotIdFromUpload
                val fromDialogTextList = dialogSnapshotId != null
                val fromUploadResult = snapshotIdFromUpload != null
                Timber.d(
                    "DiscussViewModel - 最终使用的 snapshotId: $snapshotId (来自dialogTextList: $fromDialogTextList, " +
                        "来自globalUploadResult: $fromUploadResult)"
                )

                val audioSubmissionIntent = SubmissionIntent.ASK_ATTACHMENT
                // prepare may return null; the queue item then gets an empty audioFilePath and a
                // null recordingFilePath.
                val prepared = RecordingArtifactStore.prepare(
                    sourcePath = txtPath,
                    submissionIntent = audioSubmissionIntent,
                    durationMs = if (audioDurationMillis > 0L) {
                        // With audio, the duration is audioDurationMillis itself. For example,
                        // 4,000 stays 4,000.
                        audioDurationMillis
                    } else {
                        durationMs
                    },
                    offsetMs = offsetMillis.coerceAtLeast(0L),
                )

                // Duration and offset repeat the choices made for prepare, so the artifacts and
                // the queue item agree; a negative offset such as -200 becomes 0.
                val queueItem = CreateCardQueue(
                    type = UploadTaskType.CREATE_CARD_DIALOG,
                    audioFilePath = prepared?.audioFilePath ?: "",
                    duration = if (audioDurationMillis > 0L) {
                        audioDurationMillis
                    } else {
                        durationMs
                    },
                    offset = offsetMillis.coerceAtLeast(0L),
                    query = this.input as String,
                    dialogId = this.tag as String?,
                    snapshotId = snapshotId,
                    referenceId = contextForSnapshotId,
                    discussId = discussEntry?.id,
                    platform = "app",
                    recordingFilePath = prepared?.recordingFilePath,
                    submissionIntent = audioSubmissionIntent,
                    degradePolicy = AskAttachmentDegradePolicy.BEFORE_THREAD_TO_ASSET,
                )

                // The item is enqueued before the worker is triggered, so it is already in the
                // queue when trigger runs.
                scope.uploadQueue.enqueue(queueItem)
                val serviceController = MainServiceController.uploadController
                serviceController.worker().trigger()

                // Clearing the saved recording after queueing keeps the next kind 0 call from
                // reusing this path, duration and offset.
                scope.savedRecording.value = null

                Timber.d(
                    "✅ 对话任务已添加到队列: id=${queueItem.id}, " +
                        "hasAudio=${queueItem.recordingFilePath?.isNotEmpty()}"
                )
            }

            // This follows the same flow as kind 0, except the recording data come from the
            // constructor and savedRecording is left untouched.
            1 -> {
                val scope = this.scope as AskState
                // 创建并添加对话气泡到 discussList
                val rowLast = scope.discussStore.discussList.value.lastOrNull()
                val previousEntryId = rowLast?.id
                scope.discussStore.add(this.input as String)
                val discussEntry = scope.discussStore.discussList.value.lastOrNull() // 获取刚添加的对话

                val uniqueTaskKey = (discussEntry?.id ?: System.currentTimeMillis()).toString() + "_" +
                    (this.tag as String? ?: "")

                if (scope.processedTaskKeys.contains(uniqueTaskKey)) {
                    Timber.w("对话任务已存在，跳过重复添加: $uniqueTaskKey")
                    return Unit
                }

                scope.processedTaskKeys.add(uniqueTaskKey)
                // 获取上一条对话的上下文（最多等待10秒）
                val threadResult = scope.awaitDialogContext(previousEntryId, 10000L)

                val dialogSnapshotId = threadResult?.snapshotId
                val contextForSnapshotId = threadResult?.threadId

                // dialogTextList 没有 snapshotId 时，再从 globalUploadResult 获取
                val snapshotIdFromUpload = if (dialogSnapshotId == null && threadResult != null) {
                    val globalUploadResult = scope.globalUploadResult.value
                    when (val response = (globalUploadResult as? SuccessResult)?.response) {
                        is CreateDialogV2Response -> response.data?.snapshotId
                        is CreateDialogResponse -> response.snapshotId
                        else -> null
                    }
                } else {
                    null
                }

                val snapshotId = dialogSnapshotId ?: snapshotIdFromUpload
                Timber.d(
                    "createDiscussWithRecording - threadId=$contextForSnapshotId, snapshotId=$snapshotId, " +
                        "file=${this.file?.name}"
                )

                val audioSubmissionIntent = SubmissionIntent.ASK_ATTACHMENT
                // The file is passed as given, and durationMs is used directly with no
                // elapsed-time fallback, so a 0 here reaches both prepare and the queue item.
                val prepared = RecordingArtifactStore.prepare(
                    sourcePath = this.file,
                    submissionIntent = audioSubmissionIntent,
                    durationMs = this.durationMs,
                    offsetMs = this.timestamp.coerceAtLeast(0L),
                )

                val queueItem = CreateCardQueue(
                    type = UploadTaskType.CREATE_CARD_DIALOG,
                    audioFilePath = prepared?.audioFilePath ?: "",
                    duration = this.durationMs,
                    offset = this.timestamp.coerceAtLeast(0L),
                    query = this.input as String,
                    dialogId = this.tag as String?,
                    snapshotId = snapshotId,
                    referenceId = contextForSnapshotId,
                    discussId = discussEntry?.id,
                    platform = "app",
                    recordingFilePath = prepared?.recordingFilePath,
                    submissionIntent = audioSubmissionIntent,
                    degradePolicy = AskAttachmentDegradePolicy.BEFORE_THREAD_TO_ASSET,
                )

                scope.uploadQueue.enqueue(queueItem)
                val serviceController = MainServiceController.uploadController
                serviceController.worker().trigger()

                Timber.d(
                    "对话任务已添加到队列（BriraLia）: id=${queueItem.id}, " +
                        "hasAudio=${queueItem.recordingFilePath?.isNotEmpty()}"
                )
            }

            else -> {
                // 惯性滑动：按方向取速度执行 fling，再把剩余速度写回 result
                val scrollScope = receiver as g3_2
                // The fields are cast back: input is the i3_2, tag the LongRef, and timestamp the
                // velocity given to the constructor.
                val logic = this.input as i3_2
                val reverseScope = l_2(1, logic, scrollScope)
                val result = this.tag as Ref.LongRef
                val available = this.timestamp
                val flingBehavior = logic.c
                // start is the LongRef's value before the fling; it is combined with the remaining
                // value on write-back.
                val start = result.element
                // Comparing logic.d with f2_2.Horizontal picks q_2.b or q_2.c on the available
                // value, and the same comparison later decides which argument slot of q_2.a gets
                // the remaining value.
                val velocity = logic.d(if (logic.d == f2_2.Horizontal) q_2.b(available) else q_2.c(available))
                val remaining = logic.d(flingBehavior.a(reverseScope, velocity))
                // For Horizontal, remaining goes in the second argument with 0 in the third and 2
                // is passed; otherwise 0 goes second, remaining third, and 1 is passed.
                result.element = if (logic.d == f2_2.Horizontal) {
                    q_2.a(start, remaining, 0.0f, 2)
                } else {
                    q_2.a(start, 0.0f, remaining, 1)
                }
            }
        }
        return Unit
    }
}
