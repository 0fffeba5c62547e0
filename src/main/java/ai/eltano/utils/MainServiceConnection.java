/*
 * An Android ServiceConnection that keeps a SpeechSessionRegistry in step with the binding to
 * MainService. On connect it stores the service and marks the registry bound; on disconnect it
 * clears both.
 */
package ai.eltano.utils;

import ai.eltano.service.MainService;
import ai.eltano.service.ServiceBinder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class MainServiceConnection implements ServiceConnection {
    public final SpeechSessionRegistry owner;

    public MainServiceConnection(SpeechSessionRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // A binder of any other type still counts as connected: the registry receives a null
        // service, but bound is still set to true.
        boolean isServiceBinder = binder instanceof ServiceBinder;
        MainService service = null;
        ServiceBinder serviceBinder;
        if (isServiceBinder) {
            serviceBinder = (ServiceBinder) binder;
        } else {
            serviceBinder = null;
        }
        MainService connectedService = serviceBinder != null ? serviceBinder.service : service;
        SpeechSessionRegistry controller = owner;
        controller.setMainService(connectedService);
        controller.setBound(true);
        ts.c_2.a.b("MainService 连接成功");
        controller.getClass();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        SpeechSessionRegistry controller = owner;
        // Android calls this when the connection is lost, such as when the service process dies,
        // and not on unbindService. The registry is cleared here so later callers see no stale
        // service.
        controller.setMainService(null);
        controller.setBound(false);
        ts.c_2.a.b("MainService 连接断开");
        controller.getClass();
    }
}
