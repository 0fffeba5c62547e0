/*
 * Request callback with type 4 that settles a CompletionSource. runTask calls finishRequest; a
 * normal finish completes the source with Boolean.FALSE. A RemoteException is turned into a Status
 * and delivered as an ApiStatusException, and a RuntimeException is delivered as it is. Each path
 * settles the source at most once per call.
 */
package app.result;

import android.os.DeadObjectException;
import android.os.RemoteException;

import app.api.ApiStatusException;
import app.features.Feature;
import app.support.CacheHolder;
import app.tasks.CompletionSource;
import com.google.android.gms.common.api.Status;

public final class StatusCallback extends AckFailureCallback {
    public final CompletionSource completionSource;

    public StatusCallback(CompletionSource completionSource) {
        super(4);
        this.completionSource = completionSource;
    }

    @Override
    public final void notifyConnectionChanged(CacheHolder holder, boolean z) {

    }

    @Override
    public final boolean checkFlag(GetCardDetailContinuation client) {
        // no registration type exists, so any stored entry fails the cast
        if (client.registrations.get(null) != null) {
            throw new ClassCastException();
        }
        // Returns false only when the client has no registration under a null key.
        return false;
    }

    @Override
    public final Feature[] getFeatures(GetCardDetailContinuation client) {
        if (client.registrations.get(null) != null) {
            throw new ClassCastException();
        }
        return null;
    }

    public final void finishRequest(GetCardDetailContinuation client) {
        // The registration is removed before the result is set. If something was stored, the
        // ClassCastException reaches runTask's RuntimeException branch and fails the source
        // instead of completing it.
        if (client.registrations.remove(null) != null) {
            throw new ClassCastException();
        }
        this.completionSource.setResult(Boolean.FALSE);
    }

    @Override
    public final void notifyException(Exception exc) {

        this.completionSource.setException(exc);
    }

    @Override
    public final void notifyStatus(Status status) {

        this.completionSource.setException(new ApiStatusException(status));
    }

    @Override
    public final void runTask(GetCardDetailContinuation client) throws DeadObjectException {
        try {
            // lets the checked exceptions below be caught
            if (false) {
                throw (DeadObjectException) null;
            }
            finishRequest(client);
        } catch (DeadObjectException e) {
            notifyStatus(ResultCallback.createStatusFromException(e));
            throw e;
        } catch (RemoteException e) {
            notifyStatus(ResultCallback.createStatusFromException(e));
        } catch (RuntimeException e) {
            notifyException(e);
        }
    }
}
