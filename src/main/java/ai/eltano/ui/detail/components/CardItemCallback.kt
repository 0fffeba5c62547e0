/*
 * Binds a CardItem to an (id, value) callback, so a caller that reports a single value has it
 * forwarded together with item.id. The kind only selects the cast: 0 expects a Boolean, 4 a List,
 * and every other kind a String.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.CardItem

class CardItemCallback (
  private val callback: ((Int, Any) -> Unit)?,
  private val item: CardItem,
  val kind: Int,
): (Any?) -> Unit {
  override fun invoke(p1: Any?) {
    when (kind) {
      0 -> {
        val confirmedFlag = p1 as Boolean
        callback?.invoke(item.id, confirmedFlag)
      }
      1 -> {
        val title = p1 as String
        callback?.invoke(item.id, title)
      }
      2 -> {
        val title = p1 as String
        callback?.invoke(item.id, title)
      }
      3 -> {
        val newName = p1 as String
        callback?.invoke(item.id, newName)
      }
      4 -> {
        val children = p1 as List<*>
        callback?.invoke(item.id, children)
      }
      else -> {
        val title = p1 as String
        callback?.invoke(item.id, title)
      }
    }
  }
}
