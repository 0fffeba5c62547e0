package ai.eltano;

import ai.eltano.ui.MainActivity;
import ai.eltano.ui.MainActivity_GeneratedInjector;
import ai.eltano.ui.detail.DetailScreenKt;
import ai.eltano.ui.login.BaseLoginActivity;
import ai.eltano.ui.login.DebugAdbLoginActivity_GeneratedInjector;
import ai.eltano.ui.login.OAuthCallbackActivity;
import ai.eltano.ui.login.OAuthCallbackActivity_GeneratedInjector;

import app.scribe.ui.ScribeComposables;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.internal.LazyClassKeyMap;
import dagger.hilt.internal.GeneratedComponent;

import app.obvilia.SettingsScreensKt;

import app.cards2.DiscussComposeKt;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import app.pelvoro.PelvoRoComposables;

import app.flow.AppUpdateStartupTrigger;
import app.flow.StartupClientReporter;

import app.feedback.FeedbackComposables;

import app.summary.settings.SummaryScreenKt;

import app.cardlist.CardDetailComposables;

/**
 * Activity-level injector. Its dependencies come from the app component and the retained component
 * passed in.
 */
public final class ActivityInjector implements MainActivity_GeneratedInjector, DebugAdbLoginActivity_GeneratedInjector, OAuthCallbackActivity_GeneratedInjector, ActivityComponent, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, DefaultViewModelFactories.ActivityEntryPoint, GeneratedComponent {
    public final AppComponentImpl appComponent;
    public final ComponentImpl activityRetainedComponent;

    public ActivityInjector(AppComponentImpl appComponent, ComponentImpl activityRetainedComponent) {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    /**
     * Builds a key map from the class name strings below, each mapped to TRUE.
     */
    @Override
    public final Map<Class<?>, Boolean> getViewModelKeys() {
        // 28 matches the number of keys added below. Keep the two in step when adding or removing
        // an entry.
        ImmutableMap.Builder<String, Boolean> keys = ImmutableMap.builderWithExpectedSize(28);
        int cardDetailStable = CardDetailComposables.stable;
        keys.put("x0.d", Boolean.TRUE);
        keys.put("x0.h", Boolean.TRUE);
        int detailStable = DetailScreenKt.stable;
        keys.put("ai.eltano.ui.detail.c", Boolean.TRUE);
        keys.put("l0.m", Boolean.TRUE);
        keys.put("x0.n", Boolean.TRUE);
        keys.put("x0.d0", Boolean.TRUE);
        int pelvoRoStable = PelvoRoComposables.stable;
        keys.put("q0.r", Boolean.TRUE);
        keys.put("ai.eltano.ui.case_device.CaseFirmwareViewModel", Boolean.TRUE);
        keys.put("ai.eltano.ui.case_device.CaseScanViewModel", Boolean.TRUE);
        int settingsStable = SettingsScreensKt.stable;
        keys.put("e1.x", Boolean.TRUE);
        keys.put("ai.eltano.ui.detail.d4", Boolean.TRUE);
        int feedbackStable = FeedbackComposables.stable;
        keys.put("t0.y", Boolean.TRUE);
        int summaryStable = SummaryScreenKt.stable;
        keys.put("u0.k", Boolean.TRUE);
        keys.put("e1.e0", Boolean.TRUE);
        keys.put("ai.eltano.ui.login.z", Boolean.TRUE);
        keys.put("x0.v2", Boolean.TRUE);
        keys.put("z0.r", Boolean.TRUE);
        keys.put("x0.k3", Boolean.TRUE);
        int scribeStable = ScribeComposables.stable;
        keys.put("d1.w", Boolean.TRUE);
        keys.put("ai.eltano.ui.scribe.ScribeFirmwareViewModel", Boolean.TRUE);
        keys.put("d1.z0", Boolean.TRUE);
        keys.put("x0.l3", Boolean.TRUE);
        keys.put("e1.y0", Boolean.TRUE);
        keys.put("m1.b", Boolean.TRUE);
        int discussStable = DiscussComposeKt.stable;
        keys.put("f1.m", Boolean.TRUE);
        keys.put("h1.d", Boolean.TRUE);
        keys.put("x0.a4", Boolean.TRUE);
        keys.put("k1.e", Boolean.TRUE);
        ImmutableMap<String, Boolean> keyMap = keys.buildOrThrow();
        return LazyClassKeyMap.of(keyMap);
    }

    @Override
    public final ViewModelComponentBuilder getViewModelComponentBuilder() {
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
     * This activity has no injected fields, so there is nothing to set.
     */
    @Override
    public final void injectDebugAdbLoginActivity(BaseLoginActivity baseLoginActivity) {
    }

    /**
     * The fields are filled from app-level providers. The casts throw ClassCastException if a
     * provider yields a different type.
     */
    @Override
    public final void injectMainActivity(MainActivity mainActivity) {
        mainActivity.updateStateManager = (AppUpdateStartupTrigger)this.appComponent.binding50Provider.get();
        mainActivity.periodicUpdateChecker = (StartupClientReporter)this.appComponent.binding52Provider.get();
    }

    /**
     * This activity has no injected fields, so there is nothing to set.
     */
    @Override
    public final void injectOAuthCallbackActivity(OAuthCallbackActivity oAuthCallbackActivity) {
    }
}
