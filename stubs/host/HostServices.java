package host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host stand-in for Android's service manager, for the app's own services (on Robolectric's ContextImpl
 * shadow; installed by src/test/resources/robolectric.properties). Robolectric only records
 * startService/bindService; here an intent naming a service that the app's manifest declares runs it as
 * Android does, on the main thread after the call returns: the first start or auto-create bind creates
 * the one instance (onCreate), a start delivers onStartCommand (Robolectric's record of started services is kept), a bind gets the service's own onBind
 * binder through onServiceConnected; stopService and the last unbind destroy it when nothing else keeps
 * it. Intents for other components keep Robolectric's behaviour.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostServices extends ShadowContextImpl {

    private static final Map<ComponentName, Running> running = new HashMap<>();
    private static Object runningFor;

    private static final class Running {
        final Service service;
        final Intent intent;
        IBinder binder;
        final Set<ServiceConnection> connections = new LinkedHashSet<>();
        boolean started;
        int lastStartId;

        Running(Service service, Intent intent) {
            this.service = service;
            this.intent = intent;
        }
    }

    @Resetter
    public static void resetServices() {
        synchronized (running) {
            running.clear();
        }
    }

    private static final Handler main = new Handler(Looper.getMainLooper());

    /** The service class of [intent] when it is one of the app's declared services, else null. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Service> appService(Intent intent) {
        ComponentName component = intent.getComponent();
        Context app = RuntimeEnvironment.getApplication();
        if (component == null || app == null || !component.getPackageName().equals(app.getPackageName())) return null;
        try {
            app.getPackageManager().getServiceInfo(component, 0);
            Class<?> type = Class.forName(component.getClassName(), true, app.getClassLoader());
            return Service.class.isAssignableFrom(type) ? (Class<? extends Service>) type : null;
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
    }

    private static Running obtain(Class<? extends Service> type, Intent intent) {
        synchronized (running) {
            // Services of an earlier test's application are gone with it.
            if (runningFor != RuntimeEnvironment.getApplication()) {
                running.clear();
                runningFor = RuntimeEnvironment.getApplication();
            }
            Running r = running.get(intent.getComponent());
            if (r == null) {
                // Kept before onCreate runs: an onCreate that lets the main looper run meets a bind or start
                // posted meanwhile, which must find this instance rather than make a second.
                ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
                r = new Running(controller.get(), intent);
                running.put(intent.getComponent(), r);
                controller.create();
            }
            return r;
        }
    }

    private static void destroyIfUnused(ComponentName component) {
        Running r;
        synchronized (running) {
            r = running.get(component);
            if (r == null || r.started || !r.connections.isEmpty()) return;
            running.remove(component);
        }
        r.service.onDestroy();
    }

    private ComponentName start(Intent intent, boolean foreground) {
        Class<? extends Service> type = appService(intent);
        // Robolectric's record of started services is kept (ShadowApplication.getNextStartedService).
        ComponentName recorded = foreground ? super.startForegroundService(intent) : super.startService(intent);
        if (type == null) return recorded;
        Intent copy = new Intent(intent);
        main.post(() -> {
            Running r = obtain(type, copy);
            r.started = true;
            r.service.onStartCommand(copy, 0, ++r.lastStartId);
        });
        return intent.getComponent();
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        return start(intent, false);
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent intent) {
        return start(intent, true);
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        Class<? extends Service> type = appService(intent);
        if (type == null) return super.stopService(intent);
        ComponentName component = intent.getComponent();
        synchronized (running) {
            Running r = running.get(component);
            if (r == null || !r.started) return false;
            r.started = false;
        }
        main.post(() -> destroyIfUnused(component));
        return true;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Class<? extends Service> type = appService(intent);
        if (type == null || (flags & Context.BIND_AUTO_CREATE) == 0) return super.bindService(intent, connection, flags);
        Intent copy = new Intent(intent);
        main.post(() -> {
            Running r = obtain(type, copy);
            if (r.binder == null) r.binder = r.service.onBind(copy);
            r.connections.add(connection);
            connection.onServiceConnected(copy.getComponent(), r.binder);
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        Running found = null;
        synchronized (running) {
            for (Running r : running.values()) {
                if (r.connections.remove(connection)) {
                    found = r;
                    break;
                }
            }
        }
        if (found == null) {
            super.unbindService(connection);
            return;
        }
        Running r = found;
        main.post(() -> {
            if (r.connections.isEmpty()) {
                r.service.onUnbind(r.intent);
                r.binder = null;
                destroyIfUnused(r.intent.getComponent());
            }
        });
    }
}
