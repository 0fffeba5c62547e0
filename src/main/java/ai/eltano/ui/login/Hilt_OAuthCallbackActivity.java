package ai.eltano.ui.login;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The Hilt base of OAuthCallbackActivity (what the Hilt Gradle plugin generates for an
 * @AndroidEntryPoint activity): injects the activity through the activity component as soon as it
 * has a context (ActivityInjectionListener kind 0, before onCreate), keeps the retained saved-state
 * holder, and makes its view models (AuthViewModel) come from the Hilt view model factory.
 */
public abstract class Hilt_OAuthCallbackActivity extends ComponentActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /** Set by ActivityInjectionListener before it injects, so the activity is injected once. */
    public boolean injected = false;

    private SavedStateHandleHolder savedStateHandleHolder;

    protected Hilt_OAuthCallbackActivity() {
        super();
        addOnContextAvailableListener(new ActivityInjectionListener(this, 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
        if (savedStateHandleHolder.isInvalid()) {
            savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /** Created on first use; the volatile field lets other threads see it without the lock. */
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
