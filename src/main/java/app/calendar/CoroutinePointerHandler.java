/*
 * Pointer input handler that runs a FileMeta block inside a new coroutine scope, built from the
 * pointer scope and the owning sheet state; kind is forwarded as FileMeta's last argument, so the
 * two kinds differ only in that value.
 */
package app.calendar;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlinx.coroutines.CoroutineScopeKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import ui.sheet.state.SheetState;

public final class CoroutinePointerHandler implements PointerInputEventHandler {
    public final int kind;
    public final SheetState owner;

    public CoroutinePointerHandler(SheetState sheetState, int kind) {
        this.kind = kind;
        this.owner = sheetState;
        super();
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        switch(this.kind) {
            case 0: {
                Object result = CoroutineScopeKt.coroutineScope(new FileMeta(pointerInputScope, this.owner, null, 0), continuation);
                // The suspended marker is passed back unchanged so the caller suspends; any
                // completed result is replaced with Unit.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
            default: {
                Object result = CoroutineScopeKt.coroutineScope(new FileMeta(pointerInputScope, this.owner, null, 1), continuation);
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            }
        }
    }
}
