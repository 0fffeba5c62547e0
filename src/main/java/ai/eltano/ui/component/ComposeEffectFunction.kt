/*
 * Puts three unrelated lambda bodies behind one Function1, picked by kind, which each constructor
 * sets; the nine fields hold different types for each kind. Kind 0 is a camera DisposableEffect
 * body: it lazily creates the shared provider future, maps it, and attaches a CameraSetupRunnable
 * that fills the passed states. Kind 1 is a recomposer frame callback: it recomposes invalidated
 * compositions in a loop, performs pending inserts, then applies, late-applies and completes
 * changes inside a transparent snapshot. Kind 2 emits one lazy-list item per month of a year range
 * for a date picker. Each constructor must be paired with the matching argument type passed to
 * invoke.
 */
package ai.eltano.ui.component

import adapter.CallbackToFutureAdapter
import ai.eltano.ui.main.composable.FrameHandler
import ai.eltano.utils.LongCallback
import android.content.Context
import android.os.Trace
import callbacks.InitResolver
import callbacks.ResultMapper
import camera.ProcessCameraProvider
import collection.MutableScatterSet
import concurrent.ListenableFuture
import core.CameraX
import datepicker.CalendarDate
import datepicker.CalendarModel
import app.calendar.CalendarMonth
import executors.CameraExecutors
import function.FunctionWrapper
import futures.FutureChain
import futures.Futures
import lambda.ComposableLambdaImpl
import lazy.LazyListScope
import lifecycle.LifecycleOwner
import material.DatePickerColors
import material.DatePickerFormatter
import material.DatePickerSizes
import material.MonthItemContent
import material.SelectableDates
import ranges.IntProgressionBase
import ranges.IntRangeImpl
import runtime.ControlledComposition
import runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import runtime.Recomposer
import runtime.RecomposerLoop
import androidx.compose.runtime.State
import setup.ContextInitializer
import snapshots.MutableSnapshot
import snapshots.Snapshot
import snapshots.SnapshotKt
import snapshots.TransparentObserverMutableSnapshot
import snapshots.TransparentObserverSnapshot
import java.util.Arrays

/**
 * invoke casts the fields back to the types stored by the constructor that set the current kind,
 * so a field read under the wrong kind fails its cast.
 */
class ComposeEffectFunction : Function1<Any?, Any?> {
    val kind: Int
    val context: Any?
    val cameraState: Any?
    val previewState: Any?
    val pendingList: Any?
    val removedList: Any?
    val lifecycleState: Any?
    val onResult: Any?
    val onDispose: Any?
    val keys: Any?

    // camera DisposableEffect
    constructor(
        context: Context,
        cameraState: MutableState<Any?>,
        onResult: Function1<*, *>,
        lifecycleOwner: LifecycleOwner,
        onDispose: Function1<*, *>,
        previewState: MutableState<Any?>,
        cameraState2: MutableState<Any?>,
        removedState: MutableState<Any?>,
        lifecycleState: MutableState<Any?>
    ) {
        // In this kind, keys holds the lifecycle owner. Through CameraSetupRunnable, previewState
        // ends up holding the provider, pendingList the Preview, removedList the ImageAnalysis and
        // lifecycleState the bind result.
        this.kind = 0
        this.context = context
        this.cameraState = cameraState
        this.onResult = onResult
        this.keys = lifecycleOwner
        this.onDispose = onDispose
        this.previewState = previewState
        this.pendingList = cameraState2
        this.removedList = removedState
        this.lifecycleState = lifecycleState
    }

    // recomposer frame callback
    constructor(
        recomposer: Recomposer,
        applyState: MutableScatterSet,
        recomposeState: MutableScatterSet,
        pending: MutableList<*>,
        removed: MutableList<*>,
        applier: MutableScatterSet,
        changes: MutableList<*>,
        lifecycle: MutableScatterSet,
        keys: MutableSet<*>
    ) {
        // All arguments are working collections for recompose. On the normal path it returns with
        // every list and scatter set empty except keys, which it only reads.
        this.kind = 1
        this.context = recomposer
        this.cameraState = applyState
        this.previewState = recomposeState
        this.pendingList = pending
        this.removedList = removed
        this.lifecycleState = applier
        this.onResult = changes
        this.onDispose = lifecycle
        this.keys = keys
    }

