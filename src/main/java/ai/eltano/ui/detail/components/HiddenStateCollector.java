/*
 * Watches a flow of SheetValue pairs and calls onHidden when an emitted pair shows both values as
 * SheetValue.Hidden, unless skipWhenHidden is set.
 */
package ai.eltano.ui.detail.components;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.jvm.functions.Function0;

import kotlin.coroutines.Continuation;

import kotlin.Pair;
import kotlin.Unit;

import androidx.compose.material3.SheetValue;

public final class HiddenStateCollector implements FlowCollector {
    public final boolean skipWhenHidden;
    public final Function0 onHidden;

    public HiddenStateCollector(Function0 onHidden, boolean skipWhenHidden) {
        this.skipWhenHidden = skipWhenHidden;
        this.onHidden = onHidden;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Each emitted item must be a Pair of SheetValue, or the casts fail. Example: (Hidden,
        // Expanded) does nothing, while (Hidden, Hidden) with skipWhenHidden false calls onHidden.
        Pair pair = (Pair) obj;
        SheetValue first = (SheetValue) pair.getFirst();
        SheetValue second = (SheetValue) pair.getSecond();
        SheetValue modalSheetValue = SheetValue.Hidden;
        if (first == modalSheetValue && second == modalSheetValue && !this.skipWhenHidden) {
            this.onHidden.invoke();
        }
        return Unit.INSTANCE;
    }
}
