/*
 * Android Service base that builds a Hilt ServiceComponentManager on first use and injects the
 * MainService subclass once, in onCreate, before the platform's own onCreate runs.
 */
package ai.eltano.service;

import android.app.Service;

public abstract class InjectedService extends Service implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public volatile dagger.hilt.android.internal.managers.ServiceComponentManager component;
    public final Object lock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check under the lock stops two threads from each building a manager.
        if (this.component == null) {
            synchronized (this.lock) {
                if (this.component == null) {
                    this.component = new dagger.hilt.android.internal.managers.ServiceComponentManager(this);
                }
            }
        }
        return this.component.generatedComponent();
    }

    @Override // android.app.Service
    public void onCreate() {
        // The flag limits injection to once per instance; the cast makes any subclass other than
        // MainService fail here with ClassCastException.
        if (!this.injected) {
            this.injected = true;
            ((MainService_GeneratedInjector) generatedComponent()).injectMainService((MainService) this);
        }
        super.onCreate();
    }
}
