/*
 * Works as a stateless collector, shared through INSTANCE, that takes pairs of SheetValue and logs
 * only when the second value is Hidden and differs from the first, as with (Expanded, Hidden);
 * each emit returns Unit without suspending.
 */
package app.cardlist;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;
import state.SharedState;
import kotlin.Pair;
import kotlin.Unit;
import androidx.compose.material3.SheetValue;

public final class SheetStateLogger implements FlowCollector {
    public static final SheetStateLogger INSTANCE = new SheetStateLogger();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Pair pair = (Pair) obj;
        SheetValue sheetValue = (SheetValue) pair.getFirst();
        SheetValue sheetValue2 = (SheetValue) pair.getSecond();
        if (!(sheetValue == sheetValue2) && sheetValue2 == SheetValue.Hidden) {
            SharedState.DEFAULT_KEY.debug("sheetState current:" + sheetValue + ", target:" + sheetValue2);
        }
        return Unit.INSTANCE;
    }
}
