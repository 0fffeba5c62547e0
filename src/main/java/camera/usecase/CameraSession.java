/*
 * Interface for a camera session that holds bounds, a template and a CardListLambdaD config,
 * submits request lists as futures, and must be closed. Two members have defaults: createFuture
 * and onSessionUpdated. EMPTY_CALLBACK is one shared CaseScanState constant available to every
 * implementer.
 */
package camera.usecase;

import android.graphics.Rect;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;

import cameracore.SessionContext;

import futures.CreateCardShareContinuation;

public interface CameraSession {

    public static final CaseScanState EMPTY_CALLBACK = new CaseScanState();

    Rect getBounds();

    void setTemplate(int template);

    void setConfig(CardListLambdaD config);

    CardListLambdaD getConfig();

    ListenableFuture submitRequests(ArrayList requests, int mode, int token);

    void setCallback(AckOptions callback);

    /**
     * Ignores kind and version; each call builds a new CategoryRefreshJob and returns what
     * CreateCardShareContinuation.completedFuture gives for it.
     */
    default ListenableFuture createFuture(int kind, int version) {
        CategoryRefreshJob job = new CategoryRefreshJob();
        return CreateCardShareContinuation.completedFuture(job);
    }

    /**
     * No-op by default; implementers override it only if they react to a new SessionContext.
     */
    default void onSessionUpdated(SessionContext context) {
    }

    void close();
}