    // month list items
    constructor(
        context: IntRangeImpl,
        cameraState: CalendarModel,
        previewState: CalendarMonth,
        onResult: Function1<*, *>,
        pendingList: CalendarDate,
        removedList: Long?,
        lifecycleState: DatePickerColors,
        onDispose: DatePickerFormatter,
        keys: SelectableDates
    ) {
        // removedList is a nullable Long and is passed on to MonthItemContent unchanged.
        this.kind = 2
        this.context = context
        this.cameraState = cameraState
        this.previewState = previewState
        this.onResult = onResult
        this.pendingList = pendingList
        this.removedList = removedList
        this.lifecycleState = lifecycleState
        this.onDispose = onDispose
        this.keys = keys
    }

    /**
     * Runs one frame, and p1 is the frame time in nanoseconds. The casts follow the order of the
     * kind-1 constructor, so cameraState is the modified-values set and previewState is the
     * already-composed set.
     */
    private fun recompose(p1: Any?) {
        val recomposer = context as Recomposer
        val modifiedValues = cameraState as MutableScatterSet
        val alreadyComposed = previewState as MutableScatterSet
        @Suppress("UNCHECKED_CAST")
        val toRecompose = pendingList as MutableList<Any?>
        @Suppress("UNCHECKED_CAST")
        val toInsert = removedList as MutableList<Any?>
        val toLateApply = lifecycleState as MutableScatterSet
        @Suppress("UNCHECKED_CAST")
        val toApply = onResult as MutableList<Any?>
        val toComplete = onDispose as MutableScatterSet
        val modifiedSet = keys as MutableSet<*>
        val frameTimeNanos = p1 as Long
        var hasFrames: Boolean
        // Frame awaiters are checked under stateLock, but the frame is dispatched outside the
        // lock.
        synchronized(recomposer.stateLock) {
            hasFrames = recomposer.hasFrameAwaiters()
        }
        if (hasFrames) {
            Trace.beginSection("Recomposer:animation")
            try {
                (recomposer.broadcastFrameClock.frameCallback as FrameHandler).dispatch(LongCallback(frameTimeNanos, 7))
                var needsApply: Boolean
                synchronized(SnapshotKt.lock) {
                    val modified = SnapshotKt.globalSnapshot.modified
                    needsApply = modified != null && modified.isNotEmpty()
                }
                // The global snapshot is advanced only when it has recorded modifications.
                if (needsApply) {
                    SnapshotKt.advanceGlobalSnapshot()
                }
            } finally {
                Trace.endSection()
            }
        }
        Trace.beginSection("Recomposer:recompose")
        try {
            recomposer.recordComposerModifications()
            // Pending invalidations are copied into toRecompose and the recomposer's list is
            // cleared in one locked step, so nothing added between the copy and the clear is lost.
            synchronized(recomposer.stateLock) {
                val invalidations = recomposer.compositionInvalidations
                val content = invalidations.content
                val size = invalidations.size
                for (i in 0 until size) {
                    toRecompose.add(content[i] as ControlledComposition)
                }
                recomposer.compositionInvalidations.clear()
            }
            // Each frame starts from empty modified and already-composed sets.
            modifiedValues.clear()
            alreadyComposed.clear()
            // The loop recomposes everything in toRecompose, gathers compositions newly
            // invalidated by that work, and repeats. Once none are left it runs inserts. When both
            // toRecompose and toInsert are empty, it applies changes and returns. Any phase that
            // throws reports the error, clears all working state and returns.
            while (true) {
                if (toRecompose.isEmpty() && toInsert.isEmpty()) {
                    // Applies the collected changes without read observation
                    val current = SnapshotKt.currentSnapshot()
                    val snapshot: Snapshot = if (current is MutableSnapshot) {
                        TransparentObserverMutableSnapshot(current, null, null, true, false)
                    } else {
                        TransparentObserverSnapshot(current, null, true, false)
                    }
                    try {
                        // makeCurrent returns the previously current snapshot. The finally block
                        // puts it back with restoreCurrent even when a phase returns early, and
                        // the outer finally disposes the transparent snapshot.
                        val previous = snapshot.makeCurrent()
                        try {
                            if (toApply.isNotEmpty()) {
                                try {
                                    val size = toApply.size
                                    for (i in 0 until size) {
                                        // toComplete collects every composition that applies
                                        // changes. Because it is a set, the final phase calls
                                        // changesApplied once for each composition.
                                        toComplete.add(toApply[i] as ControlledComposition)
                                    }
                                    val size1 = toApply.size
                                    for (i in 0 until size1) {
                                        (toApply[i] as ControlledComposition).applyChanges()
                                    }
                                } catch (e: Throwable) {
                                    recomposer.processCompositionError(e, null)
                                    RecomposerLoop.clearRecompositionState(
                                        recomposer, toRecompose, toInsert, toApply, toLateApply, toComplete,
                                        modifiedValues, alreadyComposed
                                    )
                                    return
                                } finally {
                                    // The finally block empties toApply on success and on the
                                    // error path.
                                    toApply.clear()
                                }
                            }
                            if (toLateApply.isNotEmpty()) {
                                try {
                                    // Late-applied compositions also join toComplete, which keeps
                                    // a single entry for a composition that is in both toApply and
                                    // toLateApply.
                                    toComplete.addAll(toLateApply)
                                    val elements = toLateApply.elements
                                    val metadata = toLateApply.metadata
                                    // lastIndex is metadata.size - 2. When it is negative, the
                                    // scan does not run.
                                    val lastIndex = metadata.size - 2
                                    if (lastIndex >= 0) {
                                        var i = 0
                                        while (true) {
                                            var slot = metadata[i]
                                            // Skip groups without any full slot
                                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L)
                                                != -0x7f7f7f7f7f7f7f80L
                                            ) {
                                                // bitCount is 8 for every group before lastIndex and
                                                // 7 for lastIndex itself. For i = 2 and lastIndex =
                                                // 5, (2 - 5).inv() is 2, and ushr 31 gives 0, so the
                                                // count is 8. For i == lastIndex, 0.inv() is -1, and
                                                // ushr 31 gives 1, so the count is 7.
                                                val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                                                for (j in 0 until bitCount) {
                                                    // A low byte below 128 marks a full slot. As slot
                                                    // shifts right by 8, j walks the group's bytes from
                                                    // low to high.
                                                    if ((slot and 0xffL) < 128L) {
                                                        // The element index is the group index times 8 plus
                                                        // the byte position. For example, group 2 and byte 3
                                                        // give index 19.
                                                        val index = (i shl 3) + j
                                                        (elements[index] as ControlledComposition).applyLateChanges()
                                                    }
                                                    slot = slot shr 8
                                                }
                                                // Only lastIndex yields a count below 8, so this
                                                // break ends the scan at the final group even when
                                                // that group holds full slots.
                                                if (bitCount != 8) {
                                                    break
                                                }
                                            }
                                            if (i == lastIndex) {
                                                break
                                            }
                                            i++
                                        }
                                    }
                                } catch (e: Throwable) {
                                    recomposer.processCompositionError(e, null)
                                    RecomposerLoop.clearRecompositionState(
                                        recomposer, toRecompose, toInsert, toApply, toLateApply, toComplete,
                                        modifiedValues, alreadyComposed
                                    )
                                    return
                                } finally {
                                    toLateApply.clear()
                                }
                            }
                            if (toComplete.isNotEmpty()) {
                                try {
                                    val elements = toComplete.elements
                                    val metadata = toComplete.metadata
                                    val lastIndex = metadata.size - 2
                                    if (lastIndex >= 0) {
                                        var i = 0
                                        while (true) {
                                            var slot = metadata[i]
                                            // Skip groups without any full slot
                                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L)
                                                != -0x7f7f7f7f7f7f7f80L
                                            ) {
                                                // This uses the same group scan as the late-apply
                                                // phase, and it calls changesApplied on each full
                                                // slot of toComplete.
                                                val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                                                for (j in 0 until bitCount) {
                                                    if ((slot and 0xffL) < 128L) {
                                                        (elements[(i shl 3) + j] as ControlledComposition).changesApplied()
                                                    }
                                                    slot = slot shr 8
                                                }
                                                if (bitCount != 8) {
                                                    break
                                                }
                                            }
                                            if (i == lastIndex) {
                                                break
                                            }
                                            i++
                                        }
                                    }
                                } catch (e: Throwable) {
                                    recomposer.processCompositionError(e, null)
                                    RecomposerLoop.clearRecompositionState(
                                        recomposer, toRecompose, toInsert, toApply, toLateApply, toComplete,
                                        modifiedValues, alreadyComposed
                                    )
                                    return
                                } finally {
                                    toComplete.clear()
                                }
                            }
                        } finally {
                            Snapshot.restoreCurrent(previous)
                        }
                    } finally {
                        snapshot.dispose()
                    }
                    // deriveStateLocked runs under stateLock only after every apply phase has
                    // finished and the previous snapshot has been restored.
                    synchronized(recomposer.stateLock) {
                        recomposer.deriveStateLocked()
                    }
                    SnapshotKt.currentSnapshot().notifyObjectsInitialized()
                    alreadyComposed.clear()
                    modifiedValues.clear()
                    recomposer.compositionsRemoved = null
                    return
                }
                try {
                    val size = toRecompose.size
                    for (i in 0 until size) {
                        val composition = toRecompose[i] as ControlledComposition
                        // performRecompose returns a composition with changes to apply, or null.
                        // Each recomposed composition is marked in alreadyComposed either way, so
                        // later checks in this frame do not queue it again.
                        val applied = recomposer.performRecompose(composition, modifiedValues)
                        if (applied != null) {
                            toApply.add(applied)
                        }
                        alreadyComposed.add(composition)
                    }
                } catch (e: Throwable) {
                    recomposer.processCompositionError(e, null)
                    RecomposerLoop.clearRecompositionState(
                        recomposer, toRecompose, toInsert, toApply, toLateApply, toComplete,
                        modifiedValues, alreadyComposed
                    )
                    return
                } finally {
                    // toRecompose is cleared in the finally block, so the next pass sees only
                    // newly found compositions.
                    toRecompose.clear()
                }
                // Known compositions are rescanned only when recomposition modified values or new
                // invalidations arrived meanwhile.
                if (modifiedValues.isNotEmpty() || recomposer.compositionInvalidations.size != 0) {
                    synchronized(recomposer.stateLock) {
                        val known = recomposer.knownCompositions()
                        val knownSize = known.size
                        for (i in 0 until knownSize) {
                            val composition = known[i] as ControlledComposition
                            // A known composition is queued when it was not composed this frame
                            // and observes any value in keys.
                            if (!alreadyComposed.contains(composition) && composition.observesAnyOf(modifiedSet)) {
                                toRecompose.add(composition)
                            }
                        }
                        // Moves still pending invalidations to toRecompose and compacts the rest
                        val invalidations = recomposer.compositionInvalidations
                        val size = invalidations.size
                        // Compaction example: content is [A, B, C], where A and C are already
                        // composed and B is new. B moves to toRecompose and removed becomes 1. C
                        // then shifts to index 1, leaving [A, C]. The fill nulls index 2, and size
                        // becomes 2.
                        var removed = 0
                        for (i in 0 until size) {
                            val composition = invalidations.content[i] as ControlledComposition
                            if (!alreadyComposed.contains(composition) && !toRecompose.contains(composition)) {
                                toRecompose.add(composition)
                                removed++
                            } else if (removed > 0) {
                                val content = invalidations.content
                                content[i - removed] = content[i]
                            }
                        }
                        val content = invalidations.content
                        val newSize = size - removed
                        // Nulling the vacated tail leaves no references beyond the new size.
                        Arrays.fill(content, newSize, size, null)
                        invalidations.size = newSize
                    }
                }
                // Newly found work returns to the top of the loop before any inserts run.
                if (!toRecompose.isEmpty()) {
                    continue
                }
                try {
                    // Inserts run only after recomposition has settled. Each batch may produce
                    // compositions for late apply, and fillToInsert is called again until toInsert
                    // stays empty.
                    RecomposerLoop.fillToInsert(toInsert, recomposer)
                    while (!toInsert.isEmpty()) {
                        val inserted = recomposer.performInsertValues(toInsert, modifiedValues)
                        // plusAssign adds each returned composition to the scatter set, so
                        // duplicates collapse to one entry.
                        for (value in inserted) {
                            toLateApply.plusAssign(value)
                        }
                        RecomposerLoop.fillToInsert(toInsert, recomposer)
                    }
                } catch (e: Throwable) {
                    recomposer.processCompositionError(e, null)
                    RecomposerLoop.clearRecompositionState(
                        recomposer, toRecompose, toInsert, toApply, toLateApply, toComplete,
                        modifiedValues, alreadyComposed
                    )
                    return
                }
            }
        } finally {
            Trace.endSection()
        }
    }

    /**
     * p1 is a DisposableEffectScope for kind 0, the frame time Long for kind 1, and a
     * LazyListScope for any other kind.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val ctx = context as Context
                val use: State<Any?> = cameraState as MutableState<Any?>
                @Suppress("UNCHECKED_CAST")
                val onResult = this.onResult as Function1<Any?, Any?>
                val lifecycleOwner = keys as LifecycleOwner
                @Suppress("UNCHECKED_CAST")
                val onDispose = this.onDispose as Function1<Any?, Any?>
                val previewState = this.previewState as MutableState<Any?>
                val pendingList = this.pendingList as MutableState<Any?>
                val removedList = this.removedList as MutableState<Any?>
                val lifecycleState = this.lifecycleState as MutableState<Any?>
                p1 as DisposableEffectScope
                val result: Any
                // cameraState holds a Boolean in this kind. When it is false, no provider is
                // requested and a CameraFutureListenerScope is returned instead.
                if (use.value as Boolean) {
                    val instance = ProcessCameraProvider.instance
                    var future: ListenableFuture?
                    synchronized(instance.lock) {
                        future = instance.future
                        if (future == null) {
                            val cameraX = CameraX(ctx)
                            future = CallbackToFutureAdapter.getFuture(InitResolver(7, instance, cameraX))
                            instance.future = future
                        }
                    }
                    val initializer = ContextInitializer(ctx, 1)
                    val mapper = ResultMapper(initializer, 11)
                    val directExecutor = CameraExecutors.directExecutor()
                    // The mapping step runs on the direct executor. The listener runs on the
                    // context's main executor, where CameraSetupRunnable writes the states.
                    val chain: FutureChain = Futures.transform(future, FunctionWrapper(mapper, 28), directExecutor)
                    chain.addListener(
                        CameraSetupRunnable(
                            chain, onResult, lifecycleOwner, onDispose,
                            previewState, pendingList, removedList, lifecycleState
                        ),
                        ctx.mainExecutor
                    )
                    // The result keeps previewState, removedList and lifecycleState, which are the
                    // states that end up holding the provider, the analysis use case and the bind
                    // result.
                    result = CameraProviderResult(previewState, removedList, lifecycleState, 0)
                } else {
                    result = CameraFutureListenerScope(0)
                }
                return result
            }
            1 -> {
                recompose(p1)
                return Unit
            }
            else -> {
                val range: IntProgressionBase = context as IntRangeImpl
                val calendarModel = cameraState as CalendarModel
                val month = previewState as CalendarMonth
                @Suppress("UNCHECKED_CAST")
                val onSelect = onResult as Function1<Any?, Any?>
                val today = pendingList as CalendarDate
                val selectedMillis = removedList as Long?
                val colors = lifecycleState as DatePickerColors
                val formatter = onDispose as DatePickerFormatter
                val selectableDates = keys as SelectableDates
                val scope = p1 as LazyListScope
                val itemSize = DatePickerSizes.itemSize
                // one item per month of every year in the range
                val count = (range.last - range.first + 1) * 12
                // One content object is built per invoke and shared by all count items.
                val content = MonthItemContent(
                    calendarModel, month, onSelect, today, selectedMillis, colors, formatter, selectableDates
                )
                LazyListScope.items(scope, count, ComposableLambdaImpl(content, true, 72599078))
                return Unit
            }
        }
    }
}
