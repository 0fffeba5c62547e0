package ai.eltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ai.eltano.ui.detail.DetailViewModel;
import ai.eltano.ui.login.AuthViewModel;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.cardlist.CardListViewModel;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

import java.util.Map;

import org.junit.Test;

/**
 * The Hilt view model maps of the activity component and the view model component are keyed by
 * the view models' real class names, so HiltViewModelFactory finds a view model by its class.
 */
public class HiltViewModelKeysTest {

    private final AppComponentImpl appComponent = new AppComponentImpl(new ApplicationContextModule(null));
    private final ComponentImpl retainedComponent = new ComponentImpl(appComponent);

    @Test
    public void activityKeySetNamesTheViewModelClasses() {
        Map<Class<?>, Boolean> keys = new ActivityInjector(appComponent, retainedComponent).getViewModelKeys();
        assertEquals(28, keys.size());
        assertTrue(keys.containsKey(DetailViewModel.class));
        assertTrue(keys.containsKey(AuthViewModel.class));
        assertTrue(keys.containsKey(CardListViewModel.class));
        assertFalse(keys.containsKey(ViewModel.class));
    }

    @Test
    public void viewModelMapHandsOutTheProviderOfTheClassIndex() {
        ViewModelComponentImpl viewModelComponent =
                new ViewModelComponentImpl(appComponent, retainedComponent, new SavedStateHandle());
        Map<Class<?>, javax.inject.Provider<ViewModel>> providers = viewModelComponent.getHiltViewModelMap();
        assertEquals(28, providers.size());
        assertSame(viewModelComponent.recordDetailViewModelProvider, providers.get(DetailViewModel.class));
        assertEquals(10, ((SwitchingProvider2) providers.get(DetailViewModel.class)).index);
        assertEquals(14, ((SwitchingProvider2) providers.get(AuthViewModel.class)).index);
        assertEquals(5, ((SwitchingProvider2) providers.get(CardListViewModel.class)).index);
    }
}
