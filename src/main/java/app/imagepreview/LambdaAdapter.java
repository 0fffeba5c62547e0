/*
 * Holds the arguments of one of three composable calls and makes that call when invoked with a
 * composer. Each constructor fixes mode (0, 1 or 2) and stores its arguments in the same generic
 * fields, so a field's type depends on the mode. invoke casts the fields back and forwards them,
 * with the low bit of changed set, to AudioMenuState.hasAudio, m_2.b or u4_2.k.
 */
package app.imagepreview;

import app.card.Card;

import d5.s_2;
import d5.t_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import m3.e0_2;
import m3.y1_2;

import r5.r;

import x3.j1_2;

import y5.l0_2;

import ui.sheet.state.m_2;
import ui.sheet.state.u4_2;
import ui.sheet.state.v_2;
import ui.sheet.state.x2_2;

/**
 * Composable lambda shared by three call sites; mode selects which function it calls.
 */
public final class LambdaAdapter implements kotlin.jvm.functions.Function2 {
    /**
     * These slots are shared across modes, and each constructor's parameter order differs from the
     * slot order, so the casts in invoke must match the constructor that set mode.
     */
    public final Object stateOne;
    public final boolean enabled;
    public final Object onTap;
    public final Object onDismiss;
    public final Object builder;
    public final Object provider;
    public final Object hook;
    public final kotlin.jvm.functions.Function0 callback;
    public final int changed;
    public final int mode;
    public final int defaultFlags;
    @Override
    public final Object invoke(Object o1, Object o2) {
        // Any mode other than 0 or 1 falls to the default branch, which only the mode-2
        // constructor produces.
        switch (mode) {
            // o2.getClass() throws NullPointerException when the second argument is null, and its
            // value is otherwise ignored. Here callback goes second, right after the card.
            case 0: { Card card = (Card) stateOne; Function1 builderFn = (Function1) builder; Function1 tapFn = (Function1) onTap; Function1 dismissFn = (Function1) onDismiss; y1_2 ap = (y1_2) hook; e0_2 as = (e0_2) provider; s_2 composer = (s_2) o1; o2.getClass(); int flags = t_2.G(changed | 1); AudioMenuState.hasAudio(card, callback, builderFn, enabled, tapFn, dismissFn, ap, as, composer, flags, defaultFlags); return Unit.INSTANCE; }
            case 1: { kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2) stateOne; r modifier = (r) builder; kotlin.jvm.functions.Function2 tapContent = (kotlin.jvm.functions.Function2) onTap; kotlin.jvm.functions.Function2 dismissContent = (kotlin.jvm.functions.Function2) onDismiss; x2_2 sh = (x2_2) hook; j1_2 pv = (j1_2) provider; s_2 composer = (s_2) o1; o2.getClass(); int flags = t_2.G(changed | 1); m_2.b(content, callback, modifier, tapContent, dismissContent, enabled, sh, pv, composer, flags, defaultFlags); return Unit.INSTANCE; }
            // Unlike the other branches, callback is the first argument here, and enabled comes
            // third, after the modifier.
            default: { r modifier = (r) stateOne; l0_2 sp = (l0_2) builder; v_2 cs = (v_2) onTap; p3.s_2 ch = (p3.s_2) onDismiss; j1_2 pv = (j1_2) hook; l5.f_2 cl = (l5.f_2) provider; s_2 composer = (s_2) o1; o2.getClass(); int flags = t_2.G(changed | 1); u4_2.k(callback, modifier, enabled, sp, cs, ch, pv, cl, composer, flags, defaultFlags); return Unit.INSTANCE; }
        }
    }

    /**
     * Sets mode 2: modifier goes in stateOne, shapeProvider in builder, scanState in onTap,
     * coroutiner in onDismiss, padding in hook and content in provider.
     */
    public LambdaAdapter(kotlin.jvm.functions.Function0 callback, r modifier, boolean spinning, l0_2 shapeProvider, v_2 scanState, p3.s_2 coroutiner, j1_2 padding, l5.f_2 content, int changed, int changedForVerification) {
        this.mode = 2;
        this.callback = callback;
        this.stateOne = modifier;
        this.enabled = spinning;
        this.builder = shapeProvider;
        this.onTap = scanState;
        this.onDismiss = coroutiner;
        this.hook = padding;
        this.provider = content;
        this.changed = changed;
        this.defaultFlags = changedForVerification;
    }

    /**
     * Sets mode 0; ap lands in hook and as in provider, matching the casts in the first branch.
     */
    public LambdaAdapter(Card card, kotlin.jvm.functions.Function0 block, Function1 t1, boolean k, Function1 t2, Function1 t3, y1_2 ap, e0_2 as, int c1, int c2) {
        this.mode = 0;
        this.stateOne = card;
        this.callback = block;
        this.builder = t1;
        this.enabled = k;
        this.onTap = t2;
        this.onDismiss = t3;
        this.hook = ap;
        this.provider = as;
        this.changed = c1;
        this.defaultFlags = c2;
    }

    /**
     * Sets mode 1; modifier is stored in builder, while stateOne holds icon.
     */
    public LambdaAdapter(kotlin.jvm.functions.Function2 icon, kotlin.jvm.functions.Function0 text, r modifier, kotlin.jvm.functions.Function2 alertButton, kotlin.jvm.functions.Function2 cardButton, boolean spinning, x2_2 confirmButton, j1_2 actionTrailingContent, int negateButton, int dismissButton) {
        this.mode = 1;
        this.stateOne = icon;
        this.callback = text;
        this.builder = modifier;
        this.onTap = alertButton;
        this.onDismiss = cardButton;
        this.enabled = spinning;
        this.hook = confirmButton;
        this.provider = actionTrailingContent;
        this.changed = negateButton;
        this.defaultFlags = dismissButton;
    }
}
