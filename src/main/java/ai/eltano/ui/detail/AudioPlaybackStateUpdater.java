package ai.eltano.ui.detail;

public final class AudioPlaybackStateUpdater implements wl.AudioPlayerCallback {
    public final AudioPlaybackViewModel stateHolder;

    public AudioPlaybackStateUpdater(AudioPlaybackViewModel stateHolder) {
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object onUpdate(Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        // Positions arrive as milliseconds in a Long and are stored as seconds: 90500 becomes
        // 90.5.
        this.stateHolder.positionState.setValue(new AudioPlaybackState(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue(), ((Long) obj3).longValue() / 1000.0f, ((Long) obj4).longValue() / 1000.0f, ((Float) obj5).floatValue()));
        return numeric.Unit.INSTANCE;
    }
}
