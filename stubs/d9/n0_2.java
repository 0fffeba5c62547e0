package d9;

/**
 * R8 merge host (minified name) of AndroidX Lifecycle top-level functions; per member:
 * h(viewModel) = androidx.lifecycle.ViewModelKt.getViewModelScope.
 */
public final class n0_2 {
    private n0_2() {
    }

    public static kotlinx.coroutines.CoroutineScope h(androidx.lifecycle.ViewModel viewModel) {
        return androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel);
    }
}
