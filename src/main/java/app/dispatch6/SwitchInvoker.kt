/*
 * Wraps one target and an integer kind into a zero-argument function that, each time it is
 * invoked, performs the single operation selected by kind on that target and returns its result.
 * Each branch casts target to the type it expects, so a target that does not match its kind fails
 * with ClassCastException. Branches that only cause side effects return Unit, while the others
 * return a value or null. Any kind outside 0 to 28 falls to the last branch, which treats target
 * as a navigation back-stack entry. Both fields are fixed at construction, so repeated invocations
 * repeat the same operation.
 */
package app.dispatch6

import ai.eltano.di.OtaReminderEntryPoint
import ai.eltano.ui.MainActivity
import android.app.Activity
import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import app.calendar2.CalendarUiState
import app.calendar2.CalendarViewModel
import app.helpers.AppHelpers
import app.navigation.NavBackStackEntry
import actions.Action
import bundles.BundleFactory
import com.google.accompanist.drawablepainter.DrawablePainter
import compat.ApiHelper34
import database.DatabaseHelperHolder
import database.OpenHelper
import dbref.DbRef
import effects.EdgeEffectNode
import effects.EffectNode
import geometry.Offset
import geometry.OffsetResult
import graphics.ColorConstants
import graphics.ColorConversions
import handles.HandleGeometry
import imaging.PainterWrapper
import input.ImeHost
import input.InputConnectionHost
import input.InputSessionFactory
import insets.InsetsController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import lifecycle.LifecycleState
import lifecycle.ViewModelStoreRef
import model.StoredValue
import nodes.ContentNode
import nodes.NodeContent
import nodeutil.NodeUtils
import observe.ChangeObserver
import observe.ObservedScope
import overlay.PopupConfig
import overlay.PopupEnvironment
import overlay.PopupLayoutNode
import overlay.PopupLocals
import overlay.PopupNode
import pending.PendingItem
import persist.PersistSlot
import persist.PersistedEntry
import pipeline.Stage
import playback.ClockLookup
import playback.PlaybackTracker
import pointer.PointerTracker
import providers.ProviderFactory
import resources.Defaults
import resources.ResourceHandle
import savedhandle.HandleHolder
import selection.InputKind
import selection.SelectionHandle
import stages.StageOps
import storage.StoreHandle
import tasks.TaskCallback
import tasks.TaskHost
import units.PackedSize
import values.ValueSource
import java.io.File
import java.time.LocalDate
import java.time.YearMonth

