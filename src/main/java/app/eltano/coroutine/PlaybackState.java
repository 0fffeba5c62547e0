/*
 * Holds the playback state of a PlaybackItem as observable values: the current item, an iteration
 * index starting at 1, a raw position and a reported progress, and flags for playing, muting,
 * looping and an error. advance is the per-frame step. It turns the time since lastUpdate into a
 * progress change scaled by speed, rolls whole iterations into index, and stops at a limit the
 * caller gives. setProgress writes both position and progress, and getValue exposes progress as
 * this state's value.
 */
package app.eltano.coroutine;

import com.google.android.gms.internal.measurement.c4_2;

import app.eltano.coroutines.Clock;

import d5.CardListLambdaB;
import d5.ComposeHelper;
import androidx.compose.runtime.SnapshotStateKt;
import d5.DeferredJob;
import d5.MutableState2;

import we.PlaybackItem;

public final class PlaybackState implements MutableState2 {
    public final Clock clock;
    public final CardListLambdaB buffered;
    public final DeferredJob currentItem;
    public final DeferredJob error;
    public final DeferredJob index;
    public final DeferredJob lastUpdate;
    public final DeferredJob looping;
    public final DeferredJob muted;
    public final DeferredJob playing;
    public final DeferredJob position;
    public final DeferredJob progress;
    public final DeferredJob repeatCount;
    public final CardListLambdaB speed;
    public final DeferredJob volume;

    public PlaybackState() {
        Boolean bFalse = Boolean.FALSE;
        this.playing = ComposeHelper.mutableStateOf(bFalse);
        Integer one = 1;
        this.index = ComposeHelper.mutableStateOf(one);
        this.repeatCount = ComposeHelper.mutableStateOf(one);
        this.muted = ComposeHelper.mutableStateOf(bFalse);
        this.error = ComposeHelper.mutableStateOf(null);
        this.volume = ComposeHelper.mutableStateOf(1.0f);
        this.looping = ComposeHelper.mutableStateOf(bFalse);
        // speed and buffered are derivedStateOf values computed by CardFeedbackContinuation from
        // this object, so they are only read, never set.
        this.speed = SnapshotStateKt.derivedStateOf(new CardFeedbackContinuation(this, 1));
        this.currentItem = ComposeHelper.mutableStateOf(null);
        Float zero = 0.0f;
        this.position = ComposeHelper.mutableStateOf(zero);
        this.progress = ComposeHelper.mutableStateOf(zero);
        // Long.MIN_VALUE marks that no frame has been seen yet. advance then counts the elapsed
        // time as 0 instead of subtracting from this sentinel.
        this.lastUpdate = ComposeHelper.mutableStateOf(Long.MIN_VALUE);
        this.buffered = SnapshotStateKt.derivedStateOf(new CardFeedbackContinuation(this, 0));
        SnapshotStateKt.derivedStateOf(new CardFeedbackContinuation(this, 2));
        this.clock = new Clock();
    }

    // Moves progress forward by the time elapsed since the last frame; returns false once the index would pass the limit.
    public static final boolean advance(PlaybackState playbackState, int limit, long now) {
        DeferredJob currentItem = playbackState.currentItem;
        DeferredJob error = playbackState.error;
        DeferredJob position = playbackState.position;
        CardListLambdaB speed = playbackState.speed;
        DeferredJob lastUpdate = playbackState.lastUpdate;

        PlaybackItem item = (PlaybackItem) currentItem.getValue();
        if (item == null) {
            return true;
        }

        long delta = ((Number) lastUpdate.getValue()).longValue() == Long.MIN_VALUE
                ? 0
                : now - ((Number) lastUpdate.getValue()).longValue();
        // lastUpdate moves to now on every call that has an item, so the next call measures only
        // the time since this one.
        lastUpdate.setValue(now);

        // A non-null error ends the call by throwing. lastUpdate has already moved, but position,
        // progress and index are unchanged.
        if (error.getValue() != null) {
            throw new ClassCastException();
        }
        if (error.getValue() != null) {
            throw new ClassCastException();
        }

        // delta / 1000000f is float division, so the sub-millisecond part is kept before
        // dividing by duration; e.g. a delta of 16,700,000 becomes 16.7.
        float dt = (delta / 1000000f) / item.duration();

        float newPos = dt * ((Number) speed.getValue()).floatValue();

        float pos;
        // pos is how far past the current iteration's end the new position lands, in iterations.
        // Going forward, position 0.9 plus a change of 0.3 gives 0.2. Going backward, position 0.1
        // with a change of -0.3 gives -(0.1 - 0.3) = 0.2. A negative pos means the iteration has
        // not been left.
        if (((Number) speed.getValue()).floatValue() < 0) {
            pos = 0 - (((Number) position.getValue()).floatValue() + newPos);
        } else {
            pos = ((Number) position.getValue()).floatValue() + newPos - 1;
        }

        if (pos < 0) {
            playbackState.setProgress(c4_2.i(((Number) position.getValue()).floatValue(), 0.0f, 1.0f) + newPos);
            return true;
        }

        // pos is at least 0 here, so the int cast floors it: pos 2.5 gives step 2 and nextIndex 3.
        int step = (int) (pos / 1.0f);
        int nextIndex = 1 + step;
        // Passing the limit clamps index to limit, sets progress from buffered, and returns false
        // so the caller can stop.
        if (playbackState.getIndex() + nextIndex > limit) {
            playbackState.setProgress(playbackState.getBuffered());
            playbackState.setIndex(limit);
            return false;
        }

        playbackState.setIndex(playbackState.getIndex() + nextIndex);
        float remainder = pos - step * 1.0f;
        // Backward playback counts down from 1, so the 0.2 overshoot above becomes progress 0.8;
        // forward it becomes 0.2.
        playbackState.setProgress(((Number) speed.getValue()).floatValue() < 0 ? 1.0f - remainder : 0 + remainder);
        return true;
    }

    public static final void setPlaying(PlaybackState playbackState, boolean playing) {
        playbackState.playing.setValue(playing);
    }

    public final float getBuffered() {
        return ((Number) this.buffered.getValue()).floatValue();
    }

    public final int getIndex() {
        return ((Number) this.index.getValue()).intValue();
    }

    @Override
    public final Object getValue() {
        return Float.valueOf(((Number) this.progress.getValue()).floatValue());
    }

    public final void setIndex(int index) {
        this.index.setValue(index);
    }

    public final void setProgress(float progress) {
        // position keeps the value passed in, so advance keeps adding to the unadjusted figure.
        // Only progress, which getValue reports, gets the looping adjustment below.
        this.position.setValue(progress);

        if ((Boolean) this.looping.getValue()) {
            PlaybackItem playbackItem = (PlaybackItem) this.currentItem.getValue();
            if (playbackItem != null) {
                float subDuration = 1 / playbackItem.frameCount;
                progress -= (progress % subDuration);
            }
        }
        this.progress.setValue(progress);
    }
}
