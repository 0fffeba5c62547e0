package app.cache

import ai.eltano.cache.PendingTodoMutation
import ai.eltano.server.model.TodoInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.tencent.mmkv.MMKV
import javax.inject.Provider
import state.SharedState

/**
 * Todo edits not yet confirmed by the server (MMKV "pending_todo_mutations"): at most one
 * mutation per card, as JSON under `pending_todo_mutation_card_{cardId}`.
 */
class PendingTodoStore(mmkvProvider: Provider<*>, moshi: Moshi) {

    @Suppress("UNCHECKED_CAST")
    val mmkv: Provider<MMKV> = mmkvProvider as Provider<MMKV>

    val json: JsonAdapter<PendingTodoMutation> = moshi.adapter(PendingTodoMutation::class.java)

    /** The pending mutation of card [cardId]; null when there is none or it can't be read. */
    fun loadPendingMutation(cardId: Int): PendingTodoMutation? {
        return runCatching {
            mmkv.get().decodeString("pending_todo_mutation_card_$cardId", null)
                ?.let { json.fromJson(it) }
        }.getOrElse { error ->
            SharedState.DEFAULT_KEY.logWarn("读取 pending todo mutation 失败，cardId=$cardId: ${error.message}")
            null
        }
    }
}

/** Applies the pending todo edits of [pendingStore] to cards read from the server or the cache. */
class PendingTodoMerge(val pendingStore: PendingTodoStore) {

    companion object {
        /**
         * The todo of a card of category [categoryId] with [mutation] applied: null unless the card
         * is a todo (category 1) with todo info. Each field the mutation leaves null keeps the
         * value from [info].
         */
        @JvmStatic
        fun mergeTodo(categoryId: Int?, info: TodoInfo?, mutation: PendingTodoMutation): TodoInfo? {
            if (categoryId != 1 || info == null) {
                return null
            }
            return info.copy(
                name = mutation.todoName ?: info.name,
                isCompleted = mutation.isCompleted ?: info.isCompleted,
                children = mutation.children ?: info.children,
            )
        }
    }
}
