package app.cardlist

/**
 * Base of the card list's screen states; [IdleState] is the state before anything was chosen
 * (the record view model's initial sort mode).
 */
abstract class CardListScreen
