/*
 * Wraps a small job as a Runnable. The kind picks a branch of run(); receiver is the object acted
 * on and argument its single input, and both are cast back per branch. The branches wire input and
 * output surfaces for the DetailHandler and DualTextureProcessor, set up threads and complete
 * callables, and perform Bluetooth connection steps. Others notify work listeners, dispatch player
 * events, swap video surface textures and forward calls elsewhere. Unlike BackgroundTask, run()
 * has no catch-all, so exceptions propagate to whatever executes the task.
 */
package app.dispatch2;

import ai.eltano.bluetooth.core.BleManager;
import ai.eltano.bluetooth.core.BluetoothConnectionService;
import ai.eltano.bluetooth.core.BluetoothDeviceConnector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.SurfaceTexture;
import android.os.StrictMode;
import android.util.Size;
import android.view.Surface;

import androidx.camera.view.PreviewView;

import mediasource.DetailUiState;
import mediasource.PeriodId;

import com.google.common.util.concurrent.i0_2;
import com.realsil.sdk.bbpro.core.gatt.GattTransportConnParams;
import com.realsil.sdk.bbpro.core.peripheral.BluetoothGattPeripheral;
import com.realsil.sdk.bbpro.core.peripheral.BluetoothPeripheral;

import bonding.BondOperation;

import io.sentry.android.core.ActivityLifecycleIntegration;
import io.sentry.b1_2;
import io.sentry.f1_2;
import io.sentry.x3_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import categories.CardCategoryMappings;

import cards.CardQueueRepository;

import camera.ClearQueueAction;

/** Runs one of several small tasks; {@code kind} selects the task and how the two values are used. */
public final class TaskRunner implements Runnable {
    /**
     * Branch selector. Values 0 to 28 have their own case, and every other value, including the 29
     * set by the last constructor, goes to the default.
     */
    public final int kind;
    public final Object receiver;
    public final Object argument;

