/*
 * Binder that exposes the MainService it was constructed with to bound clients.
 */
package ai.eltano.service;

import android.os.Binder;

public final class ServiceBinder extends Binder {
    public final MainService service;

    public ServiceBinder(MainService service) {
        this.service = service;
    }
}
