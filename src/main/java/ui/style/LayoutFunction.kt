/*
 * Bundles placement, bookkeeping and text-editing actions behind one Function1, with caseIndex
 * choosing the action and offset meaning something different in each case. Cases 0, 2 and 3 place
 * Placeables in a PlacementScope, case 1 prunes stale tracked instances of a composition, and the
 * remaining case edits an EditBuffer. The secondary constructors fix caseIndex and the order of
 * the two captured values for cases 1 to 3, while case 0 and the edit case are built only through
 * the primary constructor.
 */
package ui.style

import collection.ObjectIntMap
import com.google.android.gms.internal.measurement.c4_2
import commands.EditCommands
import editing.EditBuffer
import foundation.ScrollNode
import app.navigation.Orientation
import java.util.List
import kotlin.jvm.functions.Function1
import measure.Placeable
import measure.PlacementScope
import runtime.Composition
import runtime.CompositionImpl
import androidx.compose.runtime.CompositionLocalMap
import runtime.DerivedState
import scopemap.ScopeMaps
import ui.text.keyboard.CardLayoutState
import textfield.TextFieldScrolling
import textfield.VerticalScrollLayout
import textlayout.TextRanges

/**
 * Each captured value is cast inside its case, so pairing a caseIndex with captures of other types
 * fails with ClassCastException at invoke.
 */
