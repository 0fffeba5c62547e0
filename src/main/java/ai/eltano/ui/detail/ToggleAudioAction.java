/*
 * Toggle that reads the AudioPlaybackState held in state and, when isPlaying is true, calls
 * pausePlayback, otherwise seekTo(null), on the AudioPlaybackViewModel.
 */
package ai.eltano.ui.detail;

public final class ToggleAudioAction implements kotlin.jvm.functions.Function0 {
    public final androidx.compose.runtime.MutableState      state;
    public final AudioPlaybackViewModel stateHolder;
    public final int index;
    public ToggleAudioAction(AudioPlaybackViewModel stateHolder, androidx.compose.runtime.MutableState state, int index) {
        super();
        this.index = index;
        this.stateHolder = stateHolder;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Index 0, 1 and every other value run the same check and calls, so the index does not
        // change the outcome.
        switch(this.index) {
            case 0: {
                // state has to hold an AudioPlaybackState: a null value fails when isPlaying is
                // read, and another type throws ClassCastException. With a state built as
                // AudioPlaybackState(0x10, 0F), isPlaying is false, so a click calls seekTo(null).
                if (((AudioPlaybackState)this.state.getValue()).isPlaying) {
                    this.stateHolder.pausePlayback();
                } else {
                    this.stateHolder.seekTo(null);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                if (((AudioPlaybackState)this.state.getValue()).isPlaying) {
                    this.stateHolder.pausePlayback();
                } else {
                    this.stateHolder.seekTo(null);
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                if (((AudioPlaybackState)this.state.getValue()).isPlaying) {
                    this.stateHolder.pausePlayback();
                } else {
                    this.stateHolder.seekTo(null);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
