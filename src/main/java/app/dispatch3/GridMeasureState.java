/*
 * Mutable measuring inputs: a fixed item provider, a density, a packed span that starts as
 * BufferSizes.pack(0, 0, 15), and a measure scope.
 */
package app.dispatch3;

import app.support.AckResultSupplier;

import app.buffer.BufferSizes;

public final class GridMeasureState {
    public final ArgBoundFunction2 itemProvider;
    public float density;
    public long packedSpan;
    public AckResultSupplier measureScope;

    public GridMeasureState(ArgBoundFunction2 argBoundFunction2){
        this.itemProvider=argBoundFunction2;
        this.packedSpan=BufferSizes.pack(0,0,15);
    }
}
