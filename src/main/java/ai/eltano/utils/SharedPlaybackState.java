/*
 * Holds an enabled flag as a MutableStateFlow that starts at true, with a static volatile instance
 * field.
 */
package ai.eltano.utils;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class SharedPlaybackState {

    /**
     * Being volatile, a write from one thread is seen by later reads on other threads.
     */
    public static volatile SharedPlaybackState instance;

    public final MutableStateFlow<Boolean> enabledState;

    public final MutableStateFlow<Boolean> enabledFlow;

    public SharedPlaybackState(card.CardService cardService) {
        // 默认为 true
        boolean initialEnabled = true;
        this.enabledState = StateFlowKt.MutableStateFlow(initialEnabled);
        // Both fields refer to one flow, not a copy, so a value set through either one is seen
        // through the other.
        this.enabledFlow = this.enabledState;
    }
}
