package ai.eltano.ui.detail

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.dp

/**
 * Placement of a child measured [offset] px larger on each side than the box it reports (the layouts of
 * TranscriptionButtonLambda variants 1 and 2): the child is placed at minus [offset] on one axis, so it
 * overhangs the box evenly; kind 0 moves it up, any other kind moves it left (app.calendar.OffsetLambda's rule).
 */
class EdgeOffsetPlacement(private val offset: Int, private val kind: Int, private val placeable: Placeable) :
    (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) {
            if (kind == 0) placeable.placeRelative(0, -offset) else placeable.placeRelative(-offset, 0)
        }
    }
}

/** The overhang of those layouts: 10 dp on both axes (app.calendar.PaddingDefaults' spacing). */
object ButtonEdgePadding {
    val defaultSpacing = 10.dp
    val spacing = defaultSpacing
}
