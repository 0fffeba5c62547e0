package app.calendar;

import kotlin.jvm.functions.Function1;

/**
 * Applies a negated offset on one axis: kind 0 moves vertically, any other kind moves
 * horizontally.
 */
public final class OffsetLambda implements Function1 {
    public final int kind;
    public final int offset;
    public final o6.o1_2 scrollState;

    /**
     * Argument order is offset, kind, then state, unlike field order.
     */
    public OffsetLambda(int offset, int kind, o6.o1_2 scrollState) {
        this.kind = kind;
        this.scrollState = scrollState;
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        o6.n1_2 scope = (o6.n1_2) arg;
        switch (kind) {
            case 0:
                // An offset of 12 passes 0 and -12.
                o6.n1_2.j(scope, this.scrollState, 0, -this.offset);
                break;
            default:
                o6.n1_2.j(scope, this.scrollState, -this.offset, 0);
                break;
        }
        return gl.b0_2.a;
    }
}
