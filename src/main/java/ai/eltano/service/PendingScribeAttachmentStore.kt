/*
 * Caches scribe attachments per file id in a map guarded by lock, and mirrors each attachment as
 * JSON in the default MMKV so a lookup after a restart still finds it. Writes go to both layers.
 * Reads fall back to disk and refill the map, and consume drops the entry from both. When MMKV
 * cannot be opened, the failure is logged and the store works from memory alone.
 */
package ai.eltano.service

import ai.eltano.service.model.FlagData
import ai.eltano.service.model.ImageUri
import com.tencent.mmkv.MMKV
import state.SharedState
import app.mapping.ScribeAttachment
import org.json.JSONObject
import java.util.ArrayDeque

/**
 * 共享待发送附件缓存（MMKV 持久化 + 内存缓存双层存储）
 *
 * - 自动持久化：附件数据存入 MMKV，不会因进程重启丢失
 *
 * 存储结构：
 * - key: "pending_scribe_attachment_$fileId"
 * - value: 附件的 JSON 字符串
 */
class PendingScribeAttachmentStore {

    /**
     * Each MMKV key is this prefix joined with the file id; for example, fileId 42 gives
     * pending_scribe_attachment_42.
     */
    private companion object {
        const val mmkv_id = "pending_scribe_attachment_"
    }

    private fun pendingKey(fileId: Long): String = "$mmkv_id$fileId"

    /**
     * This is invoked on every openMmkv call rather than cached, so an MMKV that failed once is
     * tried again on the next access.
     */
    private val mmkvProvider: () -> MMKV? = { MMKV.defaultMMKV() }

    // 获取 fileId 对应的附件（先查内存，没有再查 MMKV）
    fun getAttachment(fileId: Long): ScribeAttachment? {
        // The whole lookup holds lock, so a concurrent put cannot land between the disk read and
        // the map fill.
        synchronized(lock) {
            // 先查内存缓存（最快）
            cache[fileId]?.let { return it }

            // 内存没有，查 MMKV 持久化存储
            val loaded = loadFromDisk(fileId) ?: return null

            // 加载到内存缓存，下次直接读取
            cache[fileId] = loaded
            return loaded
        }
    }

    // 使用 fileId 作为key：同一个 fileId 多次出现时
    // - key 相同 → 覆盖旧值，不会新增
    // - 只保留最新的附件内容
    // 示例:
    // 第一次写入：fileId=100 → ScribeAttachment(A)
    // 第二次写入：fileId=100 → ScribeAttachment(B)  // 覆盖！只保留B
    fun putAttachment(fileId: Long, attachment: ScribeAttachment) {
        synchronized(lock) {
            cache[fileId] = attachment

            // The map entry is set even when MMKV is unavailable, and in that case the attachment
            // survives only in memory.
            openMmkv()?.encode(
                pendingKey(fileId),
                attachment.toJson(),
            )
            SharedState.log.debug(
                "PendingScribeAttachmentStore PUT hash=${System.identityHashCode(this)} fileId=$fileId" +
                    " images=${attachment.capturedImages.size} flags=${attachment.flagList.size}" +
                    " mapKeys=${cache.keys}",
            )
        }
    }

    // 消费完 fileId 对应的附件（发送成功后删除，防止重复发送）
    fun consume(fileId: Long) {
        synchronized(lock) {
            var merged = false
            // merged only records whether the attachment existed in memory or on disk. The MMKV
            // key is removed either way.
            val fromMemory = cache.remove(fileId)
            if (fromMemory != null) {
                merged = true
            }

            // 如果内存没有，检查 MMKV 中是否有该附件
            if (!merged) {
                // The parsed value is thrown away here; the disk read serves only as an existence
                // check.
                loadFromDisk(fileId)?.let {
                    merged = true
                }
            }
            openMmkv()?.removeValueForKey(pendingKey(fileId))
            SharedState.log.debug(
                "PendingScribeAttachmentStore CONSUME hash=${System.identityHashCode(this)} " +
                    "fileId=$fileId merged=true" +
                    " removed=${merged} mapKeys=${cache.keys}",
            )
        }
    }

    private fun loadFromDisk(fileId: Long): ScribeAttachment? {
        val mmkv = openMmkv() ?: return null
        // A missing key returns null before any parsing happens.
        val json = mmkv.decodeString(pendingKey(fileId), null) ?: return null
        // Any JSON parse error returns null, so a corrupt entry behaves the same as a missing one.
        return runCatching {
            val root = JSONObject(json)
            val images = root.optJSONArray("capturedImages")?.let { array ->
                buildList(array.length()) {
                    for (i in 0 until array.length()) {
                        // Array items that are not objects are skipped, and missing fields take
                        // the opt accessors' defaults.
                        val item = array.optJSONObject(i) ?: continue
                        add(ImageUri(item.optString("uri"), item.optLong("timestamp")))
                    }
                }
            }
            val flags = root.optJSONArray("flagList")?.let { array ->
                buildList(array.length()) {
                    for (i in 0 until array.length()) {
                        val item = array.optJSONObject(i) ?: continue
                        add(FlagData(item.optLong("start"), item.optLong("end")))
                    }
                }
            }
            // An absent array becomes an empty list, so an entry with neither key loads as an
            // attachment with no images and no flags.
            ScribeAttachment(images ?: emptyList(), flags ?: emptyList())
        }.getOrNull()
    }

    private fun openMmkv(): MMKV? {
        // Exceptions thrown while opening MMKV are caught and logged, and callers receive null
        // instead.
        val result = runCatching { mmkvProvider.invoke() }
        result.exceptionOrNull()?.let {
            SharedState.log.warn(it, "PendingScribeAttachmentStore MMKV unavailable")
        }
        return result.getOrNull()
    }

    val pendingQueue = ArrayDeque<ScribeAttachment>()

    /**
     * Insertion-ordered and guarded by lock. The keys printed in debug logs follow the order in
     * which file ids were first added.
     */
    private val cache = LinkedHashMap<Long, ScribeAttachment>()

    /**
     * Public, so outside code can synchronize on the same monitor that every method of the store
     * uses.
     */
    val lock = Any()
}
