/*
 * Collects flow values for a DiscussViewModel. Kind 0 turns a tag list into tabs and reorders them
 * by a saved order, while any other kind takes a number and clears the loading flag.
 */
package app.cardlist

import ai.eltano.R
import ai.eltano.server.model.response.Tag
import android.graphics.Color
import app.prefs.SharedPrefs
import kotlinx.coroutines.flow.FlowCollector
import state.c_2

/** 标签流收集器 */
class TagFlowCollector(val viewModel: DiscussViewModel, val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val tags = value as List<Tag>
                // The tags are stored first and then read back, so the tabs below are built from
                // reloadTrigger's value.
                viewModel.reloadTrigger.value = tags

                // 按照Tag顺序生成tabs，只显示cardCount > 0的标签
                val tagTabs = viewModel.reloadTrigger.value
                    .filter { it.cardCount > 0 }
                    .map { tag ->
                        val tagColor = androidx.compose.ui.graphics.Color(Color.parseColor(tag.color))
                        // Tab ids take the form tag_ followed by the tag id, which is what the
                        // saved order below matches against.
                        TabPage(
                            tag.name ?: "",
                            R.drawable.ic_circle,
                            R.drawable.ic_circle,
                            "tag_${tag.id}",
                            true,
                            tagColor,
                            tagColor
                        )
                    }

                // 合并现有的tabs和标签tabs
                val mergedTabs = tagTabs + viewModel.defaultTabs

                // Tag tabs come before the default tabs unless a saved order says otherwise.
                viewModel.tabsState.value = mergedTabs

                // 应用保存的Tab顺序
                val savedOrder = try {
                    val order = SharedPrefs.string("tab_order")
                    if (order.isNotEmpty()) {
                        // Empty pieces are dropped, so tag_2,,tag_1 gives [tag_2, tag_1]. An empty
                        // preference means no reordering.
                        order.split(",").filter { it.isNotEmpty() }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    // On failure the merged order set above stays in place.
                    c_2.a.d(e, "加载Tab顺序失败")
                    null
                }
                if (savedOrder != null) {
                    val remainingTabs = viewModel.tabsState.value.toMutableList()
                    val orderedTabs = ArrayList<TabPage>()
                    // Saved ids with no tab are skipped, and tabs missing from the order keep
                    // their merged order at the end. For example, tabs [tag_1, tag_2, tag_3] with
                    // order tag_3,tag_1 become [tag_3, tag_1, tag_2].
                    for (id in savedOrder) {
                        val tab = remainingTabs.firstOrNull { it.id == id }
                        if (tab != null) {
                            orderedTabs.add(tab)
                            remainingTabs.remove(tab)
                        }
                    }
                    // 添加新标签Tab（不在保存顺序中的）
                    orderedTabs.addAll(remainingTabs)

                    // Only a changed order is written back and logged.
                    if (orderedTabs != viewModel.tabsState.value) {
                        viewModel.tabsState.value = orderedTabs
                        c_2.a.b("已应用保存的Tab顺序")
                    }
                }
            }
            else -> {
                (value as Number).toLong()
                viewModel.setLoading(false)
            }
        }
    }
}
