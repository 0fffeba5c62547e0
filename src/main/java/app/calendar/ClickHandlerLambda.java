/*
 * One Function1 class whose kind field picks among many small callbacks, each reading its two
 * captured targets and the single argument. Key-event kinds (0, 6, 7) unwrap a KeyEventHolder and
 * return whether the event was consumed; kinds 1, 5 and 10 take a Throwable and remove one
 * registration; kind 9 allocates an id for a new ListenerEntry; the remaining kinds treat the
 * argument as an index into the captured list and forward that element to a captured mapper,
 * builder or card lambda, some returning a fixed string key instead. Targets must match the types
 * each kind casts to, since casts are checked only when invoke runs.
 */
package app.calendar;

import ai.eltano.bluetooth.core.BleManager;

import android.bluetooth.BluetoothGattCharacteristic;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuationImpl;

import platform.DisposableHandle2;
import platform.DisposableWrapper;

import ai.eltano.utils.ValueMapper;

import app.state.DispatchFunction;

import app.navigation.routes.NavActionsBuilder;
import app.navigation.routes.ComposeLambdaSet;

import app.cardlist.CardLambda;

import app.coroutine.JobEntry;
import app.coroutine.ScopeOwner;

import registry.JobRegistry;

import events.Event;
import events.IdGenerator;
import events.ListenerEntry;

import listeners.ListenerRegistry;

import text.TextMapper;

import input.KeyEventHolder;
import input.KeyEventUtils;

import selection.TextSelectionState;

import focus.FocusManager;
import focus.FocusTarget;

import ui.text.keyboard.CardSyncState;
import ui.text.keyboard.KeyMatchers;
import ui.text.keyboard.SyncMode;

import ui.sheet.state.SheetStateHandle;

import androidx.compose.runtime.MutableState;

// kind selects which of the merged lambda bodies runs
public final class ClickHandlerLambda implements Function1 {
    /**
     * Fixed at construction; any value outside 0 to 26 falls to the default branch, which casts
     * target1 to ArrayList.
     */
    public final int kind;
    /**
     * Captured values whose types depend on kind; each case casts them to what it needs.
     */
    public final Object target0;
    public final Object target1;

