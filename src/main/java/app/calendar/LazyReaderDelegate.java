/*
 * IntrinsicMeasurable that forwards each of its four intrinsic size queries, arguments unchanged,
 * to the measurable held in a state, reading that state's current value on every call.
 */
package app.calendar;

import runtime.ComposeHelper;
import androidx.compose.runtime.State;

import unit.Density;
import unit.Dp;

import layout.IntrinsicMeasurable;

public final class LazyReaderDelegate implements IntrinsicMeasurable {
    public final State delegate;

    public LazyReaderDelegate(IntrinsicMeasurable lazyReader) {
        // The reader is wrapped by ComposeHelper.deferred; each query casts the state's value back
        // to IntrinsicMeasurable, so that value must implement it.
        this.delegate = ComposeHelper.deferred(lazyReader);
    }

    @Override
    public final int maxIntrinsicHeight(Density density) {
        return ((IntrinsicMeasurable)this.delegate.getValue()).maxIntrinsicHeight(density);
    }

    @Override
    public final int maxIntrinsicWidth(Density density, Dp dp) {
        return ((IntrinsicMeasurable)this.delegate.getValue()).maxIntrinsicWidth(density, dp);
    }

    @Override
    public final int minIntrinsicHeight(Density density, Dp dp) {
        return ((IntrinsicMeasurable)this.delegate.getValue()).minIntrinsicHeight(density, dp);
    }

    @Override
    public final int minIntrinsicWidth(Density density) {
        return ((IntrinsicMeasurable)this.delegate.getValue()).minIntrinsicWidth(density);
    }
}
