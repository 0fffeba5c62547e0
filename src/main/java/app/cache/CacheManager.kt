package app.cache

import ai.eltano.cache.PendingTodoMutation
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.TextInfo
import ai.eltano.server.model.response.CardCalendarItem
import ai.eltano.service.model.UploadStatus
import ai.eltano.websocket.model.CreateCardQueue
import java.time.YearMonth
import state.SharedState

class CacheManager(
    val store: CardIndexCache,
    private val kv: CardDetailCache,
    private val helper: CalendarCache,
    @Suppress("UNUSED_PARAMETER") audio: AudioCacheStore,
    private val draftStore: CardCreationSources,
    val cardStore: SpeakerCache,
    private val mutationStore: PendingTodoStore,
    private val todoStore: PendingTodoMerge
) {
    /** The calendar's cached month, read by the calendar screen. */
    val calendarCache: CalendarCache get() = helper

    /** The cached detail of card [cardId], or null when it is not cached. */
    fun loadCardDetail(cardId: Int): CardItem? = kv.loadCardDetail(cardId)

    /** The todo edit of card [cardId] that the server has not confirmed yet, if any. */
    fun loadPendingTodoMutation(cardId: Int): PendingTodoMutation? = mutationStore.loadPendingMutation(cardId)

    /** Forgets the pending todo edit of card [cardId] (the server has it now). */
    fun removePendingTodoMutation(cardId: Int) {
        // The key must match the one savePendingTodoMutation writes. A failure is only logged, so
        // callers cannot tell whether the edit was removed.
        runCatching {
            mutationStore.mmkv.get().removeValueForKey("pending_todo_mutation_card_$cardId")
        }.onFailure { error ->
            SharedState.DEFAULT_KEY.logError(error, "删除 pending todo mutation 失败，cardId=$cardId")
        }
    }

    /**
     * 清理缓存中的孤儿数据
     * - 删除未被保护的 card_detail_{cardId}_v1 数据
     * - 保护上传队列、索引和最近访问中的卡片不被删除
     */
    fun cleanupCache() {
        SharedState.DEFAULT_KEY.log("Cache cleanup started")

        // Every id collected here keeps its card_detail_{id}_v1 entry in step 6.
        val protectedIds = mutableSetOf<Int>()

        // 1. 检查是否存在 active draft（仅记录日志）
        // 注意：draft 的实际数据存在 STORE_CARD_CREATION 中
        val hasDraft = try {
            // Drafts add nothing to protectedIds. This check only decides the log line, and a
            // failure counts as no drafts.
            draftStore.drafts.loadDrafts().isNotEmpty()
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.logError(e, "Failed to check drafts")
            false
        }
        if (hasDraft) {
            SharedState.DEFAULT_KEY.log("Active drafts detected, draft data in STORE_CARD_CREATION is protected")
        }

        // 2. 保护上传队列中的卡片（尽力而为，失败不阻塞）
        try {
            // Only create-card items not yet COMPLETED count, and a cardId that is null or not an
            // integer is skipped. If reading the queue throws, cleanup goes on without these ids.
            val queueCardIds = draftStore.uploadQueueManager.queueFlow.value
                .filterIsInstance<CreateCardQueue>()
                .filter { it.status != UploadStatus.COMPLETED }
                .mapNotNull { it.cardId?.toIntOrNull() }
            protectedIds.addAll(queueCardIds)
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.logError(e, "Failed to get protected card IDs from upload queue")
        }

        // 3. 保护索引中的 card ID
        val indexIds = store.loadIndexedIds()
        // This read has no try around it, so an exception here ends cleanupCache before anything
        // is deleted.
        protectedIds.addAll(indexIds)

        // 4. 保护 card_detail 索引和最近访问 ID
        try {
            // This list is read before step 5 rewrites it, so ids held only by the old list are
            // still protected in this run.
            val cachedDetailIds = kv.getIntList("card_detail_index_ids_v1").toSet()
            val recentIds = kv.getIntList("card_detail_recent_ids_v1").toSet()
            protectedIds.addAll(cachedDetailIds + recentIds)
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.logError(e, "获取保护 ID 失败")
        }

        // 5. 更新索引数据
        val ids = store.loadIndexedIds()
        try {
            val idsJson = kv.tertiary.toJson(ids.toList())
            kv.getStore().encode("card_detail_index_ids_v1", idsJson)
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.logError(e, "更新索引 ID 失败")
        }

        // 6. 清理 card_detail_{cardId}_v1 格式的孤儿 key
        val orphanKeys = try {
            // For card_detail_42_v1 the middle part 42 parses, and the key is an orphan unless 42
            // is protected. The two id lists leave index_ids and recent_ids, which do not parse,
            // so they are never deleted here. A null key list counts as empty.
            kv.getStore().allKeys()?.filter { key ->
                key.startsWith("card_detail_") &&
                    key.endsWith("_v1") &&
                    key.removePrefix("card_detail_")
                        .removeSuffix("_v1")
                        .toIntOrNull()?.let { cardId -> cardId !in protectedIds } == true
            } ?: emptyList()
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.logError(e, "获取孤儿 key 失败")
            emptyList()
        }

        if (orphanKeys.isNotEmpty()) {
            try {
                // The try wraps the whole loop, so the first failing removal stops the rest.
                orphanKeys.forEach { key -> kv.getStore().removeValueForKey(key) }
            } catch (e: Exception) {
                SharedState.DEFAULT_KEY.logError(e, "删除 key 失败，keys=$orphanKeys")
            }
        }

        // orphanKeys.size counts the keys found, which can exceed those actually removed.
        SharedState.DEFAULT_KEY.log("CacheManager cleanup 完成，orphanKeys=${orphanKeys.size}，protectedIds=${protectedIds.size}")
    }


    fun applyPendingTodo(card: CardItem): CardItem {
        val mutation = todoStore.pendingStore.loadPendingMutation(card.id) ?: return card
        val merged = PendingTodoMerge.mergeTodo(
            card.category?.id,
            card.todoInfo,
            mutation
        )
        return merged?.let { card.copy(todoInfo = it) } ?: card
    }

    /**
     * Same overlay as applyPendingTodo, for calendar items.
     */
    fun applyPendingTodoToCalendar(card: CardCalendarItem): CardCalendarItem {
        val mutation = todoStore.pendingStore.loadPendingMutation(card.id) ?: return card
        val merged = PendingTodoMerge.mergeTodo(
            card.category?.id,
            card.todoInfo,
            mutation
        )
        return merged?.let { card.copy(todoInfo = it) } ?: card
    }

    /**
     * Only one month stays cached. After the month's list and calendar_cached_month_v1 are
     * written, every other key that starts with calendar_month_ and ends with v1 is deleted.
     */
    fun cacheCalendarMonth(month: YearMonth, cards: ArrayList<CardCalendarItem>) {
        val key = CalendarCache.monthKey(month)
        val json = helper.json.toJson(cards)
        helper.mmkv.get().encode(key, json)
        helper.mmkv.get().encode("calendar_cached_month_v1", CalendarCache.monthValue(month))
        val keyToKeep = CalendarCache.monthKey(month)
        val allKeys = helper.mmkv.get().allKeys() ?: emptyArray()
        allKeys.filter { it.startsWith("calendar_month_") && it.endsWith("v1") && it != keyToKeep }
            .forEach { obsoleteKey -> helper.mmkv.get().removeValueForKey(obsoleteKey) }
    }

    /**
     * 记录最近访问的 Card，用于 LRU 缓存管理
     * - 保存 Card 详情，并将 cardId 添加到最近访问列表头部
     * - 限制列表最大容量为 50 条，超出部分自动删除
     * @param card 最近访问的卡片
     */
    fun recordRecentAccess(card: CardItem) {
        val cardId = card.id
        // The detail is written outside the try, so a failure here is not caught below.
        kv.saveCardDetail(card)
        try {
            // 从缓存获取当前的最近访问 ID 列表
            val recentIds = kv.getIntList("card_detail_recent_ids_v1")
                .toMutableList()

            // 如果已经存在，先移除（为了移动到头部）
            recentIds.remove(cardId)

            // 添加到头部
            recentIds.add(0, cardId)

            // 限制最大数量为 50 条
            val maxSize = 50
            // Example: with [7, 3, 9] stored and card 3 opened, the list becomes [3, 7, 9]. When
            // the list reaches 51 ids, the oldest drops off, and its detail stays until
            // cleanupCache finds it unprotected.
            val trimmedIds = if (recentIds.size > maxSize) {
                recentIds.subList(0, maxSize)
            } else {
                recentIds
            }

            // 保存回缓存
            val idsJson = kv.tertiary.toJson(trimmedIds)
            kv.getStore().encode("card_detail_recent_ids_v1", idsJson)
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.logError(e, "记录访问失败，cardId=$cardId")
        }
    }


    /**
     * 保存未完成 Todo 列表到缓存 (MMKV)
     * @param cards 未完成 Todo 卡片列表
     */
    fun cacheIncompleteTodos(cards: ArrayList<CardItem>) {
        // Writes the list JSON and a _ts entry with the save time in epoch milliseconds, then
        // stores and indexes every card through cacheCards.
        val json = store.json.toJson(cards)
        store.getMmkv().encode("card_index_incomplete_todos_v1", json)
        store.getMmkv().encode("card_index_incomplete_todos_v1_ts", System.currentTimeMillis())
        cacheCards(cards)
    }

    /**
     * 保存按 Category 筛选的卡片列表到缓存 (MMKV)
     * @param cards 当前 Category 的卡片列表
     * @param categoryId 当前 Category ID
     */
    fun cacheListByCategory(cards: ArrayList<CardItem>, categoryId: Int) {
        // Each category gets its own list key and its own _ts key.
        val key = "card_index_list_cat_${categoryId}_v1"
        val json = store.json.toJson(cards)
        store.getMmkv().encode(key, json)
        store.getMmkv().encode("${key}_ts", System.currentTimeMillis())
        cacheCards(cards)
    }

    /**
     * 保存按 Tag 筛选的卡片列表到缓存 (MMKV)
     * @param cards 当前 Tag 的卡片列表
     * @param tagId 当前 Tag ID
     */
    fun cacheListByTag(cards: ArrayList<CardItem>, tagId: Int) {
        // Tags follow the same pattern under card_index_tag_.
        val key = "card_index_tag_${tagId}_v1"
        val json = store.json.toJson(cards)
        store.getMmkv().encode(key, json)
        store.getMmkv().encode("${key}_ts", System.currentTimeMillis())
        cacheCards(cards)
    }

    /**
     * 保存 pending todo mutation 到缓存
     * @param mutation PendingTodoMutation 对象
     */
    fun savePendingTodoMutation(mutation: PendingTodoMutation) {
        val cardId = mutation.cardId
        runCatching {
            // There is one entry per card id, so a new edit for the same card replaces the old
            // one. Failures are only logged.
            mutationStore.mmkv.get().encode("pending_todo_mutation_card_$cardId", mutationStore.json.toJson(mutation))
        }.onFailure { error ->
            SharedState.DEFAULT_KEY.logError(error, "保存 pending todo mutation 失败，cardId=$cardId")
        }
    }

    /**
     * 保存 CardItem 列表到缓存
     * @param cards CardItem 列表
     */
    fun cacheCards(cards: ArrayList<CardItem>) {
        // Each incoming card overwrites its stored detail, except that transcription richness
        // decides textInfo. Richness is 2 with transcriptionJson, 1 with a non-blank
        // transcription, and 0 otherwise.
        cards.forEach { inCache ->
            val basic = kv.loadCardDetail(inCache.id)
            // 合并：优先使用 transcription 更完整的版本
            val card = if (basic != null) {
                val bt = basic.textInfo
                val ct = inCache.textInfo
                // If either side lacks textInfo, the incoming one is used, or the stored one when
                // the incoming is null.
                val mergedTextInfo = if (bt != null && ct != null) {
                    fun richness(t: TextInfo): Int = when {
                        t.transcriptionJson != null -> 2
                        !t.transcription.isNullOrBlank() -> 1
                        else -> 0
                    }
                    val basicRichness = richness(bt)
                    val cacheRichness = richness(ct)
                    // Example: if the stored detail scores 2 and the incoming card 0, the
                    // non-blank incoming summary is kept and the transcription comes from the
                    // stored detail. On a tie, the incoming textInfo wins whole.
                    if (basicRichness > cacheRichness) {
                        // basic 的 transcription 更完整，只替换 transcription 相关字段，
                        // 保留 cache 的 summary（可能已更新）
                        TextInfo(
                            summary = ct.summary?.takeIf { it.isNotBlank() } ?: bt.summary,
                            transcription = bt.transcription?.takeIf { it.isNotBlank() } ?: ct.transcription,
                            transcriptionJson = bt.transcriptionJson ?: ct.transcriptionJson
                        )
                    } else {
                        ct
                    }
                } else ct ?: bt
                // A copy is made only when the merged value is not equal to the incoming one.
                if (mergedTextInfo != inCache.textInfo) inCache.copy(textInfo = mergedTextInfo) else inCache
            } else {
                inCache
            }
            kv.saveCardDetail(card)
        }

        val cardIds = cards.map { it.id }.toSet()
        try {
            // Adds these ids to the detail index that cleanupCache protects, with duplicates
            // dropped by the set. A failure is logged, and the details saved above stay unindexed.
            val existingIds = kv.getIntList("card_detail_index_ids_v1").toMutableSet()
            existingIds.addAll(cardIds)
            kv.getStore().encode(
                "card_detail_index_ids_v1",
                kv.tertiary.toJson(existingIds.toList())
            )
        } catch (e: Exception) {
            SharedState.DEFAULT_KEY.logError(e, "增量添加索引 ID 失败")
        }
    }

}
