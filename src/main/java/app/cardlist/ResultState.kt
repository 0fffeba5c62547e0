package app.cardlist

/**
 * Base of the one-off results the recording screen reports (such as [ErrorResult2], shown as a
 * toast and then cleared) and of the list's [ViewMode] values, which share it in the app's build.
 */
abstract class ResultState
