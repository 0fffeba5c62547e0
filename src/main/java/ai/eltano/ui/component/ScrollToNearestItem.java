/*
 * Coroutine body that, once a lazy list is not scrolling, finds the visible item whose center lies
 * nearest a target position and reports the matching entry of desiredUnits to DO_ACTION. The
 * item's list index is mapped to an index into desiredUnits, either through
 * ComposeComponentsKt.floorMod or by subtracting an offset. Nothing is reported when the mapped
 * index falls outside desiredUnits. create copies every stored value into a new instance, and
 * invoke builds one and runs its body directly.
 */
package ai.eltano.ui.component;

import com.google.android.gms.internal.measurement.j4_2;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import java.util.Iterator;
import java.util.List;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.LazyListItemInfo;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class ScrollToNearestItem extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function2 DO_ACTION;
    /**
     * Picks the index mapping. True passes index minus iconStateIndex, with actionButtonColor, to
     * ComposeComponentsKt.floorMod, and false subtracts actionButtonHeight.
     */
    public final boolean MAX_RETRIES;
    public final int actionButtonColor;
    public final int actionButtonHeight;
    public final List desiredUnits;
    public final int iconStateIndex;
    public final LazyListState state;
    /**
     * Target position that each visible item's center is measured against, on the same scale as
     * item offsets.
     */
    public final float REQUIRED_LANGUAGES_FOR_CHOICE;

    public ScrollToNearestItem(LazyListState state, boolean keepExpensiveSync, 
                                              int callOffset, int actionButtonColor, int actionButtonHeight, 
                                              List desiredUnits, Function2 DO_ACTION, float REQUIRED_LANGUAGES_FOR_CHOICE,
                                              Continuation continuation) {
        super(2, continuation);
        this.state = state;
        this.MAX_RETRIES = keepExpensiveSync;
        this.iconStateIndex = callOffset;
        this.actionButtonColor = actionButtonColor;
        this.actionButtonHeight = actionButtonHeight;
        this.desiredUnits = desiredUnits;
        this.DO_ACTION = DO_ACTION;
        this.REQUIRED_LANGUAGES_FOR_CHOICE = REQUIRED_LANGUAGES_FOR_CHOICE;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ScrollToNearestItem(this.state, this.MAX_RETRIES, this.iconStateIndex, 
                                      this.actionButtonColor, this.actionButtonHeight, 
                                      this.desiredUnits, this.DO_ACTION, this.REQUIRED_LANGUAGES_FOR_CHOICE, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        ScrollToNearestItem scrollToNearestItem = (ScrollToNearestItem) this.create(coroutineScope, continuation);
        // The new instance's invokeSuspend runs at once on the calling thread. It always returns
        // Unit, so this call finishes all the work before invoke returns.
        scrollToNearestItem.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        j4_2.L(obj);
        
        // While a scroll is in progress nothing is chosen or reported.
        if (!this.state.isScrollInProgress()) {
            // Find the item closest to the target center
            Object obj2;
            // Linear scan for the smallest distance. An empty visible list leaves obj2 null, and
            // the rest is skipped.
            Iterator iterator = ((Iterable)this.state.getLayoutInfo().getVisibleItemsInfo()).iterator();
            if (!iterator.hasNext()) {
                obj2 = null;
            } else {
                obj2 = iterator.next();
                if (iterator.hasNext()) {
                    LazyListItemInfo sample = (LazyListItemInfo)obj2;
                    // The center is offset plus size / 2, using integer division, before the float
                    // target is subtracted. Offset 200 and size 101 give 250, and with a target of
                    // 300 the distance is 50.
                    float minSoFar = Math.abs((sample.getOffset() + sample.getSize() / 2) - this.REQUIRED_LANGUAGES_FOR_CHOICE);
                    
                    do {
                        Object obj3 = iterator.next();
                        LazyListItemInfo sample2 = (LazyListItemInfo)obj3;
                        float sampleDist = Math.abs((sample2.getOffset() + sample2.getSize() / 2) - this.REQUIRED_LANGUAGES_FOR_CHOICE);
                        
                        // Only a strictly smaller distance replaces the best, so on a tie the
                        // earlier visible item wins.
                        if (Float.compare(minSoFar, sampleDist) > 0) {
                            obj2 = obj3;
                            minSoFar = sampleDist;
                        }
                    } while (iterator.hasNext());
                }
            }
            
            LazyListItemInfo nearestItem = (LazyListItemInfo) obj2;
            if (nearestItem != null) {
                int itemIndex;
                if (this.MAX_RETRIES) {
                    itemIndex = ComposeComponentsKt.floorMod(
                        nearestItem.getIndex() - this.iconStateIndex, 
                        this.actionButtonColor
                    );
                } else {
                    // Without the flag, list index 5 with actionButtonHeight 2 gives desiredUnits
                    // index 3.
                    itemIndex = nearestItem.getIndex() - this.actionButtonHeight;
                }
                
                // Indices outside desiredUnits, negative ones included, are dropped rather than
                // clamped, and DO_ACTION is not called.
                if (itemIndex >= 0 && itemIndex < this.desiredUnits.size()) {
                    this.DO_ACTION.invoke(
                        Integer.valueOf(itemIndex), 
                        this.desiredUnits.get(itemIndex)
                    );
                }
            }
        }
        
        return Unit.INSTANCE;
    }
}
