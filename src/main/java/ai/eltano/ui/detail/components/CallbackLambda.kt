/*
 * Adapts a two-argument callback to one of three fixed signatures chosen by kind: an index and a
 * flag, a SaverScope save step, or a file error handler. Each branch casts its arguments to its
 * own types before forwarding, so arguments of another type throw ClassCastException.
 */
package ai.eltano.ui.detail.components

import androidx.compose.runtime.saveable.SaverScope
import java.io.File
import java.io.IOException

class CallbackLambda(
  val kind: Int,
  private val callback: ((Any?, Any?) -> Any?)?
) : (Any?, Any?) -> Any? {
  override fun invoke(p1: Any?, p2: Any?): Any? {
    when (kind) {
      0 -> {
        val index = p1 as Int
        val action = p2 as Boolean
        callback?.invoke(index, action)
      }

      1 -> {
        val scope = p1 as SaverScope
        val persistedItemInfo = p2
        val listToDrop = callback?.invoke(scope, persistedItemInfo) as List<*>

        listToDrop.forEachIndexed { index, any ->
          if (any != null) {
            // Null entries are skipped, and every non-null entry must pass canBeSaved or require
            // throws IllegalArgumentException naming its index.
            require(scope.canBeSaved(any)) { "item at index $index can't be saved: $any" }
          }
        }
        // An empty result becomes null; otherwise the list is copied into a new ArrayList.
        return if (listToDrop.isEmpty()) null else ArrayList(listToDrop)
      }
      else -> {
        val file = p1 as File
        val exception = p2 as IOException
        val action = callback!!.invoke(file, exception)
        // Only TERMINATE throws; any other returned action falls through to return Unit.
        if (action == OnErrorAction.TERMINATE) {
          throw FileSystemException(file, null, null)
        }
      }
    }
    return Unit
  }
}
