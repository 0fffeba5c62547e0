/*
 * One-argument suspend lambda that loads a PlaybackItem into a PlaybackState at a given position,
 * restarts the index at 1 and leaves playback paused. create copies the captured values onto a new
 * continuation, and invoke runs that copy.
 */
package app.eltano.coroutine;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.jvm.functions.Function1;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import we.PlaybackItem;

public final class SetPlaybackCoroutine extends SuspendLambda implements Function1<Object, Object> {
    public final boolean $autoplay;
    public final PlaybackItem $item;
    public final float $position;
    public final PlaybackState this$0;

    public SetPlaybackCoroutine(PlaybackState playbackState, PlaybackItem item, float position, boolean autoplay, Continuation continuation) {
        super(1, continuation);
        this.this$0 = playbackState;
        this.$item = item;
        this.$position = position;
        this.$autoplay = autoplay;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new SetPlaybackCoroutine(this.this$0, this.$item, this.$position, this.$autoplay, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((SetPlaybackCoroutine) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L(obj);
        PlaybackItem playbackItem = this.$item;
        float f = this.$position;
        PlaybackState playbackState = this.this$0;
        // currentItem must be set before setProgress, because setProgress reads it to decide the
        // looping adjustment of progress.
        playbackState.currentItem.setValue(playbackItem);
        playbackState.setProgress(f);
        playbackState.setIndex(1);
        playbackState.playing.setValue(false);
        if (this.$autoplay) {
            // With autoplay, lastUpdate goes back to its sentinel, so the next advance counts zero
            // elapsed time instead of the gap since the previous item.
            playbackState.lastUpdate.setValue(Long.MIN_VALUE);
        }
        return Unit.INSTANCE;
    }
}