// Runs one of several small actions on [target], chosen by [kind].
class SwitchInvoker(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val array = target as Array<*>
                // Returns a fresh iterator over the array, so each invocation starts again from
                // the first element.
                return array.iterator()
            }
            1 -> {
                val context: Context = target as MainActivity
                val applicationContext = context.applicationContext
                val kClass = OtaReminderEntryPoint::class.java
                // The entry point is fetched from the application context rather than the activity
                // itself, then its session store is returned; target must still be a MainActivity
                // even though only its Context side is used.
                val entryPoint = AppHelpers.getApplicationObject(applicationContext, kClass) as OtaReminderEntryPoint
                return entryPoint.sessionStore()
            }
            2 -> {
                val view = target as View
                val context = view.context
                val window: Window = (context as Activity).window
                val barColor = ColorConstants.systemBarColor
                // Status and navigation bars get the same color, converted to ARGB separately for
                // each bar.
                window.statusBarColor = ColorConversions.toArgb(barColor)
                window.navigationBarColor = ColorConversions.toArgb(barColor)
                // Turning off contrast enforcement keeps the system from drawing its own scrim
                // over the navigation bar color just set.
                window.isNavigationBarContrastEnforced = false
                val insetsController = InsetsController(window, view)
                // The controller is built from this window and view, and both bar appearances are
                // set to light through it.
                insetsController.setLightStatusBars(true)
                insetsController.setLightNavigationBars(true)
                return Unit
            }
            3 -> {
                val stage = target as Stage
                // Attaches the stage to its own input and returns whatever StageOps.attach yields.
                return StageOps.attach(stage, stage.input)
            }
            4 -> {
                (target as Action).perform()
                return Unit
            }
            5 -> {
                return (target as ValueSource).current()
            }
            6 -> {
                (target as ResourceHandle).close()
                return Unit
            }
            7 -> {
                val remoteAction = target as RemoteAction
                val actionIntent: PendingIntent = remoteAction.actionIntent
                // On API 34 and above the intent is sent through ApiHelper34; older versions call
                // PendingIntent.send directly.
                if (Build.VERSION.SDK_INT >= 34) {
                    ApiHelper34.send(actionIntent)
                } else {
                    actionIntent.send()
                }
                return Unit
            }
            8 -> {
                val tracker = target as PointerTracker
                // Only a position that is neither the unset sentinel nor flagged invalid by
                // Offset.isInvalid is converted; if either check fails the result is null.
                val position = tracker.position
                // 9205357640488583168L is the packed sentinel for an unset position.
                return if ((position.value as Offset).packedValue != 9205357640488583168L &&
                    !Offset.isInvalid((position.value as Offset).packedValue)
                ) {
                    tracker.converter.convert((position.value as Offset).packedValue)
                } else {
                    null
                }
            }
            9 -> {
                val drawablePainter = target as DrawablePainter
                // A new PainterWrapper is built on every call; no wrapper is kept between
                // invocations.
                return PainterWrapper(drawablePainter)
            }
            10 -> {
                val node = target as ContentNode
                // A detached node yields Defaults.EMPTY instead of resolving content.
                return if (node.isAttached) NodeContent.resolve(node) else Defaults.EMPTY
            }
            11 -> {
                val viewModel = target as CalendarViewModel
                // The date is read once before the loop, so every retry writes the same day even
                // if the clock moves on while retrying.
                val date = LocalDate.now()
                val uiState = viewModel.uiState
                // Compare-and-set loop: it reads the current state, builds a copy carrying the
                // date and its month, and retries when another writer changed the state in
                // between, so a concurrent update is not overwritten by a copy built from stale
                // state.
                do {
                    val value = uiState.value
                    val current = value as CalendarUiState
                    val month = YearMonth.from(date)
                } while (!uiState.compareAndSet(
                        value,
                        CalendarUiState.copyWith(current, date, month, null, 1073741823, null, false, null, 228)
                    )
                )
                // The month to load is read again from the clock instead of reusing the month
                // computed inside the loop.
                val currentMonth = YearMonth.now()
                viewModel.loadMonth(currentMonth, TodayJump)
                return Unit
            }
            12 -> {
                val coroutineScope = target as CoroutineScope
                // Looks a clock up from the scope's coroutine context; what comes back when the
                // context holds none is decided by ClockLookup.
                return ClockLookup.fromContext(coroutineScope.coroutineContext)
            }
            13 -> {
                val tracker = target as PlaybackTracker
                val session = tracker.session
                // With no session the position resets to 0; otherwise the session's current
                // position value is converted to Long.
                tracker.position = if (session != null) (session.positionState.value as Number).toLong() else 0L
                return Unit
            }
            14 -> {
                val host = target as TaskHost
                // The callback is handed to the host's executor, so it runs wherever and whenever
                // that executor schedules it, not necessarily before this call returns.
                host.executor().execute(TaskCallback(host, 0))
                return Unit
            }
            15 -> {
                return (target as StoreHandle).store.lazyValue.value as StoredValue
            }
            16 -> {
                val entry = target as PersistedEntry
                val owner = entry.owner
                // A null value throws IllegalArgumentException instead of being written, so the
                // entry must be initialized before this kind is invoked.
                val value = entry.value ?: throw IllegalArgumentException("Value should be initialized")
                return owner.write(entry, value)
            }
            17 -> {
                val saver = (target as PersistSlot).saver
                var result: Any? = null
                if (saver != null) {
                    // The saver writes into a fresh bundle; the result stays null both when there
                    // is no saver and when the saver wrote nothing, so callers only ever receive a
                    // non-empty bundle.
                    val bundle: Bundle = BundleFactory.create()
                    saver.writeTo(bundle)
                    if (!bundle.isEmpty) {
                        result = bundle
                    }
                }
                return result
            }
            18 -> {
                val onDismiss = (target as PopupNode).onDismiss
                if (onDismiss != null) {
                    // The dismiss callback runs only if one is set, and true is returned either
                    // way.
                    onDismiss.invoke()
                }
                return true
            }
            19 -> {
                val node = target as PopupLayoutNode
                // The config is read from the popup locals at call time and stored on the node; a
                // null config also clears the environment, so the two fields agree after each
                // call.
                val config = NodeUtils.currentValueOf(node, PopupLocals.CONFIG) as PopupConfig?
                node.config = config
                var environment: PopupEnvironment? = null
                if (config != null) {
                    environment = PopupEnvironment(config.context, config.density, config.size)
                }
                node.environment = environment
                return Unit
            }
            20 -> {
                val observer = target as ChangeObserver
                // The whole delivery pass repeats for as long as drainChanges returns true.
                do {
                    // The lock together with the notifying flag keeps a nested or concurrent call
                    // from delivering the same changes again; a call that finds notifying already
                    // set skips delivery and goes straight to drainChanges.
                    synchronized(observer.lock) {
                        if (!observer.notifying) {
                            observer.notifying = true
                            try {
                                val scopes = observer.scopes
                                val content = scopes.content
                                val size = scopes.size
                                for (index in 0 until size) {
                                    val scope = content[index] as ObservedScope
                                    val changed = scope.changed
                                    val callback = scope.onChanged
                                    val elements = changed.elements
                                    val metadata = changed.metadata
                                    // Metadata holds one Long per group of eight slots, and
                                    // lastGroup is the final group index scanned: with 3 metadata
                                    // words groups 0 and 1 are scanned, and with fewer than 2
                                    // words nothing is.
                                    val lastGroup = metadata.size - 2
                                    if (lastGroup >= 0) {
                                        var group = 0
                                        while (true) {
                                            var slots = metadata[group]
                                            // Skip groups of eight slots that hold no element.
                                            if ((slots.inv() shl 7 and slots and -9187201950435737472L) != -9187201950435737472L) {
                                                // For any group before lastGroup the expression
                                                // gives 8 slots; at lastGroup, group minus lastGroup
                                                // is 0, its inverse is -1, the unsigned shift yields
                                                // 1, so only 7 slots are read and the following
                                                // break ends the scan.
                                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                                for (slot in 0 until slotCount) {
                                                    // The low byte of slots describes the current slot;
                                                    // a value below 128 marks a slot whose element is
                                                    // passed to the callback, and the shift by 8 below
                                                    // moves on to the next slot.
                                                    if ((slots and 0xffL) < 128L) {
                                                        // The element index is group times 8 plus the slot,
                                                        // so group 2, slot 3 reads elements[19].
                                                        callback(elements[(group shl 3) + slot])
                                                    }
                                                    slots = slots shr 8
                                                }
                                                if (slotCount != 8) {
                                                    break
                                                }
                                            }
                                            if (group == lastGroup) {
                                                break
                                            }
                                            group++
                                        }
                                    }
                                    // Each scope's changed set is cleared after its callbacks have
                                    // run, so a later pass does not deliver those elements again.
                                    changed.clear()
                                }
                            } finally {
                                // Resetting in finally stops a throwing callback from leaving
                                // notifying set, which would make every later call skip delivery.
                                observer.notifying = false
                            }
                        }
                    }
                } while (observer.drainChanges())
                return Unit
            }
            21 -> {
                return (target as InputSessionFactory).create()
            }
            22 -> {
                // The input method service is looked up through the host view's context, so the
                // host view must have a context that can provide it.
                val systemService = ((target as ImeHost).hostView as View).context.getSystemService("input_method")
                val inputMethodManager = systemService as InputMethodManager
                return inputMethodManager
            }
            23 -> {
                val host = target as InputConnectionHost
                // Passing false marks the connection as not a full editor, per the
                // BaseInputConnection constructor.
                return BaseInputConnection(host.view, false)
            }
            24 -> {
                val handle = target as SelectionHandle
                val result: OffsetResult
                // A handle that is not forced visible while the input kind is anything but Touch
                // gets the same sentinel offset used for an unset position; otherwise its position
                // is computed from the state, manager, start-or-end flag and packed size.
                if (!handle.forceVisible && (handle.manager.inputKind.value as InputKind) != InputKind.Touch) {
                    result = OffsetResult(9205357640488583168L)
                } else {
                    val position = HandleGeometry.position(
                        handle.state,
                        handle.manager,
                        handle.isStartHandle,
                        (handle.sizeState.value as PackedSize).packed
                    )
                    result = OffsetResult(position)
                }
                return result
            }
            25 -> {
                val holder = target as DatabaseHelperHolder
                val name = holder.name
                val helper: SQLiteOpenHelper
                // The no-backup directory is used only when a name exists and the holder asks for
                // it, turning the name into an absolute path there; otherwise the name, possibly
                // null, is passed on unchanged.
                if (name != null && holder.useNoBackupDirectory) {
                    val noBackupFilesDir = holder.context.noBackupFilesDir
                    val file = File(noBackupFilesDir, name)
                    helper = OpenHelper(
                        holder.context,
                        file.absolutePath,
                        DbRef(20),
                        holder.callback,
                        holder.allowDataLossOnRecovery
                    )
                } else {
                    helper = OpenHelper(
                        holder.context,
                        holder.name,
                        DbRef(20),
                        holder.callback,
                        holder.allowDataLossOnRecovery
                    )
                }
                // Write-ahead logging is set from the holder's flag on the new helper before it is
                // returned.
                helper.setWriteAheadLoggingEnabled(holder.writeAheadLoggingEnabled)
                return helper
            }
            26 -> {
                val channel = target as Channel<*>
                // tryReceive does not suspend; an empty or closed channel gives a failed result,
                // which getOrNull turns into null.
                return channel.tryReceive().getOrNull() as PendingItem?
            }
            27 -> {
                val node = target as EffectNode
                // The cached effect is dropped first, then measurement, placement and draw are
                // invalidated in that order; the next branch does the same for its own node type.
                node.cachedEffect = null
                NodeUtils.invalidateMeasurement(node)
                NodeUtils.invalidatePlacement(node)
                NodeUtils.invalidateDraw(node)
                return true
            }
            28 -> {
                val node = target as EdgeEffectNode
                node.cachedEffect = null
                NodeUtils.invalidateMeasurement(node)
                NodeUtils.invalidatePlacement(node)
                NodeUtils.invalidateDraw(node)
                return true
            }
            else -> {
                val impl = (target as NavBackStackEntry).impl
                // The saved-state handle is refused before saved state is attached and again once
                // the lifecycle is destroyed, each time with IllegalStateException.
                if (!impl.savedStateAttached) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state).")
                }
                if (impl.lifecycle.currentState == LifecycleState.DESTROYED) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed.")
                }
                // The handle is taken from the HandleHolder that a provider, built from the
                // entry's owner and view-model store, returns for that class.
                return (ProviderFactory.create(impl.owner, impl.viewModelStore.value as ViewModelStoreRef, 4)
                    .get(HandleHolder::class) as HandleHolder).handle
            }
        }
    }
}
