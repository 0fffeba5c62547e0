/*
 * Emits the grouped task list into a LazyListScope. Each group gets a header item. Only an
 * expanded group adds its sorted cards and, when enabled, a loading indicator. Fold state lives in
 * the shared SnapshotStateMap, and the header receives both the map and the resolved folded value.
 * A group missing from the map falls back to its default.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.server.model.response.Tag
import ai.eltano.ui.component.ComponentHelper
import ai.eltano.ui.main.TaskGroup
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import app.card.Card

/** 任务列表的分组展示：每组一个可折叠的标题，展开时按分组排序显示任务卡片 */
class TaskGroupsContent(
    private val groups: List<GroupedTaskItem>,
    private val foldedState: SnapshotStateMap<TaskGroup, Boolean>,
    private val loadingEnabled: Boolean,
    private val searchText: String,
    private val onTaskClick: (Card) -> Unit,
    private val onTaskLongClick: (Card) -> Unit,
    private val onHeaderAction: (Card, String) -> Unit,
    private val onItemSelect: (String) -> Unit,
    private val tags: State<List<Tag>>,
    private val onItemMove: (Card) -> Unit,
    private val onItemDrop: (Card, Boolean) -> Unit,
    private val itemContent: (Card, Boolean, Boolean) -> Unit,
    private val onItemClick: (Card) -> Unit,
    private val onEdit: (Card) -> Unit,
    private val navigator: SharedTransitionScope,
    private val actions: AnimatedVisibilityScope
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Destructuring takes the group and its cards from GroupedTaskItem's first two components.
        groups.forEach { groupItem ->
            val (group, groupCards) = groupItem
            // 未记录折叠状态时使用分组默认值
            val collapsed = foldedState[group] ?: group.defaultFolded
            // Header keys are "header_" plus the group name, so group names must be unique within
            // the list.
            val headerKey = ComponentHelper.concatTwo("header_", group.name)
            scope.item(key = headerKey) {
                TaskGroupHeader(
                    group = groupItem,
                    foldedState = foldedState,
                    folded = collapsed
                )
            }
            // A collapsed group contributes only its header: no cards and no loading indicator.
            if (!collapsed) {
                // ONGOING, UPCOMING and OVERDUE sort with TaskCardComparator(0), and every other
                // group uses TaskCardComparator(1). sortedWith returns a new list and leaves
                // groupCards untouched.
                val sortedCards = when (group) {
                    TaskGroup.ONGOING, TaskGroup.UPCOMING, TaskGroup.OVERDUE ->
                        groupCards.sortedWith(TaskCardComparator(0))

                    else ->
                        groupCards.sortedWith(TaskCardComparator(1))
                }
                val keyOf = CardItemKey(3)
                val contentTypeOf = CardItemKey(4)
                val itemBody = TaskCardComposable(
                    sortedCards,
                    searchText,
                    onTaskClick,
                    onTaskLongClick,
                    onHeaderAction,
                    onItemSelect,
                    tags,
                    onItemMove,
                    onItemDrop,
                    itemContent,
                    onItemClick,
                    onEdit,
                    navigator,
                    actions
                )
                // Count, keys and body all use sortedCards, so index i means the same card in all
                // three. A card listed in two expanded groups would repeat a key.
                scope.items(
                    count = sortedCards.size,
                    key = { index -> keyOf(sortedCards[index]) },
                    contentType = { index -> contentTypeOf(sortedCards[index]) }
                ) { index ->
                    itemBody(this, index)
                }
                // The indicator checks groupCards, not the sorted copy, and uses a per-group key.
                // Each expanded, non-empty group therefore gets its own indicator while loading is
                // enabled.
                if (loadingEnabled && groupCards.isNotEmpty()) {
                    scope.item(
                        key = ComponentHelper.concatTwo("loading_indicator_todo_", group.name),
                        content = todoLoadingIndicator
                    )
                }
            }
        }
    }
}
