package base

import androidx.lifecycle.ViewModel

/**
 * Common base of the app's view models (login, settings, device screens, discussion).
 */
abstract class BaseViewModel : ViewModel()
