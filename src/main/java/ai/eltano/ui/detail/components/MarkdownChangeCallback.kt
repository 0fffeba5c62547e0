/*
 * Handles markdown changes: every change is logged, and only user edits are saved into the view
 * model and then forwarded with the item's id.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.CardItem
import ai.eltano.ui.detail.DetailViewModel
import state.SharedState

class MarkdownChangeCallback(
  private val owner: DetailViewModel,
  private val callback: ((Int, String) -> Unit)?,
  private val item: CardItem,
  val kind: Int
) : (String, Boolean) -> Unit {
  override fun invoke(markdown: String, isUserEdit: Boolean) {
    SharedState.log("onMarkdownChange isUserEdit=$isUserEdit \n$markdown")
    if (isUserEdit) {
      // 保存到 ViewModel
      owner.updateMarkdown(markdown)
      callback?.invoke(item.id, markdown)
    }
  }
}
