package app.cardlist

import app.card.Card
import cardmapper.toCardItem

/**
 * Puts the card's current (optimistic) state into the card cache, merged with a cached detail as
 * [app.cache.CacheManager.cacheCards] does, so a reopened card shows the change at once.
 */
fun CardListViewModel.cacheCard(card: Card) {
    cacheManager.cacheCards(arrayListOf(card.toCardItem()))
}
