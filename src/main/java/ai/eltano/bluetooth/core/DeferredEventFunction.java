/*
 * Adapts two unrelated callbacks to one single-argument function type, and invoke branches on
 * variant. Variant 0 forwards an EventAckResult to BluetoothManager's static handler together with
 * the stored token and signal, and returns whatever that handler returns. Variant 1 builds an
 * outline and a tint filter from the draw scope and the stored fields, then returns the result of
 * scope.onDraw.
 */
package ai.eltano.bluetooth.core;

import ai.eltano.bluetooth.core.model.EventAckResult;
import ai.eltano.ui.detail.components.OutlineDrawCallback;

import kotlin.jvm.functions.Function0;
import draw.CachedDrawScope;
import geometry.OutlineFactory;
import graphics.ShapeOutline;
import graphics.TintFilter;

import kotlin.jvm.functions.Function1;

/**
 * One Function1 serving two callers. The constructor used fixes variant. Variant 0 expects target
 * to be a BluetoothManager, and variant 1 expects a Function0.
 */
public final class DeferredEventFunction implements Function1 {
    public final int variant;
    public final Object target;
    public final long token;
    public final boolean signal;

    public DeferredEventFunction(long token, BluetoothManager target, boolean signal) {
        variant = 0;
        this.target = target;
        this.token = token;
        this.signal = signal;
    }

    @Override
    public final Object invoke(Object o) {
        switch (variant) {
            case 0:
                {
                    BluetoothManager manager = (BluetoothManager) this.target;
                    boolean signal = this.signal;
                    // The argument must be an EventAckResult; anything else throws
                    // ClassCastException.
                    EventAckResult result = (EventAckResult) o;
                    return BluetoothManager.onEventAckResult(manager, token, signal, result);
                }
            default:
                {
                    Function0 callback = (Function0) this.target;
                    CachedDrawScope scope = (CachedDrawScope) o;
                    // 宽度取自打包尺寸的高 32 位，这里取其一半
                    ShapeOutline outline = OutlineFactory.create(scope,
                            Float.intBitsToFloat((int) (scope.params.size() >> 32)) / 2.0F);
                    // In this variant the same token field feeds the tint filter instead of the
                    // ack handler.
                    TintFilter filter = new TintFilter(token, 5);
                    return scope.onDraw(new OutlineDrawCallback(callback, this.signal, outline, filter, 3));
                }
        }
    }

    public DeferredEventFunction(long token, Function0 target, boolean signal) {
        variant = 1;
        this.token = token;
        this.target = target;
        this.signal = signal;
    }
}
