/*
 * Activity-scoped component that fills the injected fields of this app's activities and supplies
 * what Hilt's default view model factory needs. It keeps the application component and the
 * activity-retained component it was built from, and passes both into every view model component
 * builder it creates. getHiltInternalFactoryFactory joins the key map from getViewModelKeys with a
 * new builder, and it rebuilds both on each call. Only MainActivity receives dependencies; the
 * debug login and OAuth callback inject methods leave their activities untouched.
 */
package ai.eltano;

import ai.eltano.ui.MainActivity;
import ai.eltano.ui.MainActivity_GeneratedInjector;
import ai.eltano.ui.login.BaseLoginActivity;
import ai.eltano.ui.login.DebugAdbLoginActivity_GeneratedInjector;
import ai.eltano.ui.login.OAuthCallbackActivity;
import ai.eltano.ui.login.OAuthCallbackActivity_GeneratedInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.internal.LazyClassKeyMap;
import dagger.hilt.internal.GeneratedComponent;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import app.flow.AppUpdateStartupTrigger;
import app.flow.StartupClientReporter;

public final class ActivityInjector implements MainActivity_GeneratedInjector, DebugAdbLoginActivity_GeneratedInjector, OAuthCallbackActivity_GeneratedInjector, ActivityComponent, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, DefaultViewModelFactories.ActivityEntryPoint, GeneratedComponent {
    /**
     * These are the parent components. App-wide bindings are read from appComponent, and both
     * references are handed on to each view model builder.
     */
    public final AppComponentImpl appComponent;
    public final ComponentImpl activityRetainedComponent;

    public ActivityInjector(AppComponentImpl appComponent, ComponentImpl activityRetainedComponent) {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public final Map<Class<?>, Boolean> getViewModelKeys() {
        // The expected size of 28 matches the 28 puts below, for indexes 0 to 27, so the builder
        // never has to grow. If VIEW_MODEL_KEYS gains an entry, add a put here, or that key stays
        // out of the map.
        ImmutableMap.Builder<String, Boolean> keys = ImmutableMap.builderWithExpectedSize(28);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[0], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[1], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[2], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[3], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[4], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[5], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[6], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[7], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[8], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[9], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[10], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[11], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[12], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[13], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[14], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[15], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[16], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[17], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[18], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[19], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[20], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[21], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[22], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[23], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[24], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[25], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[26], Boolean.TRUE);
        keys.put(SwitchingProvider2.VIEW_MODEL_KEYS[27], Boolean.TRUE);
        // buildOrThrow throws IllegalArgumentException if two indexes hold the same key string, so
        // the array entries must all be distinct.
        ImmutableMap<String, Boolean> keyMap = keys.buildOrThrow();
        // Wraps the name-keyed map so it can be returned as the Class-keyed map the interface asks
        // for. Every value is TRUE, so the map acts as a set of view model keys.
        return LazyClassKeyMap.of(keyMap);
    }

    @Override
    public final ViewModelComponentBuilder getViewModelComponentBuilder() {
        // Returns a new builder on every call. View model components built from it see the same
        // app and retained components as this activity.
        return new ai.eltano.ViewModelComponentBuilder(this.appComponent, this.activityRetainedComponent);
    }

    /**
     * The factory behind hiltViewModel() in this activity: the view model keys above and a fresh
     * view model component builder.
     */
    @Override
    public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), getViewModelComponentBuilder());
    }

    /**
     * Nothing is injected here; the method exists only because the injector interface declares it.
     */
    @Override
    public final void injectDebugAdbLoginActivity(BaseLoginActivity baseLoginActivity) {
    }

    @Override
    public final void injectMainActivity(MainActivity mainActivity) {
        // Both fields are filled from app component providers. Each cast throws ClassCastException
        // if binding50Provider or binding52Provider yields another type.
        mainActivity.updateStateManager = (AppUpdateStartupTrigger)this.appComponent.binding50Provider.get();
        mainActivity.periodicUpdateChecker = (StartupClientReporter)this.appComponent.binding52Provider.get();
    }

    @Override
    public final void injectOAuthCallbackActivity(OAuthCallbackActivity oAuthCallbackActivity) {
    }
}
