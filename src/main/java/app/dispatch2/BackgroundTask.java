/*
 * Packs one of several background jobs into a single Runnable. The int kind picks a branch of
 * run(), and the four Object slots carry that branch's inputs, which are cast back to their types
 * only when the task runs. The branches cover these jobs: snapshots through a renderer,
 * rescheduling work after cancelling it on each scheduler, and releasing a texture view's surface.
 * They also cover writing a session's user, key and rollout metadata files, taking a screenshot
 * behind a latch, hooking a window draw listener, scheduling a transport event, and flushing and
 * releasing an AudioTrack. Any throwable that escapes a branch is rethrown unchanged, including
 * checked ones.
 */
package app.dispatch2;

import android.app.Activity;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import androidx.work.impl.WorkDatabase;

import diagnostics.StringResources;

import io.sentry.android.core.ScreenshotEventProcessor;
import io.sentry.android.core.j0_2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import org.json.JSONObject;

import camera.ClearQueueAction;

/** Runs one of several background tasks; {@code kind} selects the task and how the four values are used. */
public final class BackgroundTask implements Runnable {
    /**
     * Chooses the branch in run(). The two typed constructors fix it at 0 or 1, and any value
     * outside 0 to 8 falls through to the audio release branch.
     */
    public final int kind;

    /**
     * The meaning of these slots depends on kind. Because each branch casts them back, a slot
     * holding the wrong type fails with ClassCastException only when run() executes, not at
     * construction.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * In the snapshot branches this slot holds the completer through which the waiting caller
     * receives success or failure.
     */
    public final Object fourth;

    /**
     * Builds a snapshot job for a DetailHandler (kind 0). The third slot gets the shared immutable
     * empty map, and the completer goes into the fourth slot.
     */
    public BackgroundTask(DetailHandler detailHandler, camera.SnapshotRequest request, futures.TaskConfig taskConfig) {
        this.kind = 0;
        Map empty = Collections.EMPTY_MAP;
        this.first = detailHandler;
        this.second = request;
        this.third = empty;
        this.fourth = taskConfig;
    }

    /**
     * This is the general form for the other branches. The caller must order the values exactly as
     * the chosen branch casts them; for example, kind 5 expects processor, AtomicReference,
     * Activity, CountDownLatch.
     */
    public BackgroundTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Same as the kind 0 constructor but for a DualTextureProcessor, so it selects kind 1.
     */
    public BackgroundTask(effects.DualTextureProcessor processor, camera.SnapshotRequest request, futures.TaskConfig taskConfig) {
        this.kind = 1;
        Map empty = Collections.EMPTY_MAP;
        this.first = processor;
        this.second = request;
        this.third = empty;
        this.fourth = taskConfig;
    }

