/*
 * Placement callback that places one Placeable shifted back by offset, along y for kind 0 and
 * along x for any other kind, with a z-index of 0.
 */
package app.calendar;

import kotlin.jvm.functions.Function1;

public final class OffsetLambda implements Function1 {
    public final int kind;
    public final int offset;
    public final androidx.compose.ui.layout.Placeable scrollState;

    public OffsetLambda(int offset, int kind, androidx.compose.ui.layout.Placeable scrollState) {
        this.kind = kind;
        this.scrollState = scrollState;
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        androidx.compose.ui.layout.Placeable.PlacementScope scope = (androidx.compose.ui.layout.Placeable.PlacementScope) arg;
        switch (kind) {
            case 0:
                // An offset of 40 puts the child at (0, -40); placeRelative mirrors x in
                // right-to-left layouts, so only the x branch is affected.
                scope.placeRelative(this.scrollState, 0, -this.offset, 0f);
                break;
            default:
                scope.placeRelative(this.scrollState, -this.offset, 0, 0f);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
