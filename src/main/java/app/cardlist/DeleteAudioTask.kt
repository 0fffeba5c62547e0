/*
 * Asks the record repository to delete an audio by its id as a string. On success it logs the
 * deletion and passes each of the six caller-supplied keys to store.u. On failure it logs the
 * exception.
 */
package app.cardlist

import com.tencent.mmkv.MMKV
import com.tencent.mmkv.u
import state.SharedState

/**
 * 删除音频异步任务，成功后清理本地缓存的相关键
 */
internal suspend fun deleteAudioTask(viewModel: UploadViewModel, audioId: Int, taskId: String, store: MMKV, audioPathKey: String, audioUrlKey: String, audioNameKey: String, audioSizeKey: String, audioDurationKey: String, audioStatusKey: String) {
    val result = viewModel.recordRepository.deleteAudio(audioId.toString())

    if (result.isSuccess) {
        SharedState.getLogger().info("删除音频成功: audioId=$audioId taskId=$taskId")
        // This runs only after a successful delete; when the delete fails, none of the keys are
        // touched.
        store.u(audioPathKey)
        store.u(audioUrlKey)
        store.u(audioNameKey)
        store.u(audioSizeKey)
        store.u(audioDurationKey)
        store.u(audioStatusKey)
    }

    result.onFailure { e ->
        SharedState.getLogger().error(e, "删除音频失败: audioId=$audioId taskId=$taskId")
    }
}
