package ai.eltano;

import android.app.Application;
import android.os.SystemClock;

import a6.DrawTransform;

import io.sentry.android.core.performance.g_2;
import io.sentry.android.core.performance.h_2;

public abstract class BaseApplication extends Application implements vk.b_2 {

    /**
     * Set before injecting, so onCreate injects at most once per instance.
     */
    public boolean injected = false;

    public final tk.f_2 componentHolder =
            new tk.f_2(new DrawTransform(this, 1));

    @Override
    public final Object generatedComponent() {
        return componentHolder.generatedComponent();
    }

    @Override
    public void onCreate() {
        g_2 appStartProfiler = g_2.q;
        // Read first, so the recorded start time does not include injection.
        long uptimeMs = SystemClock.uptimeMillis();
        g_2 profiler = g_2.c();
        h_2 appStartMetrics = profiler.f;
        // Record the application start time only once.
        if (appStartMetrics.c == 0L) {
            appStartMetrics.c(uptimeMs);
            profiler.h(this);
        }
        // The cast to App throws ClassCastException unless the concrete application is App.
        // Injection happens before super.onCreate().
        if (!injected) {
            injected = true;
            ((App_GeneratedInjector) componentHolder.generatedComponent()).injectApp((App) this);
        }
        super.onCreate();
        g_2.d(this);
    }
}
