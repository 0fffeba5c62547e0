package ai.eltano.bluetooth.core;

import android.app.Service;

// Hilt-managed Service base class.
public abstract class ComponentManagedService extends Service implements vk.b_2 {

    private volatile tk.i componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public tk.i createComponentManager() {
        return new tk.i(this);
    }

    public vk.b_2 componentManager() {
        return getComponentManager();
    }

    /**
     * Double-checked locking. The volatile field lets other threads see the created manager
     * without taking the lock.
     */
    public final tk.i getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Works only when this is a BluetoothConnectionService; any other subclass throws
     * ClassCastException. The plain flag prevents re-injection only for repeated calls on one
     * thread.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((BluetoothConnectionService_GeneratedInjector) generatedComponent()).injectBluetoothConnectionService((BluetoothConnectionService) ComponentManagedService.this);
        }
    }

    @Override
    public void onCreate() {
        // Injecting first means a subclass onCreate sees its fields set once it has called super.
        inject();
        super.onCreate();
    }
}
