/*
 * Turns five callback values into a fresh AudioPlaybackState and sets it as the value of the
 * holder's getPlayingFlow(), returning Unit.
 */
package ai.eltano.ui.detail;

public final class AudioPlaybackStateUpdater implements kotlin.jvm.functions.Function5<Boolean, Boolean, Long, Long, Float, kotlin.Unit> {
    public final AudioPlaybackViewModel stateHolder;

    public AudioPlaybackStateUpdater(AudioPlaybackViewModel stateHolder) {
        this.stateHolder = stateHolder;
    }

    @Override
    public final kotlin.Unit invoke(Boolean obj, Boolean obj2, Long obj3, Long obj4, Float obj5) {
        // Both longs are divided by 1000.0f, so 90500 becomes 90.5F; a null argument fails when it
        // is unboxed.
        this.stateHolder.getPlayingFlow().setValue(new AudioPlaybackState(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue(), ((Long) obj3).longValue() / 1000.0f, ((Long) obj4).longValue() / 1000.0f, ((Float) obj5).floatValue()));
        return kotlin.Unit.INSTANCE;
    }
}
