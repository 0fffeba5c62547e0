/*
 * Compose restart lambda that captures every argument of TaskListKt.taskActions. When called with
 * a Composer, it calls taskActions again with those values in the same order. The Integer second
 * argument is read and ignored; the ints passed after the composer come from the captured fields
 * instead.
 */
package app.zenvovio;

import androidx.compose.runtime.Composer;
import app.runtime.ComposeHelper;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import androidx.compose.ui.Modifier;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableInvoker implements Function2 {
    public final boolean visible;
    public final Function0 primaryAction;
    public final boolean animated;
    public final Function0 secondaryAction;
    public final Function1 callback;
    public final List items;
    public final Integer height;
    public final boolean enabled;
    public final Function1 onChange;
    public final Modifier modifier;
    public final boolean interactive;
    public final Function2 content;
    /**
     * width and flags feed the two ints taskActions takes right after the composer, each passed
     * through updateChangedFlags, and swipeState is passed unchanged as the final int.
     */
    public final int width;
    public final int flags;
    public final int swipeState;

    public ComposableInvoker(boolean visible, Function0 primaryAction, boolean animated, Function0 secondaryAction,
            Function1 callback, List items, Integer height, boolean enabled, Function1 onChange, Modifier modifier,
            boolean interactive, Function2 content, int width, int flags, int swipeState) {
        this.visible = visible;
        this.primaryAction = primaryAction;
        this.animated = animated;
        this.secondaryAction = secondaryAction;
        this.callback = callback;
        this.items = items;
        this.height = height;
        this.enabled = enabled;
        this.onChange = onChange;
        this.modifier = modifier;
        this.interactive = interactive;
        this.content = content;
        this.width = width;
        this.flags = flags;
        this.swipeState = swipeState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // width is OR-ed with 1 before updateChangedFlags, so bit 0 is set in its input even when
        // it was captured as 0, while flags gets no such bit; for example, width 6 enters as 7.
        int changedFlags = ComposeHelper.updateChangedFlags(this.width | 1);
        int changedFlags1 = ComposeHelper.updateChangedFlags(this.flags);
        TaskListKt.taskActions(this.visible, this.primaryAction, this.animated, this.secondaryAction, this.callback,
                this.items, this.height, this.enabled, this.onChange, this.modifier, this.interactive, this.content,
                composer, changedFlags, changedFlags1, this.swipeState);
        return Unit.INSTANCE;
    }
}