    public TaskRunner(int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    DetailHandler handler = (DetailHandler) this.receiver;
                    LanguageRepository languageRepository = (LanguageRepository) this.argument;
                    handler.pendingTasks.add(languageRepository);
                    return;
                }
            case 1:
                {
                    DetailHandler handler = (DetailHandler) this.receiver;
                    DetailRefreshLambda detailRefreshLambda = (DetailRefreshLambda) this.argument;
                    // Asks the output for a surface and passes a SurfaceReleaseCallback of kind 0
                    // that later undoes this. The surface is registered with the renderer and kept
                    // in outputSurfaces under the output, which is the key that callback removes.
                    Surface surface = detailRefreshLambda.getSurface(handler.executor,
                            new SurfaceReleaseCallback(0, handler, detailRefreshLambda));
                    handler.renderer.registerOutputSurface(surface);
                    handler.outputSurfaces.put(detailRefreshLambda, surface);
                    return;
                }
            case 2:
                {
                    DetailHandler handler = (DetailHandler) this.receiver;
                    ClearQueueAction request = (ClearQueueAction) this.argument;
                    // Counts this input surface. TextureCleanupCallback decrements the count when
                    // the surface is done, so the handler can tell when no input remains.
                    handler.inputSurfaceCount++;
                    BluetoothSimpleProtocolErrorHandler renderer = handler.renderer;
                    // The renderer must be initialized and this code must run on its GL thread,
                    // because the new SurfaceTexture is bound to the renderer's texture name.
                    checks.ThreadChecks.checkFlag((AtomicBoolean) renderer.initialized, true);
                    checks.ThreadChecks.checkThread((Thread) renderer.glThread);
                    int textureName = renderer.textureName;
                    SurfaceTexture surfaceTexture = new SurfaceTexture(textureName);
                    Size size = request.resolution;
                    // Sizes the texture's buffers to the request's resolution, for example 1920 by
                    // 1080, so frames arrive at that size.
                    surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                    Surface surface = new Surface(surfaceTexture);
                    executors.GlExecutor executor = handler.executor;
                    // Registers a DispatchingTask of kind 0 for request state changes, then hands
                    // over the surface with a TextureCleanupCallback that frees it.
                    // Frame-available calls go to the handler through its callback handler.
                    request.setStateListener(executor, new DispatchingTask(0, handler, request));
                    request.provideSurface(surface, executor,
                            new TextureCleanupCallback(handler, request, surfaceTexture, surface));
                    surfaceTexture.setOnFrameAvailableListener(handler, handler.callbackHandler);
                    return;
                }
            case 3:
                {
                    // The consumer is read from the reference when the task runs, so whichever
                    // consumer is set at that moment receives an OutputEvent for this output.
                    DetailRefreshLambda detailRefreshLambda = (DetailRefreshLambda) this.receiver;
                    ((functions.ValueConsumer) ((AtomicReference) this.argument).get())
                            .accept(new camera.OutputEvent(detailRefreshLambda));
                    return;
                }
            case 4:
                {
                    threading.ThreadSettings settings = (threading.ThreadSettings) this.receiver;
                    Runnable runnable = (Runnable) this.argument;
                    // Applies the priority and, if one is set, the StrictMode thread policy to the
                    // current thread before running the wrapped runnable. Both settings are per
                    // thread, so they affect the thread that runs this task.
                    android.os.Process.setThreadPriority(settings.priority);
                    StrictMode.ThreadPolicy threadPolicy = settings.threadPolicy;
                    if (threadPolicy != null) {
                        StrictMode.setThreadPolicy(threadPolicy);
                    }
                    runnable.run();
                    return;
                }
            case 5:
                {
                    Callable callable = (Callable) this.receiver;
                    futures.SettableTask task = (threading.DelegatingTaskExecutor)
                            ((taskwrap.WrappingTaskExecutor) this.argument).foundationTaskExecutor;
                    // Runs the callable and stores its result, or any Exception as the error, in
                    // the task taken from the executor's foundation task executor. Errors are not
                    // caught and propagate.
                    try {
                        task.setResult(callable.call());
                    } catch (Exception e) {
                        task.setError(e);
                    }
                    return;
                }
            case 6:
                BleManager.checkWriteTimeout((BleManager) this.receiver, (byte[]) this.argument);
                return;
            case 7:
                BluetoothConnectionService.reconnectWithAddress((BluetoothConnectionService) this.receiver,
                        (String) this.argument);
                return;
            case 8:
                {
                    BluetoothDeviceConnector connector = (BluetoothDeviceConnector) this.receiver;
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) this.argument;
                    BluetoothAdapter bluetoothAdapter = connector.getAdapter();
                    // Connects only when an adapter exists, it is enabled and the connector is not
                    // already connected. A repeated run while connected therefore does nothing.
                    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && !connector.connected) {
                        connector.connect(bluetoothDevice);
                    }
                    return;
                }
            case 9:
                {
                    effects.DualTextureProcessor processor = (effects.DualTextureProcessor) this.receiver;
                    ClearQueueAction request = (ClearQueueAction) this.argument;
                    // Performs the same input setup as kind 2, but for the dual-texture processor.
                    // The request's primaryInput flag picks which of the renderer's two texture
                    // names backs the new SurfaceTexture.
                    processor.inputSurfaceCount++;
                    effects.DualTextureRenderer renderer = processor.renderer;
                    boolean primary = request.primaryInput;
                    Size size = request.resolution;
                    checks.ThreadChecks.checkFlag((AtomicBoolean) renderer.initialized, true);
                    checks.ThreadChecks.checkThread((Thread) renderer.glThread);
                    int textureName = primary ? renderer.primaryTextureName : renderer.secondaryTextureName;
                    SurfaceTexture surfaceTexture = new SurfaceTexture(textureName);
                    surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                    Surface surface = new Surface(surfaceTexture);
                    request.provideSurface(surface, processor.executor,
                            new effects.DualTextureCleanupCallback(processor, surfaceTexture, surface));
                    // Keeps the texture in the slot matching its input. Only the secondary texture
                    // gets a frame-available listener, delivered to the processor on its callback
                    // handler.
                    if (primary) {
                        processor.primaryTexture = surfaceTexture;
                    } else {
                        processor.secondaryTexture = surfaceTexture;
                        surfaceTexture.setOnFrameAvailableListener(processor, processor.callbackHandler);
                    }
                    return;
                }
            case 10:
                {
                    effects.DualTextureProcessor processor = (effects.DualTextureProcessor) this.receiver;
                    DetailRefreshLambda detailRefreshLambda = (DetailRefreshLambda) this.argument;
                    // Mirrors kind 1 for the processor, with a SurfaceReleaseCallback of kind 1
                    // undoing the registration.
                    Surface surface = detailRefreshLambda.getSurface(processor.executor,
                            new SurfaceReleaseCallback(1, processor, detailRefreshLambda));
                    processor.renderer.registerOutputSurface(surface);
                    processor.outputSurfaces.put(detailRefreshLambda, surface);
                    return;
                }
            case 11:
                ((media.ListenerAction) this.receiver).accept(this.argument);
                return;
            case 12:
                ((DetailUiState) this.receiver).apply((detail.DetailEvent) this.argument);
                return;
            case 13:
                {
                    work.WorkProcessor processor = (work.WorkProcessor) this.receiver;
                    workmodel.CardCategoryCompanion workId = (workmodel.CardCategoryCompanion) this.argument;
                    // Calls every execution listener with the work id and false, holding the
                    // processor's lock for the whole loop.
                    synchronized (processor.lock) {
                        for (work.ExecutionListener listener
                                : (ArrayList<work.ExecutionListener>) processor.executionListeners) {
                            listener.onExecuted(workId, false);
                        }
                    }
                    return;
                }
            case 14:
                {
                    workexec.WorkLauncher launcher = (workexec.WorkLauncher) this.receiver;
                    work.AndroidManifest manifest = (work.AndroidManifest) this.argument;
                    ((app.support.CacheHolder) launcher.workQueue).stopWork(manifest, 3);
                    return;
                }
            case 15:
                ((i0_2) this.receiver).i((CardQueueRepository) this.argument);
                return;
            case 16:
                ((BluetoothGattPeripheral) this.receiver).b((GattTransportConnParams) this.argument);
                return;
            case 17:
                ((BluetoothPeripheral) this.receiver).c((BluetoothDevice) this.argument);
                return;
            case 18:
                ((crashlytics.KeyValueStore) this.receiver).putValue((String) this.argument, Boolean.FALSE);
                return;
            case 19:
                {
                    preview.DrawTransform drawTransform = (preview.DrawTransform) this.receiver;
                    ClearQueueAction request = (ClearQueueAction) this.argument;
                    ((PreviewView) drawTransform.view).l.g(request);
                    return;
                }
            case 20:
                {
                    textureview.TextureViewImplementation implementation =
                            (textureview.TextureViewImplementation) this.receiver;
                    ClearQueueAction request = (ClearQueueAction) this.argument;
                    // Clears the current request and release future only when the finished request
                    // is still the current one by identity. The frame-update task is finished and
                    // cleared in either case.
                    ClearQueueAction currentRequest = implementation.currentRequest;
                    if (currentRequest != null && currentRequest == request) {
                        implementation.currentRequest = null;
                        implementation.releaseFuture = null;
                    }
                    AckResultSupplier frameUpdateTask = implementation.frameUpdateTask;
                    if (frameUpdateTask != null) {
                        frameUpdateTask.finish();
                        implementation.frameUpdateTask = null;
                    }
                    return;
                }
            case 21:
                {
                    app.support.DispatchingHandler handler = (app.support.DispatchingHandler) this.receiver;
                    CardCategoryMappings mappings = (CardCategoryMappings) this.argument;
                    ((playback.PlayerController) handler.target).listener.onUpdate(mappings);
                    return;
                }
            case 22:
                {
                    app.support.CacheHolder cacheHolder = (app.support.CacheHolder) this.receiver;
                    CardCategoryMappings mappings = (CardCategoryMappings) this.argument;
                    playerimpl.PlayerHolder playerHolder = (playerimpl.PlayerHolder) cacheHolder.delegate;
                    String deviceInfo = media.MediaUtil.DEVICE_INFO;
                    // Dispatches the mappings, wrapped in a MappingsEvent, to the player's
                    // listener set under event id 25.
                    playerHolder.player.listeners.sendEvent(25, new playerimpl.MappingsEvent(mappings));
                    return;
                }
            case 23:
                {
                    app.support.CacheHolder cacheHolder = (app.support.CacheHolder) this.receiver;
                    playerimpl.PlaybackCounters counters = (playerimpl.PlaybackCounters) this.argument;
                    // Takes the counters' lock once so that their earlier updates are visible here.
                    synchronized (counters) {}
                    playerimpl.PlayerHolder playerHolder = (playerimpl.PlayerHolder) cacheHolder.delegate;
                    String deviceInfo = media.MediaUtil.DEVICE_INFO;
                    analytics.EventCollector collector = playerHolder.player.analyticsCollector;
                    // Stamps the event with the collector's current period and dispatches it under
                    // id 1020, with an EventAction of kind 5 carrying the counters.
                    analytics.EventStamp eventStamp =
                            collector.createEventStamp((PeriodId) collector.periodTracker.currentPeriod);
                    collector.dispatch(eventStamp, 1020, new playerimpl.EventAction(eventStamp, counters, 5));
                    return;
                }
            case 24:
                {
                    Runnable runnable = (Runnable) this.receiver;
                    tasks.TaskTracker tracker = (tasks.TaskTracker) this.argument;
                    // The tracker is marked done in finally, so it is marked even when the
                    // runnable throws; the exception still propagates.
                    try {
                        runnable.run();
                    } finally {
                        tracker.markDone();
                    }
                    return;
                }
            case 25:
                {
                    BondOperation operation = (BondOperation) this.receiver;
                    actions.Action onContinue = (actions.Action) this.argument;
                    // Logs under the tag CaseBtManager, then finishes the bond operation. The
                    // continuation action runs only if finish returns normally.
                    timber.log.Timber.Tree tree = logging.AppLog.TREE;
                    tree.tag("CaseBtManager");
                    tree.log("removeBondAsync: \u8d85\u65f6(5s)\uff0c\u4ecd\u7ee7\u7eed\u6062\u590d\u6d41\u7a0b");
                    operation.finish();
                    onContinue.invoke();
                    return;
                }
            case 26:
                {
                    video.SurfaceTextureHolder holder = (video.SurfaceTextureHolder) this.receiver;
                    SurfaceTexture texture = (SurfaceTexture) this.argument;
                    // Swaps in the new texture: a Surface is built over it and stored, and every
                    // listening player gets it as its video surface. Only after that are the
                    // previous texture and surface released, so no player still points at them
                    // when they are freed.
                    SurfaceTexture previousTexture = holder.surfaceTexture;
                    Surface previousSurface = holder.surface;
                    Surface surface = new Surface(texture);
                    holder.surfaceTexture = texture;
                    holder.surface = surface;
                    for (playerimpl.PlayerHolder listener
                            : (CopyOnWriteArrayList<playerimpl.PlayerHolder>) holder.listeners) {
                        listener.player.setVideoSurface(surface);
                    }
                    if (previousTexture != null) {
                        previousTexture.release();
                    }
                    if (previousSurface != null) {
                        previousSurface.release();
                    }
                    return;
                }
            case 27:
                {
                    Iterable subscriptions = (List) this.receiver;
                    state.StateUpdate update = (state.StateUpdate) this.argument;
                    // For each subscription, tests the update's value against its matcher. It
                    // sends Matched with the matcher's index, or the shared NotMatched instance,
                    // to the subscription's channel; trySend does not suspend, and its result is
                    // not checked here.
                    for (matching.Subscription subscription : (Iterable<matching.Subscription>) subscriptions) {
                        Object value = update.value;
                        matching.ValueMatcher matcher = subscription.matcher;
                        results.MatchResult result;
                        if (matcher.matches(value)) {
                            int matchIndex = matcher.matchIndex();
                            result = new results.Matched(matchIndex);
                        } else {
                            result = results.NotMatched.INSTANCE;
                        }
                        subscription.scope.getChannel().trySend_JP2dKIU(result);
                    }
                    return;
                }
            case 28:
                {
                    x3_2 scopes = (x3_2) this.receiver;
                    ((b1_2) this.argument).b(scopes.getOptions().getShutdownTimeoutMillis());
                    return;
                }
            default:
                // Forwards the receiver and argument to the static ActivityLifecycleIntegration.f.
                ActivityLifecycleIntegration.f((f1_2) this.receiver, (f1_2) this.argument);
                return;
        }
    }

    /**
     * Sets kind 29, which run() sends to the default branch. Only the two f1_2 values are stored,
     * as receiver and argument.
     */
    public TaskRunner(ActivityLifecycleIntegration integration, f1_2 receiver, f1_2 argument) {
        this.kind = 29;
        this.receiver = receiver;
        this.argument = argument;
    }
}
