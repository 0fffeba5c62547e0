/*
 * Owns the lazily created app component and injects the App subclass from it at most once per
 * instance, before the platform's onCreate runs. Along the way it marks the start of
 * Application.onCreate for Sentry app-start metrics.
 */
package ai.eltano;

import android.app.Application;
import android.os.SystemClock;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

import io.sentry.android.core.performance.AppStartMetrics;
import io.sentry.android.core.performance.TimeSpan;

public abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {

    public boolean injected = false;

    /**
     * The supplier runs on the first generatedComponent call, and the manager keeps that component
     * for later calls.
     */
    public final ApplicationComponentManager componentHolder =
            new ApplicationComponentManager(() -> new AppComponentImpl(new ApplicationContextModule(this)));

    @Override
    public final Object generatedComponent() {
        return componentHolder.generatedComponent();
    }

    @Override
    public void onCreate() {
        AppStartMetrics appStartProfiler = AppStartMetrics.getInstance();
        long uptimeMs = SystemClock.uptimeMillis();
        AppStartMetrics profiler = AppStartMetrics.getInstance();
        TimeSpan appStartMetrics = profiler.getApplicationOnCreateTimeSpan();
        // Record the application start time only once.
        if (appStartMetrics.hasNotStarted()) {
            appStartMetrics.setStartedAt(uptimeMs);
            profiler.registerLifecycleCallbacks(this);
        }
        // Without this flag, a second onCreate would call injectApp again and replace every
        // injected field; the cast requires this object to be an App.
        if (!injected) {
            injected = true;
            ((App_GeneratedInjector) componentHolder.generatedComponent()).injectApp((App) this);
        }
        // Fields are injected before super.onCreate and before the post-create mark, so they are
        // already set when both run.
        super.onCreate();
        AppStartMetrics.onApplicationPostCreate(this);
    }
}
