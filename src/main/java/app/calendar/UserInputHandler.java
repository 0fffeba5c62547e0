/*
 * Feeds input events into the DismissStates as user input. handleInput emits through state with
 * InputSource.UserInput and a FlowEmitSuspendLambda bound to this handler and the scheduler.
 */
package app.calendar;

import app.calendar2.ToolbarLaunchBlock;
import app.eltano.coroutines.InputSource;
import app.navigation.InputEvent;
import app.navigation.InputHandler;
import app.support.DismissStates;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;

public final class UserInputHandler implements InputHandler {

    public final DismissStates state;
    public final IndexedValue inputHandlerState;

    public UserInputHandler(DismissStates state) {
        this.state = state;
        this.inputHandlerState = new IndexedValue(state, 0);
    }

    @Override
    public final Object handleInput(ToolbarLaunchBlock scheduler, InputEvent input) {
        InputSource userSource = InputSource.UserInput;
        FlowEmitSuspendLambda action = new FlowEmitSuspendLambda(this, scheduler, null);
        Object result = this.state.emit(userSource, action, input);
        // Passes the suspension marker back so the caller suspends; any other result is reported
        // as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
