/*
 * Packs five unrelated behaviours into one single-argument function, chosen by kind. Each branch
 * reinterprets the untyped fields params, item and viewModel. Kind 0 fills a lazy list with
 * speaker rows, 1 forwards a speaker edit, 2 submits text input, 3 draws content and then an
 * overlay, and any other kind builds a SheetState from p1. Every branch returns Unit except the
 * last, which returns the new SheetState.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.CardItem
import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.component.ListGetter
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.scale
import input.submitInput

class DetailLambda(
  val params: Any,
  val enabled: Boolean,
  val item: Any?,
  val viewModel: Any?,
  val kind: Int
) : (Any?) -> Any? {

  /**
   * Fixes kind to 0 and stores the speaker list in params and the click callback in viewModel.
   */
  constructor(items: List<SpeakerListItem>, item: CardItem, enabled: Boolean, onClick: OnClickCallback) :
    this(items, enabled, item, onClick, 0)

  /**
   * Takes the same fields as the primary constructor, with params restricted to a Function.
   */
  constructor(enabled: Boolean, params: Function<*>, item: Any?, viewModel: Any?, kind: Int) :
    this(params, enabled, item, viewModel, kind)

  override fun invoke(p1: Any?): Any? {
    when (kind) {
      0 -> {
        val items = params as List<SpeakerListItem>
        val item = item as CardItem
        val viewModel = viewModel as OnClickCallback
        val lazyColumn = p1 as LazyListScope
        // The rows get no keys, so Compose identifies each speaker row by its position.
        lazyColumn.items(count = items.size, key = null,
          contentType = ListGetter(items, 2),
          itemContent = TranscriptionItemLambda (items = items, card = item, editing = enabled, onClick = viewModel)
        )
      }

      1 -> {
        val callback = params as (String, String) -> Unit
        val speaker = item as SpeakerListItem
        val text = viewModel as String
        // When enabled is false, the edit is dropped without calling the callback.
        if (enabled) callback(speaker.id, text)
      }

      2 -> {
        val onDone = params as (String) -> Unit
        val state = item as r6.i2_2
        val focus = viewModel as androidx.compose.runtime.MutableState<Any?>
        submitInput(onDone, enabled, state, focus)
      }

      3 -> {
        val function = params as () -> Boolean
        val shape = item as y5.e_2
        val fill = viewModel as y5.j
        val drawScope = p1 as ContentDrawScope
        drawScope.drawContent()
        // The content is always drawn first; the overlay follows only when the function returns
        // true.
        if (function()) {
          if (enabled) {
            // Mirrored horizontally around the center.
            drawScope.scale(-1f, 1f) { c(shape, fill) }
          } else {
            drawScope.c(shape, fill)
          }
        }
      }

      else -> {
        val partial = params as () -> Boolean
        val isLoading = item as () -> Boolean
        val onDismiss = viewModel as Function1<String, Unit>
        return androidx.compose.material3.SheetState(enabled, partial, isLoading, p1 as androidx.compose.material3.SheetValue, onDismiss)
      }
    }
    return Unit
  }
}
