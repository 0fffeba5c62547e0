/*
 * Holds a Card, its callbacks, two animation scopes, a Modifier and a timeout for one swipeable
 * item, and replays them into ZenvoVioItems.SwipeItem when Compose calls invoke with a Composer.
 * The constructor's parameter order matches SwipeItem's argument order, which differs from the
 * field declaration order.
 */
package app.zenvovio;

import androidx.compose.runtime.Composer;
import app.runtime.ComposeHelper;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.SharedTransitionScope;

import androidx.compose.ui.Modifier;

import app.card.Card;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda. It calls ZenvoVioItems.SwipeItem again with the captured arguments and the
 * composer it is given.
 */
public final class SliderComposable implements Function2 {
    public final SharedTransitionScope colors;
    public final Card modifier;
    public final Function1 onChange;
    public final Function1 onFinish;
    public final Function0 onStart;
    public final Function1 onSwipe;
    public final AnimatedVisibilityScope shape;
    public final Function2 state;
    public final Modifier swipeState;
    public final boolean enabled;
    /**
     * Forwarded unchanged as SwipeItem's timeout argument, just before the composer.
     */
    public final long timeoutMillis;
    public final int width;
    public final int height;

    public SliderComposable(Card modifier, Function0 onStart, Function1 onSwipe, Function2 state, Modifier swipeState,
            boolean enabled, Function1 onChange, Function1 onFinish, SharedTransitionScope colors, AnimatedVisibilityScope shape,
            long timeoutMillis, int width, int height) {
        this.modifier = modifier;
        this.onStart = onStart;
        this.onSwipe = onSwipe;
        this.state = state;
        this.swipeState = swipeState;
        this.enabled = enabled;
        this.onChange = onChange;
        this.onFinish = onFinish;
        this.colors = colors;
        this.shape = shape;
        this.timeoutMillis = timeoutMillis;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The Integer argument is ignored; width is OR-ed with 1 and passed through
        // updateChangedFlags as the int after the composer, while height goes in unchanged as the
        // final int. For example, width 4 enters updateChangedFlags as 5.
        int changedFlags = ComposeHelper.updateChangedFlags(this.width | 1);
        ZenvoVioItems.SwipeItem(this.modifier, this.onStart, this.onSwipe, this.state, this.swipeState, this.enabled,
                this.onChange, this.onFinish, this.colors, this.shape, this.timeoutMillis, composer, changedFlags,
                this.height);
        return Unit.INSTANCE;
    }
}
