/*
 * Provides one-argument callbacks over two shared MutableStates, with variant picking the body:
 * text entry, checkbox counting, focus tracking, or adding picked image Uris as attachments. Each
 * body casts its argument and the states' current values to the types it expects and returns Unit.
 */
package ai.eltano.ui.login

import ai.eltano.server.model.request.AttachmentInfo
import android.net.Uri
import androidx.compose.runtime.MutableState
class LoginInputCallbacks(
  val firstState: MutableState<Any?>,
  val secondState: MutableState<Any?>,
  // Selects which callback body runs.
  val variant: Int,
) : Function1<Any?, Any?> {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(arg: Any?): Any? {
    when (variant) {
      0 -> {
        val value = arg as String
        firstState.value = value
        secondState.value = false
        return Unit
      }
      1 -> {
        val checked = arg as Boolean
        firstState.value = checked
        if (checked) {
          // Only a true value is counted: a count of 2 becomes 3, while unchecking leaves the
          // count unchanged.
          secondState.value = (secondState.value as Number).toInt() + 1
        }
        return Unit
      }
      2 -> {
        val focusState = arg as androidx.compose.ui.focus.FocusState
        val focused = focusState.isFocused
        if (focused) {
          firstState.value = true
        } else if (firstState.value as Boolean) {
          secondState.value = false
        }
        return Unit
      }
      else -> {
        val uris = arg as List<*>
        if (!uris.isEmpty()) {
          // At most four attachments are kept.
          var remaining = 4 - (firstState.value as List<*>).size
          if (remaining < 0) {
            remaining = 0
          }
          if (remaining != 0) {
            val taken = uris.take(remaining)
            val attachments = ArrayList<AttachmentInfo>(hl.q_2.m0(10, taken))
            for (uri in taken as Iterable<Uri>) {
              val text = uri.toString()
              attachments.add(AttachmentInfo("image", text))
            }
            // For example, three existing attachments and five Uris leave one free slot, so one
            // Uri is wrapped as an image AttachmentInfo and the raw Uri is also appended to the
            // second list, with both lists capped at four.
            firstState.value = ((firstState.value as List<*>) + attachments).take(4)
            secondState.value = ((secondState.value as List<*>) + taken).take(4)
          }
        }
        return Unit
      }
    }
  }
}
