/*
 * Reads the composition's current ViewModelStoreOwner through the caller's Composer.
 */
package h9;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;

/** Stands for androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner: current(c) = LocalViewModelStoreOwner.current. */
public final class LocalViewModelStoreOwnerHolder {
    private LocalViewModelStoreOwnerHolder() {
    }

    public static ViewModelStoreOwner current(Composer composer) {
        return LocalViewModelStoreOwner.INSTANCE.getCurrent(composer, 0);
    }
}