    public ClickHandlerLambda(int kind, Object target0, Object target1) {
        this.kind = kind;
        this.target0 = target0;
        this.target1 = target1;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // Kind 0: when the sheet is not visible the captured flag state is reset to false,
                // but the event is reported unhandled either way.
                KeyEvent event = ((KeyEventHolder) value).event;
                MutableState state = (MutableState) this.target1;
                if (!((SheetStateHandle) this.target0).isVisible()) {
                    state.setValue(Boolean.FALSE);
                }
                return Boolean.FALSE;
            case 1:
                // Kind 1: the throwable is not inspected; the characteristic's UUID is removed
                // from the pending reads whatever the throwable is.
                Throwable it1 = (Throwable) value;
                ((BleManager) this.target0).pendingCharacteristicReads.remove(((BluetoothGattCharacteristic) this.target1).getUuid());
                return Unit.INSTANCE;
            case 2:
                // Kind 2: the index must lie within the list or get throws; e.g. value 2 forwards
                // element 2 to the mapper and returns the mapper's result.
                int idx2 = ((Number) value).intValue();
                return ((ValueMapper) this.target0).invoke(((List) this.target1).get(idx2));
            case 3:
                // Kind 3: true stores the captured string in the state and false clears it to
                // null; a null argument would fail on unboxing.
                boolean enabled = (boolean) value;
                ((MutableState) this.target1).setValue(enabled ? (String) this.target0 : null);
                return Unit.INSTANCE;
            case 4:
                int idx1 = ((Number) value).intValue();
                return ((TextMapper) this.target0).invoke(((List) this.target1).get(idx1));
            case 5:
                // Kind 5: the removal runs under the registry's own lock, so it cannot interleave
                // with other code synchronizing on that lock; the throwable is not inspected.
                Throwable it = (Throwable) value;
                ListenerRegistry eventListeners = (ListenerRegistry) this.target0;
                Object lock = eventListeners.lock;
                CancellableContinuationImpl cancellableContinuationImpl = (CancellableContinuationImpl) this.target1;
                synchronized (lock) {
                    ((ArrayList) eventListeners.listeners).remove(cancellableContinuationImpl);
                }
                return Unit.INSTANCE;
            case 6:
                KeyEvent event3 = ((KeyEventHolder) value).event;
                // back key released while in selection mode clears the selection
                if (((CardSyncState) this.target0).getMode() == SyncMode.Selection && event3.getKeyCode() == 4 && KeyEventUtils.actionOf(event3) == 1) {
                    TextSelectionState selection = (TextSelectionState) this.target1;
                    selection.clearSelection(null);
                    return true;
                }
                // Every other event, including the back key outside selection mode, is left
                // unconsumed.
                return false;
            case 7:
                KeyEvent event2 = ((KeyEventHolder) value).event;
                FocusTarget focusTarget = (FocusTarget) this.target0;
                InputDevice device = event2.getDevice();
                // Kind 7: only devices that support source 513 are handled, and a virtual device
                // only when the event source is 33554433; anything else returns false.
                if (device != null && device.supportsSource(513) && (!device.isVirtual() || event2.getSource() == 33554433)) {
                    int action = KeyEventUtils.actionOf(event2);
                    // Only action 2 is acted on, and not when the event source is 257.
                    if (action == 2 && event2.getSource() != 257) {
                        boolean movement = false;
                        // Key codes 19 to 22 each try one moveFocus direction (5, 6, 3, 4) and
                        // report whether focus moved; 23 disposes the sync state's handle if one
                        // is set and reports handled even when it is null; other keys report
                        // false.
                        if (KeyMatchers.matchesKeyCode(19, event2)) {
                            movement = ((FocusManager) focusTarget).moveFocus(5, true);
                        } else if (KeyMatchers.matchesKeyCode(20, event2)) {
                            movement = ((FocusManager) focusTarget).moveFocus(6, true);
                        } else if (KeyMatchers.matchesKeyCode(21, event2)) {
                            movement = ((FocusManager) focusTarget).moveFocus(3, true);
                        } else if (KeyMatchers.matchesKeyCode(22, event2)) {
                            movement = ((FocusManager) focusTarget).moveFocus(4, true);
                        } else if (KeyMatchers.matchesKeyCode(23, event2)) {
                            DisposableWrapper disposable = ((CardSyncState) this.target1).disposable;
                            if (disposable != null) {
                                ((DisposableHandle2) disposable).dispose();
                            }
                            return true;
                        }
                        return movement;
                    }
                    return false;
                }
                return false;
            case 8:
                int idx3 = ((Number) value).intValue();
                // Kind 8: same index-then-map pattern as kind 2, through a mapper type from
                // another package.
                return ((account.ValueMapper) this.target0).invoke(((List) this.target1).get(idx3));
            case 9:
                Event it2 = (Event) value;
                // Kind 9: reading and bumping the shared counter inside one lock gives each entry
                // a distinct id; e.g. if nextId is 7 this entry gets 7 and the next caller gets 8.
                long id1;
                synchronized(IdGenerator.LOCK) {
                    id1 = IdGenerator.nextId;
                    IdGenerator.nextId = 1 + id1;
                }
                return new ListenerEntry(id1, it2, ((Function1) this.target0), ((Function1) this.target1));
            case 10:
                Throwable it3 = (Throwable) value;
                // Kind 10: the throwable is not inspected; the job entry is always dropped from
                // its owner's registry.
                JobRegistry jobRegistry = ((ScopeOwner) this.target0).registry;
                JobEntry jobEntry = (JobEntry) this.target1;
                jobRegistry.jobs.remove(jobEntry);
                return Unit.INSTANCE;
            case 11:
                int idx4 = ((Number) value).intValue();
                // Kinds 11 and 12 behave the same: the element at the index goes to the dispatch
                // function and its result is returned.
                return ((DispatchFunction) this.target0).invoke(((List) this.target1).get(idx4));
            case 12:
                int constant = ((Number) value).intValue();
                return ((DispatchFunction) this.target0).invoke(((List) this.target1).get(constant));
            case 13:
                int constant1 = ((Number) value).intValue();
                // Kinds 13, 15 and 17 return the builder's result for the element at the index.
                return ((NavActionsBuilder) this.target0).invoke(((List) this.target1).get(constant1));
            case 14:
                // Kinds 14, 16, 18, 22 and 24 call their target only for its effects and return a
                // fixed key instead; e.g. kind 16 with index 0 invokes on element 0 and returns
                // "upload_task".
                int constant2 = ((Number) value).intValue();
                ((NavActionsBuilder) this.target0).invoke(((List) this.target1).get(constant2));
                return "listener_card";
            case 15:
                int constant3 = ((Number) value).intValue();
                return ((NavActionsBuilder) this.target0).invoke(((List) this.target1).get(constant3));
            case 16:
                int constant4 = ((Number) value).intValue();
                ((NavActionsBuilder) this.target0).invoke(((List) this.target1).get(constant4));
                return "upload_task";
            case 17:
                int constant5 = ((Number) value).intValue();
                return ((NavActionsBuilder) this.target0).invoke(((List) this.target1).get(constant5));
            case 18:
                int constant6 = ((Number) value).intValue();
                ((CardLambda) this.target0).invoke(((List) this.target1).get(constant6));
                return "listener_card";
            case 19:
                int constant7 = ((Number) value).intValue();
                return ((CardLambda) this.target0).invoke(((List) this.target1).get(constant7));
            case 20:
                int constant8 = ((Number) value).intValue();
                return ((CardLambda) this.target0).invoke(((List) this.target1).get(constant8));
            case 21:
                int constant9 = ((Number) value).intValue();
                return ((CardLambda) this.target0).invoke(((List) this.target1).get(constant9));
            case 22:
                int constant10 = ((Number) value).intValue();
                ((CardLambda) this.target0).invoke(((List) this.target1).get(constant10));
                return "task_card";
            case 23:
                int constant11 = ((Number) value).intValue();
                return ((CardLambda) this.target0).invoke(((List) this.target1).get(constant11));
            case 24:
                int constant12 = ((Number) value).intValue();
                ((CardLambda) this.target0).invoke(((List) this.target1).get(constant12));
                return "idea_card";
            case 25:
                int constant13 = ((Number) value).intValue();
                // Kind 25 casts the captured list to ArrayList, so any other List class would
                // throw ClassCastException here.
                return ((CardLambda) this.target0).invoke(((ArrayList) this.target1).get(constant13));
            case 26:
                int constant14 = ((Number) value).intValue();
                // Kind 26 passes both the index and the element to the lambda set; the default
                // branch does the same but casts the list to ArrayList.
                return ((ComposeLambdaSet) this.target0).invoke(constant14, ((List) this.target1).get(constant14));
            default:
                int constant15 = ((Number) value).intValue();
                return ((ComposeLambdaSet) this.target0).invoke(constant15, ((ArrayList) this.target1).get(constant15));
        }
    }
}
