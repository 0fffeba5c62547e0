package app.briralia

/**
 * State of a voice ask (BriraLia): [IdleState] before and between runs, [ReadyState] with the
 * recognised text, [ErrorState] with the reason it stopped.
 */
abstract class CardCategoryCompanion
