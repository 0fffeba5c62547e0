// Stands for AndroidX Lifecycle classes under the minified names of the first commit. Kotlin files only;
// Java names the real type.
package d9

typealias t0_2 = androidx.lifecycle.ViewModel
typealias s_2 = androidx.lifecycle.LifecycleOwner
typealias m_2 = androidx.lifecycle.Lifecycle.Event
typealias k0_2 = androidx.lifecycle.SavedStateHandle
