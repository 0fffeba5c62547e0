/*
 * Reads one field of askState.uiState each time it is invoked, so the caller sees the current
 * value: kind 0 gives messages, 1 gives cards, 2 gives loading, 3 gives sending, and any other
 * kind gives error.
 */
package app.cards2;

import kotlin.jvm.functions.Function0;

public final class StateAccessor implements Function0 {
    public final int kind;
    public final AskState askState;

    public StateAccessor(AskState askState, int i) {
        this.kind = i;
        this.askState = askState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        AskState askState = this.askState;
        switch (i) {
            case 0:
                return askState.uiState.messages;
            case 1:
                return askState.uiState.cards;
            case 2:
                return askState.uiState.loading;
            case 3:
                return askState.uiState.sending;
            default:
                return askState.uiState.error;
        }
    }
}
