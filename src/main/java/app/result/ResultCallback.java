/*
 * Abstract base for request callbacks, which carry an int request type and receive connection
 * changes, exceptions, statuses and a task to run against a client. A static helper turns a
 * RemoteException into a Status.
 */
package app.result;

import android.os.DeadObjectException;
import android.os.RemoteException;

import app.support.CacheHolder;
import com.google.android.gms.common.api.Status;

public abstract class ResultCallback {
    public final int requestType;

    public ResultCallback(int requestType) {
        this.requestType = requestType;
    }

    /**
     * The message takes the form "SimpleName: message". For example, a DeadObjectException with no
     * message gives "DeadObjectException: null", because string concatenation renders a null
     * message as null.
     */
    public static Status createStatusFromException(RemoteException remoteException) {

        String remoteExceptionName =
                remoteException
                        .getClass()
                        .getSimpleName();

        String remoteExceptionMessage =
                remoteException
                        .getLocalizedMessage();

        String remoteExceptionStatusMessage =
                remoteExceptionName + ": " + remoteExceptionMessage;

        return new Status(
                19, remoteExceptionStatusMessage,
                null, null
        );
    }


    public abstract void notifyConnectionChanged(CacheHolder holder, boolean z);

    public abstract void notifyException(Exception exc);

    public abstract void notifyStatus(Status status);

    /**
     * May throw DeadObjectException. StatusCallback reports such an exception as a status and then
     * rethrows it.
     */
    public abstract void runTask(GetCardDetailContinuation client) throws DeadObjectException;
}
