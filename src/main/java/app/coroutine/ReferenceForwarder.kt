/*
 * Forwards one callback argument by kind: 0 sends an ActionCode's value to a DataStoreIOError, any
 * other kind passes a ContentItem to a ContentHandler.
 */
package app.coroutine

import actions.ActionCode
import handlers.ContentHandler
import payload.ContentItem

/**
 * The receiver and the argument must fit kind, or the casts in invoke throw ClassCastException.
 */
class ReferenceForwarder(@JvmField val receiver: Any, @JvmField val kind: Int) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        when (kind) {
            0 -> {
                val responseData = (state as ActionCode).value
                (receiver as DataStoreIOError).performAction(responseData)
            }
            else -> {
                val v = state as ContentItem
                (receiver as ContentHandler).handle(v)
            }
        }
    }
}
