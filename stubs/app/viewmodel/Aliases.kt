// Stands for AndroidX Lifecycle classes and functions under the invented / minified names of the first
// commit (package app.viewmodel). Kotlin files only; Java names the real type.
package app.viewmodel

import androidx.lifecycle.viewModelScope as lifecycleViewModelScope
import kotlinx.coroutines.CoroutineScope

typealias ViewModel = androidx.lifecycle.ViewModel
typealias t0_2 = androidx.lifecycle.ViewModel
typealias LifecycleOwner = androidx.lifecycle.LifecycleOwner
typealias LifecycleOwner3 = androidx.lifecycle.LifecycleOwner
typealias s_2 = androidx.lifecycle.LifecycleOwner
typealias HasDefaultViewModelProviderFactory = androidx.lifecycle.HasDefaultViewModelProviderFactory
typealias PreferenceStore = androidx.lifecycle.SavedStateHandle
typealias k0_2 = androidx.lifecycle.SavedStateHandle
typealias y0_2 = androidx.lifecycle.ViewModelStore

/** androidx.lifecycle.viewModelScope */
val androidx.lifecycle.ViewModel.viewModelScope: CoroutineScope
    get() = lifecycleViewModelScope

/** Minified ViewModelKt host: h(viewModel) = viewModelScope. */
object n0_2 {
    @JvmStatic
    fun h(viewModel: androidx.lifecycle.ViewModel): CoroutineScope = viewModel.lifecycleViewModelScope
}

/** androidx.lifecycle.ViewModelKt under an invented name. */
object ViewModelScopeKt {
    @JvmStatic
    fun viewModelScope(viewModel: androidx.lifecycle.ViewModel): CoroutineScope = viewModel.lifecycleViewModelScope

    @JvmStatic
    fun getViewModelScope(viewModel: androidx.lifecycle.ViewModel): CoroutineScope = viewModel.lifecycleViewModelScope
}
