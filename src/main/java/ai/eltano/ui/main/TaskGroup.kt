/*
 * Task groups, each with a sort priority, folding flags and a title string resource that is
 * resolved per context.
 */
package ai.eltano.ui.main

import ai.eltano.R
import android.content.Context

/**
 * 任务分组枚举
 */
enum class TaskGroup(
    val titleRes: Int,  // 存储字符串资源ID
    val priority: Int,
    val canFold: Boolean = false,  // 是否可折叠
    val defaultFolded: Boolean = false  // 默认是否折叠
) {
    IMPORTANT(R.string.task_group_important, 1),
    ONGOING(R.string.task_group_ongoing, 2),
    UPCOMING(R.string.task_group_upcoming, 3),
    OVERDUE(R.string.task_group_overdue, 4),
    /**
     * Only INBOX and DONE can fold, and only DONE starts folded; priorities run 1 through 6 in
     * declaration order.
     */
    INBOX(R.string.task_group_inbox, 5, canFold = true),             // 收件箱，可折叠
    DONE(R.string.task_group_done, 6, canFold = true, defaultFolded = true);  // 完成，可折叠，默认折叠

    /**
     * 获取分组标题
     * @param context Context用于获取字符串资源
     * @return 对应语言的分组标题
     */
    fun getTitle(context: Context): String {
        // The title is resolved at call time, so it follows the context's current locale.
        return context.getString(titleRes)
    }
}
