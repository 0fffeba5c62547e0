/*
 * A base Android Service that lazily creates one Hilt ServiceComponentManager and injects the
 * service a single time during onCreate. The component is cast to
 * BluetoothConnectionService_GeneratedInjector and this to BluetoothConnectionService. Any other
 * subclass would therefore throw ClassCastException on creation.
 */
package ai.eltano.bluetooth.core;

import android.app.Service;

// Hilt-managed Service base class.
public abstract class ComponentManagedService extends Service implements dagger.hilt.internal.GeneratedComponentManager {

    private volatile dagger.hilt.android.internal.managers.ServiceComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public dagger.hilt.android.internal.managers.ServiceComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ServiceComponentManager(this);
    }

    public dagger.hilt.internal.GeneratedComponentManager componentManager() {
        return getComponentManager();
    }

    public final dagger.hilt.android.internal.managers.ServiceComponentManager getComponentManager() {
        // This is double-checked locking. The volatile field lets the first null test run without
        // the lock, and the second test inside the lock stops two threads from each creating a
        // manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public void inject() {
        // The flag turns every call after the first into a no-op, so calling inject again never
        // re-injects.
        if (!injected) {
            injected = true;
            ((BluetoothConnectionService_GeneratedInjector) generatedComponent()).injectBluetoothConnectionService((BluetoothConnectionService) ComponentManagedService.this);
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate. A subclass that calls super.onCreate first sees
        // its injected fields already set once that call returns.
        inject();
        super.onCreate();
    }
}
