/*
 * Holds one progress snapshot of a card WebSocket response: status, final state, card, and success
 * and error flags.
 */
package app.cardupload

import ai.eltano.server.model.CardItem

data class WsCardResponseProgress(
    val code: Int,
    val msg: String,
    val dataType: Int?,
    val status: String?,
    val finalState: Int?,
    val mediaId: String?,
    val card: CardItem?,
    val isSuccessFinal: Boolean,
    val isError: Boolean
)
