package ai.eltano.ui.detail

/**
 * The card detail screen's view model: the Hilt provider and the screen's lambdas name it
 * CardDetailViewModel, and [DetailViewModel] is the class with that constructor.
 */
typealias CardDetailViewModel = DetailViewModel
