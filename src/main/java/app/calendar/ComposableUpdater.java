/*
 * Restart callback that re-invokes one of three composable functions with the arguments captured
 * at construction. The first constructor serves kinds 0 and 1, storing a text style in first and
 * content in second; the second constructor always sets kind 2 and stores a ComposableContent and
 * a Modifier instead. On invoke the incoming changed value is unboxed but otherwise unused, and
 * fresh flags are derived for the call.
 */
package app.calendar;

import text.TextStyle2;

import androidx.compose.runtime.Composer;
import runtime.ComposeHelper;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import ui.sheet.state.ComposableContent;

import kotlin.jvm.functions.Function2;

public final class ComposableUpdater implements Function2 {
    public final long delay;
    public final Object first;
    public final Object second;
    public final int flags;
    public final int kind;

    public ComposableUpdater(long delay, TextStyle2 style, Function2 content, int flags, int kind) {
        this.kind = kind;
        this.delay = delay;
        this.first = style;
        this.second = content;
        this.flags = flags;
        super();
    }

    // the trailing changed value is not used
    public ComposableUpdater(ComposableContent content, int flags, Modifier modifier, long delay, int changed) {
        // In this constructor first holds a ComposableContent and second a Modifier, unlike kinds
        // 0 and 1.
        this.kind = 2;
        super();
        this.first = content;
        this.flags = flags;
        this.second = modifier;
        this.delay = delay;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0: {
                ((Integer)changed).intValue();
                // Bit 1 is ORed into the stored flags before updateChangedFlags; e.g. flags 4
                // becomes 5. Kinds 0 and 1 differ only in the function called.
                int updated = ComposeHelper.updateChangedFlags(this.flags | 1);
                DeleteCardContinuation.show(this.delay, ((TextStyle2)this.first), ((Function2)this.second), ((Composer)composer), updated);
                return Unit.INSTANCE;
            }
            case 1: {
                ((Integer)changed).intValue();
                int updated = ComposeHelper.updateChangedFlags(this.flags | 1);
                TextFieldLayout.showTextField(this.delay, ((TextStyle2)this.first), ((Function2)this.second), ((Composer)composer), updated);
                return Unit.INSTANCE;
            }
            default: {
                ((Integer)changed).intValue();
                // Kind 2 passes the constant 3121 through updateChangedFlags instead of its stored
                // flags; the stored flags go to compose as its first argument.
                int updated = ComposeHelper.updateChangedFlags(3121);
                ((ComposableContent)this.first).compose(this.flags, ((Modifier)this.second), this.delay, ((Composer)composer), updated);
                return Unit.INSTANCE;
            }
        }
    }
}
