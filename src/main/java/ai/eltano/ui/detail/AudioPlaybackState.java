/*
 * Immutable snapshot of audio playback: two flags, a position, a duration and a speed, compared,
 * hashed and printed across all five fields.
 */
package ai.eltano.ui.detail;

public final class AudioPlaybackState {
    public final boolean isPlaying;
    public final boolean isLoading;
    /**
     * currentPosition and duration share one unit, since AudioPlaybackStateUpdater fills both by
     * dividing a long by 1000.
     */
    public final float currentPosition;
    public final float duration;
    public final float playbackSpeed;

    public AudioPlaybackState(boolean isPlaying, boolean isLoading, float currentPosition, float duration, float playbackSpeed) {
        super();
        this.isPlaying = isPlaying;
        this.isLoading = isLoading;
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.playbackSpeed = playbackSpeed;
    }

    // Bit 0x10 of the mask selects the default playback speed of 1.0
    public AudioPlaybackState(int mask, float playbackSpeed) {
        this(false, false, 0.0F, 0.0F, (mask & 0x10) != 0 ? 1.0F : playbackSpeed);
    }


    @Override
    public final int hashCode() {
        // Folds the five field hashes with multiplier 31 in declaration order, over the same
        // fields equals compares, so equal states always hash equally.
        return (((Boolean.hashCode(this.isPlaying) * 31 + Boolean.hashCode(this.isLoading)) * 31 + Float.hashCode(this.currentPosition)) * 31 + Float.hashCode(this.duration)) * 31 + Float.hashCode(this.playbackSpeed);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AudioPlaybackState)) {
            return false;
        }
        AudioPlaybackState that = (AudioPlaybackState) other;
        if (this.isPlaying != that.isPlaying) {
            return false;
        }
        if (this.isLoading != that.isLoading) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and separates 0.0F from -0.0F, unlike ==, which
        // keeps equals consistent with Float.hashCode.
        if (Float.compare(this.currentPosition, that.currentPosition) != 0) {
            return false;
        }
        if (Float.compare(this.duration, that.duration) != 0) {
            return false;
        }
        return Float.compare(this.playbackSpeed, that.playbackSpeed) == 0;
    }

    @Override
    public final String toString() {
        // Fields appear in declaration order.
        return "AudioPlaybackState(isPlaying=" + this.isPlaying + ", isLoading=" + this.isLoading + ", currentPosition=" + this.currentPosition + ", duration=" + this.duration + ", playbackSpeed=" + this.playbackSpeed + ")";
    }
}