    @Override
    public final void run() {
        // The catch-all below lets inner branches throw checked throwables (the metadata branch
        // rethrows a Throwable) while run() declares none; rethrow passes each one up unchanged.
        try {
            switch (this.kind) {
                case 0:
                    {
                        DetailHandler handler = (DetailHandler) this.first;
                        camera.SnapshotRequest request = (camera.SnapshotRequest) this.second;
                        Map options = Collections.EMPTY_MAP;
                        futures.TaskConfig taskConfig = (futures.TaskConfig) this.fourth;

                        try {
                            // Snapshots through the handler's renderer and completes the completer
                            // with null on success. A RuntimeException fails the completer instead
                            // of leaving the task, so a waiter sees it as a failed result. Other
                            // throwables are not caught here and reach the outer rethrow.
                            handler.renderer.snapshot(request);
                            taskConfig.set(null);
                        } catch (RuntimeException runtimeException) {
                            taskConfig.setException(runtimeException);
                        }

                        return;
                    }
                case 1:
                    {
                        effects.DualTextureProcessor processor = (effects.DualTextureProcessor) this.first;
                        camera.SnapshotRequest request = (camera.SnapshotRequest) this.second;
                        Map options = Collections.EMPTY_MAP;
                        futures.TaskConfig taskConfig = (futures.TaskConfig) this.fourth;

                        try {
                            // Uses the same completion rule as kind 0, but against the
                            // dual-texture processor's renderer.
                            processor.renderer.snapshot(request);
                            taskConfig.set(null);
                        } catch (RuntimeException runtimeException) {
                            taskConfig.setException(runtimeException);
                        }

                        return;
                    }
                case 2:
                    {
                        List schedulerList = (List) this.first;
                        workmodel.CardCategoryCompanion workId = (workmodel.CardCategoryCompanion) this.second;
                        app.work.WorkConfig workConfig = (app.work.WorkConfig) this.third;
                        WorkDatabase workDatabase = (WorkDatabase) this.fourth;

                        // The work id is cancelled on every scheduler before schedule is called
                        // with the same list, the work config and the database. Cancellation is
                        // therefore complete everywhere before rescheduling starts.
                        for (work.Scheduler scheduler : (List<work.Scheduler>) schedulerList) {
                            scheduler.cancel(workId.workSpecId);
                        }

                        work.Schedulers.schedule(workConfig, workDatabase, schedulerList);
                        return;
                    }
                case 3:
                    {
                        textureview.TextureViewImplementation textureViewImplementation =
                                (textureview.TextureViewImplementation) this.first;
                        Surface surface = (Surface) this.second;
                        futures.ReleaseFuture releaseFuture = (futures.ReleaseFuture) this.third;
                        ClearQueueAction request = (ClearQueueAction) this.fourth;

                        // Finishes any pending frame-update task and clears its field before the
                        // surface is released, so that task is done before its surface goes away.
                        StringResources.debug("TextureViewImpl", "Safe to release surface.");

                        AckResultSupplier frameUpdateTask = textureViewImplementation.frameUpdateTask;
                        if (frameUpdateTask != null) {
                            frameUpdateTask.finish();
                            textureViewImplementation.frameUpdateTask = null;
                        }
                        surface.release();

                        // Clears the release future and the current request only if they are still
                        // the exact objects this task captured. A newer future or request
                        // installed in the meantime is left in place.
                        if (textureViewImplementation.releaseFuture == releaseFuture) {
                            textureViewImplementation.releaseFuture = null;
                        }

                        if (textureViewImplementation.currentRequest == request) {
                            textureViewImplementation.currentRequest = null;
                        }

                        return;
                    }
                case 4:
                    {
                        metadata.UserMetadata userMetadata = (metadata.UserMetadata) this.first;
                        String sessionId = (String) this.second;
                        Map keyData = (Map) this.third;
                        List rollouts = (List) this.fourth;

                        // Writes up to three per-session files. User data is written only when a
                        // user id is set, key data only when the map is non-empty, and rollout
                        // state only when the list is non-empty; an empty input leaves its file
                        // untouched.
                        metadatastore.MetadataFileStore fileStore =
                                (metadatastore.MetadataFileStore) userMetadata.metadataStore;
                        AtomicMarkableReference userIdReference = (AtomicMarkableReference) userMetadata.userIdReference;
                        String userId = (String) userIdReference.getReference();
                        BufferedWriter writer = null;
                        // A null user id skips the user-data file entirely. The value written
                        // comes from a second read of the reference.
                        if (userId != null) {
                            String currentUserId = (String) userIdReference.getReference();
                            File file = fileStore.fileStore.getSessionFile(sessionId, "user-data");
                            BufferedWriter userDataWriter = null;
                            // The labeled blocks route the outcome. A success breaks to the final
                            // close, an Exception while serializing, opening or writing falls
                            // through to a logged warning, and any other throwable closes the
                            // writer and is rethrown.
                            userDataHandled: {
                                Exception error;
                                Throwable failure;
                                userDataFailed: {
                                    String json;
                                    try {
                                        // Builds a JSON object holding the id under the key
                                        // userId. It then opens the session's user-data file
                                        // through the stream tracker wrapper with the store's
                                        // charset; FileOutputStream without append overwrites any
                                        // earlier content.
                                        JSONObject object = new metadatastore.MetadataJson();
                                        object.put("userId", currentUserId);
                                        json = object.toString();
                                        userDataWriter = new BufferedWriter(new OutputStreamWriter(
                                                streams.StreamTracker.wrap(new FileOutputStream(file), file),
                                                metadatastore.MetadataFileStore.CHARSET));
                                    } catch (Exception caught) {
                                        error = caught;
                                        break userDataFailed;
                                    } catch (Throwable caught) {
                                        failure = caught;
                                        crashlytics.CloseableUtils.closeOrLog(writer, "Failed to close user metadata file.");
                                        throw failure;
                                    }
                                    try {
                                        try {
                                            // The flush happens before breaking out, so the text
                                            // is pushed to the file before the close that follows
                                            // the block.
                                            userDataWriter.write(json);
                                            userDataWriter.flush();
                                            break userDataHandled;
                                        } catch (Exception caught) {
                                            error = caught;
                                        }
                                    } catch (Throwable caught) {
                                        failure = caught;
                                        writer = userDataWriter;
                                        crashlytics.CloseableUtils.closeOrLog(writer, "Failed to close user metadata file.");
                                        throw failure;
                                    }
                                }
                                try {
                                    // Exceptions from serializing or writing are only logged, so
                                    // the key data and rollouts below are still written for the
                                    // session.
                                    Log.w("FirebaseCrashlytics", "Error serializing user metadata.", error);
                                    break userDataHandled;
                                } catch (Throwable caught) {
                                    failure = caught;
                                }
                                writer = userDataWriter;
                                crashlytics.CloseableUtils.closeOrLog(writer, "Failed to close user metadata file.");
                                throw failure;
                            }
                            crashlytics.CloseableUtils.closeOrLog(userDataWriter, "Failed to close user metadata file.");
                        }

                        // Key data is handed to the store with false as the third argument; an
                        // empty map skips the call.
                        if (!keyData.isEmpty()) {
                            fileStore.writeKeyData(sessionId, keyData, false);
                        }

                        if (!rollouts.isEmpty()) {
                            File file = fileStore.fileStore.getSessionFile(sessionId, "rollouts-state");
                            if (rollouts.isEmpty()) {
                                metadatastore.MetadataFileStore.deleteWithMessage(file,
                                        "Rollout state is empty for session: " + sessionId);
                            } else {
                                // Rollouts are turned into JSON by rolloutsToJson and written to
                                // the session's rollouts-state file. A success closes the writer
                                // and returns, and any other throwable closes the writer and is
                                // rethrown.
                                rolloutsFailed: {
                                    BufferedWriter rolloutsWriter;
                                    rolloutsWritten: {
                                        Throwable failure;
                                        rolloutsWriteFailed: {
                                            try {
                                                Exception error;
                                                rolloutsError: {
                                                    String json;
                                                    try {
                                                        json = metadatastore.MetadataFileStore.rolloutsToJson(rollouts);
                                                        rolloutsWriter = new BufferedWriter(new OutputStreamWriter(
                                                                streams.StreamTracker.wrap(new FileOutputStream(file), file),
                                                                metadatastore.MetadataFileStore.CHARSET));
                                                    } catch (Exception caught) {
                                                        error = caught;
                                                        break rolloutsError;
                                                    }
                                                    try {
                                                        rolloutsWriter.write(json);
                                                        rolloutsWriter.flush();
                                                        break rolloutsWritten;
                                                    } catch (Exception caught) {
                                                        error = caught;
                                                        writer = rolloutsWriter;
                                                    } catch (Throwable caught) {
                                                        failure = caught;
                                                        break rolloutsWriteFailed;
                                                    }
                                                }
                                                // On an Exception the warning is logged and the file
                                                // is deleted, so a partly written rollout state is
                                                // not left behind for the session.
                                                Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", error);
                                                metadatastore.MetadataFileStore.deleteFile(file);
                                                break rolloutsFailed;
                                            } catch (Throwable caught) {
                                                failure = caught;
                                                crashlytics.CloseableUtils.closeOrLog(writer, "Failed to close rollouts state file.");
                                                throw failure;
                                            }
                                        }
                                        writer = rolloutsWriter;
                                        crashlytics.CloseableUtils.closeOrLog(writer, "Failed to close rollouts state file.");
                                        throw failure;
                                    }
                                    // This is the success path: the writer is closed after the
                                    // flush, and the return skips the failure close below.
                                    crashlytics.CloseableUtils.closeOrLog(rolloutsWriter, "Failed to close rollouts state file.");
                                    return;
                                }
                                crashlytics.CloseableUtils.closeOrLog(writer, "Failed to close rollouts state file.");
                            }
                        }
                        return;
                    }
                case 5:
                    {
                        ScreenshotEventProcessor screenshotEventProcessor = (ScreenshotEventProcessor) this.first;
                        AtomicReference screenshot = (AtomicReference) this.second;
                        Activity activity = (Activity) this.third;
                        CountDownLatch countDownLatch = (CountDownLatch) this.fourth;

                        try {
                            // Stores the result of a(activity) in the reference. The latch is
                            // counted down in finally, so a thread waiting on it wakes even if a
                            // throws; in that case the reference is not updated.
                            screenshot.set(screenshotEventProcessor.a(activity));
                        } finally {
                            countDownLatch.countDown();
                        }
                        return;
                    }
                case 6:
                    {
                        Window window = (Window) this.first;
                        Window.Callback windowCallback = (Window.Callback) this.second;
                        Runnable runnable = (Runnable) this.third;
                        j0_2 buildInfo = (j0_2) this.fourth;

                        // peekDecorView returns null while the window has no decor view yet; in
                        // that case neither the callback nor the draw listener is installed.
                        View decorView = window.peekDecorView();
                        if (decorView != null) {
                            // Replaces the window's callback, then adds an h_2 draw listener,
                            // built from the decor view and the runnable, to the view tree
                            // observer.
                            window.setCallback(windowCallback);

                            io.sentry.android.core.internal.util.h_2 drawListener =
                                    new io.sentry.android.core.internal.util.h_2(decorView, runnable);
                            decorView.getViewTreeObserver().addOnDrawListener(drawListener);
                        }
                        return;
                    }
                // Forwards the request key, executor and state to the capture session's submit.
                // Errors go straight to the outer rethrow.
                case 7:
                    ((camera.CaptureSession) this.first).submit((workmodel.RequestKey) this.second, (Executor) this.third,
                            (ai.eltano.ui.main.composable.MarkdownRenderState) this.fourth);
                    return;
                case 8:
                    {
                        schedulers.TransportScheduler transportScheduler = (schedulers.TransportScheduler) this.first;
                        events.DeliveryContext deliveryContext = (events.DeliveryContext) this.second;
                        String backendName = deliveryContext.backendName;
                        outcomes.ScheduleCallback callback = (outcomes.ScheduleCallback) this.third;
                        events.TransportEvent transportEvent = (events.TransportEvent) this.fourth;
                        Logger logger = schedulers.TransportScheduler.LOGGER;
                        try {
                            // Looks up the backend by the delivery context's name. An unregistered
                            // name logs a warning and reports an IllegalArgumentException to the
                            // callback rather than throwing.
                            backends.Backend backend = transportScheduler.backendRegistry.get(backendName);
                            if (backend == null) {
                                String message = "Transport backend '" + backendName + "' is not registered";
                                logger.warning(message);
                                callback.onSchedule(new IllegalArgumentException(message));
                            } else {
                                // The backend is cast to DecoratingBackend to decorate the event.
                                // The decorated event is persisted by an AckResultSupplier of kind
                                // 13 run inside the event store's critical section, and only after
                                // that does the callback receive null for success.
                                events.TransportEvent decoratedEvent =
                                        ((backendimpl.DecoratingBackend) backend).decorate(transportEvent);
                                storage.GuardedStore eventStore = transportScheduler.eventStore;
                                AckResultSupplier persistTask =
                                        new AckResultSupplier(transportScheduler, deliveryContext, decoratedEvent, 13);
                                ((sqlstore.PersistentEventStore) eventStore).runCriticalSection(persistTask);
                                callback.onSchedule(null);
                            }
                        } catch (Exception e) {
                            logger.warning("Error scheduling event " + e.getMessage());
                            callback.onSchedule(e);
                        }
                        return;
                    }
                default:
                    {
                        AudioTrack audioTrack = (AudioTrack) this.first;
                        audio.AudioSinkListener listener = (audio.AudioSinkListener) this.second;
                        Handler handler = (Handler) this.third;
                        audiosink.AudioConfig audioConfig = (audiosink.AudioConfig) this.fourth;
                        try {
                            // Flushes before releasing the AudioTrack. The finally block still
                            // notifies the listener and updates the pending count if either call
                            // throws.
                            audioTrack.flush();
                            audioTrack.release();
                        } finally {
                            // Posts a MediaTask of kind 27 only when a listener exists and the
                            // handler's looper thread is still alive, since a message sent to a
                            // dead thread would never run.
                            if (listener != null && handler.getLooper().getThread().isAlive()) {
                                handler.post(new media.MediaTask(27, listener, audioConfig));
                            }
                            // Decrements the pending release count under the shared release lock.
                            // The release that brings the count to zero shuts the release executor
                            // down and sets the static field to null.
                            synchronized (audiosink.AudioOutput.RELEASE_LOCK) {
                                if (--audiosink.AudioOutput.pendingReleaseCount == 0) {
                                    audiosink.AudioOutput.releaseExecutor.shutdown();
                                    audiosink.AudioOutput.releaseExecutor = null;
                                }
                            }
                        }
                        return;
                    }
            }
        } catch (Throwable ex) {
            // Routes the throwable through the generic helper, so checked throwables leave run()
            // without being wrapped.
            throw rethrow(ex);
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. Callers
        // write throw rethrow(ex) so the compiler sees the branch end, although the return is
        // never reached.
        throw (T) thrown;
    }
}
