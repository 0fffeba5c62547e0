/*
 * Holds every argument of a DetailComponents.CardDetailHeader call so the header can be composed
 * again later with the Composer supplied at that time. invoke casts its first argument to Composer
 * and forwards the stored values in the same order as the constructor took them.
 */
package ai.eltano.ui.detail.components;

import androidx.compose.runtime.Composer;
import runtime.ComposeHelper;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function1;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.SharedTransitionScope;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

public final class ContentLambda2 implements Function2 {
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final Long timestamp;
    public final Modifier state;
    public final boolean enabled;
    public final Function1 onClick;
    public final String label;
    public final SharedTransitionScope modifierState;
    public final AnimatedVisibilityScope style;
    /**
     * The three flag words are kept apart because invoke adjusts each one differently before the
     * call.
     */
    public final int changedFlags;
    public final int paddingFlags;
    public final int extraFlags;

    public ContentLambda2(String first, String second, String third, String fourth, Long timestamp,
                          Modifier state, boolean enabled, Function1 onClick, String label,
                          SharedTransitionScope modifierState, AnimatedVisibilityScope style, int changedFlags,
                          int paddingFlags, int extraFlags) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.timestamp = timestamp;
        this.state = state;
        this.enabled = enabled;
        this.onClick = onClick;
        this.label = label;
        this.modifierState = modifierState;
        this.style = style;
        this.changedFlags = changedFlags;
        this.paddingFlags = paddingFlags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer p1 = (Composer) obj;
        ((Integer) obj2).intValue();
        // The low bit is ORed into changedFlags before ComposeHelper.updateChangedFlags.
        // paddingFlags goes through the same helper without that bit, and extraFlags is passed
        // unchanged.
        int flags = ComposeHelper.updateChangedFlags(this.changedFlags | 1);
        int flags2 = ComposeHelper.updateChangedFlags(this.paddingFlags);
        // Arguments are matched to CardDetailHeader purely by position. Four Strings sit side by
        // side here, so swapping two of them would still compile but would show the wrong text.
        DetailComponents.CardDetailHeader(this.first, this.second, this.third, this.fourth,
                this.timestamp, this.state, this.enabled, this.onClick, this.label, this.modifierState,
                this.style, p1, flags, flags2, this.extraFlags);
        return Unit.INSTANCE;
    }
}
