package m1

import androidx.lifecycle.ViewModel

/**
 * The Hilt view model of SwitchingProvider2 case 23 (key "m1.b" in the first commit's key map),
 * built with no arguments. Its members were not kept in the tree and nothing here reads any, so it
 * is only registered under its class name for hiltViewModel().
 */
class ThemePreferences : ViewModel()
