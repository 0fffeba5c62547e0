/*
 * Captures every argument of GridContentKt.GridContent and replays them when invoked as a
 * (composer, changed) Function2. The incoming changed value is unboxed and ignored, and fixed
 * flags from updateChangedFlags(1769473) are passed instead.
 */
package app.dispatch3;

import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.Composer;
import app.runtime.ComposeHelper;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import app.navigation.ScrollBehavior;

import app.layout.ItemScope;
import app.layout.PaddingValues;
import app.layout.SpanLayout;

import app.coroutines.ContentPadding;

import app.grid.GridContentKt;

import kotlin.jvm.functions.Function2;

public final class GridScopeContent implements Function2 {
    public final EmptyGridKey key;
    /**
     * The field state holds the Modifier given to GridContent; pagerState likewise holds a
     * ScrollBehavior.
     */
    public final Modifier state;
    public final FrameTracker lazyState;
    public final PaddingValues itemSpec;
    public final SpanLayout spanLayout;
    public final ItemScope itemScope;
    public final ScrollBehavior pagerState;
    public final boolean reverse;
    public final ContentPadding contentPadding;
    public final Function1 onMeasure;

    public GridScopeContent(EmptyGridKey key, Modifier state, FrameTracker lazyState, PaddingValues itemSpec, SpanLayout spanLayout, ItemScope itemScope, ScrollBehavior pagerState, boolean reverse, ContentPadding contentPadding, Function1 onMeasure, int i){
        this.key=key;
        this.state=state;
        this.lazyState=lazyState;
        this.itemSpec=itemSpec;
        this.spanLayout=spanLayout;
        this.itemScope=itemScope;
        this.pagerState=pagerState;
        this.reverse=reverse;
        this.contentPadding=contentPadding;
        this.onMeasure=onMeasure;
    }

    @Override
    public Object invoke( Object  obj,  Object v1) {
        Composer composer = (Composer) obj;
        ((Integer) v1).intValue();
        // A fixed constant is used instead of the caller's bits, so every invocation reports the
        // same change state to GridContent.
        int changed = ComposeHelper.updateChangedFlags(1769473);
        GridContentKt.GridContent(this.key, this.state, this.lazyState, this.itemSpec, this.spanLayout, this.itemScope, this.pagerState, this.reverse, this.contentPadding, this.onMeasure, composer, changed);
        return Unit.INSTANCE;
    }

}
