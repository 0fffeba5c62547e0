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
import dagger.hilt.internal.GeneratedComponent;

import app.obvilia.SettingsScreensKt;

import app.cards2.DiscussComposeKt;

import nh.s0_2;
import nh.u_2;
import nh.v1_2;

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
public final class ActivityInjector implements MainActivity_GeneratedInjector, DebugAdbLoginActivity_GeneratedInjector, OAuthCallbackActivity_GeneratedInjector, ActivityComponent, sk.a_2, sk.f_2, GeneratedComponent {
    public final AppComponentImpl appComponent;
    public final ComponentImpl activityRetainedComponent;

    public ActivityInjector(AppComponentImpl appComponent, ComponentImpl activityRetainedComponent) {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    /**
     * Builds a key map from the class name strings below, each mapped to TRUE.
     */
    public final wk.b_2 a() {
        // 28 matches the number of keys added below. Keep the two in step when adding or removing
        // an entry.
        u_2.e(28, "expectedSize");
        s0_2 keys = new s0_2(28);
        int cardDetailStable = CardDetailComposables.stable;
        keys.b("x0.d", (Object)Boolean.TRUE);
        keys.b("x0.h", (Object)Boolean.TRUE);
        int detailStable = DetailScreenKt.stable;
        keys.b("ai.eltano.ui.detail.c", (Object)Boolean.TRUE);
        keys.b("l0.m", (Object)Boolean.TRUE);
        keys.b("x0.n", (Object)Boolean.TRUE);
        keys.b("x0.d0", (Object)Boolean.TRUE);
        int pelvoRoStable = PelvoRoComposables.stable;
        keys.b("q0.r", (Object)Boolean.TRUE);
        keys.b("ai.eltano.ui.case_device.CaseFirmwareViewModel", (Object)Boolean.TRUE);
        keys.b("ai.eltano.ui.case_device.CaseScanViewModel", (Object)Boolean.TRUE);
        int settingsStable = SettingsScreensKt.stable;
        keys.b("e1.x", (Object)Boolean.TRUE);
        keys.b("ai.eltano.ui.detail.d4", (Object)Boolean.TRUE);
        int feedbackStable = FeedbackComposables.stable;
        keys.b("t0.y", (Object)Boolean.TRUE);
        int summaryStable = SummaryScreenKt.stable;
        keys.b("u0.k", (Object)Boolean.TRUE);
        keys.b("e1.e0", (Object)Boolean.TRUE);
        keys.b("ai.eltano.ui.login.z", (Object)Boolean.TRUE);
        keys.b("x0.v2", (Object)Boolean.TRUE);
        keys.b("z0.r", (Object)Boolean.TRUE);
        keys.b("x0.k3", (Object)Boolean.TRUE);
        int scribeStable = ScribeComposables.stable;
        keys.b("d1.w", (Object)Boolean.TRUE);
        keys.b("ai.eltano.ui.scribe.ScribeFirmwareViewModel", (Object)Boolean.TRUE);
        keys.b("d1.z0", (Object)Boolean.TRUE);
        keys.b("x0.l3", (Object)Boolean.TRUE);
        keys.b("e1.y0", (Object)Boolean.TRUE);
        keys.b("m1.b", (Object)Boolean.TRUE);
        int discussStable = DiscussComposeKt.stable;
        keys.b("f1.m", (Object)Boolean.TRUE);
        keys.b("h1.d", (Object)Boolean.TRUE);
        keys.b("x0.a4", (Object)Boolean.TRUE);
        keys.b("k1.e", (Object)Boolean.TRUE);
        v1_2 keyMap = keys.a(true);
        return new wk.b_2(keyMap);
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
        mainActivity.localeSupport = (AppUpdateStartupTrigger)this.appComponent.batteryMonitorProvider.get();
        mainActivity.windowSupport = (StartupClientReporter)this.appComponent.gattCallbackFactoryProvider.get();
    }

    /**
     * This activity has no injected fields, so there is nothing to set.
     */
    @Override
    public final void injectOAuthCallbackActivity(OAuthCallbackActivity oAuthCallbackActivity) {
    }
}