class LayoutFunction(
    val offset: Int,
    val caseIndex: Int,
    val captured1: Any?,
    val captured2: Any?
) : Function1<Any?, Unit> {

    /**
     * For case 1, offset is the token a tracked instance must carry to be kept.
     */
    constructor(
        scope: CompositionLocalMap,
        offset: Int,
        instances: ObjectIntMap
    ) : this(offset = offset, caseIndex = 1, captured1 = scope, captured2 = instances)

    /**
     * The placeable goes to captured1 and the layout state to captured2, the reverse of the
     * parameter order.
     */
    constructor(
        layoutState: VerticalScrollLayout,
        placeable: Placeable,
        offset: Int
    ) : this(offset = offset, caseIndex = 2, captured1 = placeable, captured2 = layoutState)

    /**
     * As for case 2, the placeable is stored first and the scroll node second.
     */
    constructor(
        node: ScrollNode,
        offset: Int,
        placeable: Placeable
    ) : this(offset = offset, caseIndex = 3, captured1 = placeable, captured2 = node)

    /**
     * p1 is a PlacementScope, a Composition or an EditBuffer depending on the case; any caseIndex
     * other than 0..3 edits text.
     */
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                // First placeable at the origin, second one shifted horizontally by the offset
                val placeable = captured1 as Placeable
                val secondPlaceable = captured2 as Placeable
                val scope = p1 as PlacementScope
                // Packed offset 0L puts the first placeable at (0, 0); the second goes at x =
                // offset, y = 0, zIndex 0.
                PlacementScope.placeAt(scope, placeable, 0L)
                scope.place(secondPlaceable, offset, 0, 0.0f)
            }

            1 -> {
                // Drops tracked instances that were not read with the current token
                val scopeState = captured1 as CompositionLocalMap
                val instances = captured2 as ObjectIntMap
                val composition = p1 as Composition?
                if (scopeState.currentToken != offset || instances != scopeState.trackedInstances || composition !is CompositionImpl) {
                    // Nothing is pruned if the token has moved on, the map no longer equals the
                    // tracked one, or the composition is null or not a CompositionImpl.
                    return
                }

                val metadata = instances.metadata
                // end is the last metadata word scanned, size minus 2; fewer than two words
                // returns at once, e.g. size 1 gives end = -1.
                val end = metadata.size - 2
                if (end < 0) return

                var i = 0
                while (true) {
                    // Each Long packs eight one-byte slot markers, so slot s of word i maps to
                    // entry index s + i*8, e.g. i = 2, s = 3 gives 19.
                    val word = metadata[i]
                    // Words for which the mask expression equals the full mask are passed over
                    // without looking at their bytes.
                    if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                        // slot is 8 for words before end and 7 for the word at end: with i = end,
                        // 0.inv() is -1 and ushr 31 gives 1; with i below end the inverted value
                        // is non-negative and gives 0.
                        var slot = 8 - ((i - end).inv() ushr 31)
                        var s = 0
                        while (s < slot) {
                            // Only bytes below 128 are treated as entries.
                            if ((word shr (s * 8) and 0xFFL) < 128) {
                                val x = s + (i shl 3)
                                val ownerItem = instances.keys[x]
                                // An entry is stale when its stored token differs from offset.
                                val isRemoved = instances.values[x] != offset
                                if (isRemoved) {
                                    val pool = composition
                                    val observations = pool.observations
                                    // The scope leaves the owner's observations first; a
                                    // DerivedState also leaves derivedStates once nothing observes
                                    // it, and is dropped from trackedDependencies when that set
                                    // exists.
                                    ScopeMaps.removeScope(observations, ownerItem, scopeState)
                                    if (ownerItem is DerivedState) {
                                        if (!observations.containsKey(ownerItem)) {
                                            ScopeMaps.removeAll(pool.derivedStates, ownerItem)
                                        }

                                        scopeState.trackedDependencies?.remove(ownerItem)
                                    }
                                }
                                if (isRemoved) {
                                    // removeValueAt drops the stale entry by its slot index x.
                                    instances.removeValueAt(x)
                                }
                            }
                            s++
                        }
                        // Scanning the word at end (slot 7) ends the method here; full words (slot
                        // 8) continue to the next word.
                        if (slot != 8) {
                            return
                        }
                    }
                    // Reached at end only when that word was passed over by the mask test.
                    if (i == end) {
                        break
                    }
                    i++
                }
            }

            2 -> {
                val layoutState = captured2 as VerticalScrollLayout
                val placeable = captured1 as Placeable
                val scope = p1 as PlacementScope
                val cursorOffset = layoutState.cursorOffset
                val scrollPosition = layoutState.scrollerPosition
                val transformedText = layoutState.transformedText
                // The layout result is passed as null when the provider returns null.
                val layoutInfo = layoutState.textLayoutProvider.invoke() as CardLayoutState?

                TextFieldScrolling.cursorRect(
                    scope,
                    cursorOffset,
                    transformedText,
                    layoutInfo?.layoutResult,
                    false,
                    placeable.width
                ).let {
                    // The scroller is updated along the vertical axis from the cursor rectangle,
                    // with offset passed beside the placeable height.
                    scrollPosition.update(
                        Orientation.Vertical,
                        it,
                        offset,
                        placeable.height
                    )
                }

                // y is the rounded negative scroll offset, e.g. 12.6 gives Math.round(-12.6f) =
                // -13, while 12.5 gives -12 because Math.round rounds halves up.
                PlacementScope.placeRelative(
                    scope,
                    placeable,
                    0,
                    Math.round(
                        -scrollPosition.offset.floatValue()
                    )
                )
            }

            3 -> {
                val layoutState = captured2 as ScrollNode
                val placeable = captured1 as Placeable
                val scope = p1 as PlacementScope

                val scroll = layoutState.state.value.intValue()
                // The scroll value is kept within 0..offset, e.g. with offset 100: 150 becomes
                // 100, -5 becomes 0, 40 stays 40; the shift is its negative. A negative offset,
                // e.g. -10 with scroll 0, yields a shift of +10.
                val positive = if (scroll < 0) 0 else scroll

                val offsetValue = if (positive <= offset) positive else offset
                val coercedOffset = -offsetValue

                // Vertical nodes shift y and keep x at 0; horizontal nodes shift x and keep y at
                // 0.
                val vertical = layoutState.isVertical
                val relativeOffset = if (vertical) 0 else coercedOffset
                val totalOffset = if (vertical) coercedOffset else 0

                // The flag is true only around this one placement and reset right after, so later
                // placements in the scope do not see it.
                scope.frameOfReferencePlacement = true

                PlacementScope.placeRelativeWithLayer(
                    scope,
                    placeable,
                    relativeOffset,
                    totalOffset,
                    null,
                    12
                )

                scope.frameOfReferencePlacement = false
            }

            else -> {
                // Replaces the composition (or selection) with the text and moves the cursor
                val text = captured1 as String
                // captured1 is the new text and captured2 its annotations; offset is the requested
                // cursor shift.
                val annotations = captured2 as List<*>
                val builder = p1 as EditBuffer
                // An active composition takes priority over the selection as the range to replace.
                val composition = builder.composition

                if (composition != null) {
                    // The range packs start in the high 32 bits and end in the low 32, e.g.
                    // 0x0000000500000009 gives 5 and 9.
                    val range = composition.packedValue
                    val index = (range shr 32).toInt()
                    EditCommands.replace(
                        builder,
                        index,
                        (range and 0xFFFFFFFFL).toInt(),
                        text
                    )
                    // Annotations span index to index plus the text length and are skipped for
                    // empty text, where that span would be empty.
                    if (text.isNotEmpty()) {
                        builder.setAnnotations(
                            index,
                            index + text.length,
                            annotations
                        )
                    }
                } else {
                    // Without a composition the selection, packed the same way, is the range
                    // replaced.
                    val selection = builder.selection
                    val index = (selection shr 32).toInt()
                    EditCommands.replace(
                        builder,
                        index,
                        (selection and 0xFFFFFFFFL).toInt(),
                        text
                    )
                    if (text.isNotEmpty()) {
                        builder.setAnnotations(
                            index,
                            index + text.length,
                            annotations
                        )
                    }
                }

                // start is read after the replacement, from the buffer's current selection start.
                val start = (builder.selection shr 32).toInt()
                // For offset above 0 the cursor goes offset minus 1 past start; otherwise it goes
                // back by the text length plus the size of offset, e.g. start 10 and text abc:
                // offset 1 gives 10, offset 0 gives 7, offset -2 gives 5.
                val shift = if (offset > 0) {
                    start + offset - 1
                } else {
                    start + offset - text.length
                }

                // c4_2.j receives shift with 0 and the buffer length, and its result becomes both
                // ends of a collapsed selection.
                val clamped = c4_2.j(shift, 0, builder.text.length)
                val collapsed = TextRanges.of(clamped, clamped)
                builder.setSelection(collapsed)
            }
        }
    }
}
