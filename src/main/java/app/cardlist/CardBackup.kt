package app.cardlist

import app.card.Card

/**
 * Backup of a card together with its indices.
 */
data class CardBackup(
    val card: Card,
    val taskIndex: Int,
    val listenerIndex: Int,
    val ideaIndex: Int,
    val tagIndices: LinkedHashMap<String, Int>
)
