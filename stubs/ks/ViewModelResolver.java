package ks;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.ViewModelKt;
import kotlin.reflect.KClass;

/**
 * Stands for the view-model lookup the minified screens call (was Koin's resolveViewModel): resolve(class,
 * owner, key, factory, extras, c) = androidx.lifecycle.viewmodel.compose.viewModel(class, owner, key, factory,
 * extras); the factory is Hilt's (com.google.android.gms.internal.measurement.j4_2.u).
 */
public final class ViewModelResolver {
    private ViewModelResolver() {
    }

    public static ViewModel resolve(KClass modelClass, ViewModelStoreOwner owner, String key, Object factory,
            CreationExtras extras, Composer composer) {
        return ViewModelKt.viewModel(modelClass, owner, key, (ViewModelProvider.Factory) factory, extras, composer, 0, 0);
    }
}
