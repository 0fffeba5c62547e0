/*
 * Supplies one measure block and four composable blocks, each picked by the kind passed in with a
 * shared callback. Kind 0 measures one child with a minimum height taken from the callback's
 * Dimension and places it through LayoutPlacer kind 0. Kinds 1 and 3 draw clickable discard and
 * save labels, and kind 2 draws the round camera button. Any other kind builds a clickable
 * modifier. Kinds 1 to 3 use only the composer in the second argument and return Unit, while kind
 * 0 returns the layout result and the last branch returns the modifier.
 */
package app.calendar

import ai.eltano.R
import ai.eltano.ui.component.RoundIconButton
import ai.eltano.ui.detail.CallbackInvoker
import androidx.compose.foundation.layout.b_2
import colors.ColorOps
import com.google.android.gms.internal.measurement.z3_2
import effects.Shadows
import app.eltano.lambdas.FontWeight
import app.eltano.coroutines.BackgroundKt
import interaction.LocalRef
import interaction.LocalValue
import io.sentry.config.a_2
import layout.LayoutScope
import layout.TextItem
import memory.SourceFactory
import modifiers.ModifierRoot
import requests.SimpleAction
import resources.StringResources
import androidx.compose.runtime.Composer
import runtime.scribeComposer
import shapes.ShapeDefaults
import sources.TouchSource
import units.Dimension
import units.Limits
import units.SizeState
import ui.sheet.state.TextKt

/** Composable and layout blocks sharing one class; [kind] selects the block that runs. */
class ComposeContentFactory(
    private val callback: () -> Any?,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (kind) {
            0 -> {
                val scope = p1 as TextItem
                val measurable = p2 as LayoutScope
                val constraints = p3 as SizeState
                // The callback is read again on every measure pass, so a new spacing takes effect
                // on the next measurement without rebuilding this object.
                val spacing = (callback.invoke() as Dimension).value
                // A spacing that Dimension.same reports equal to NaN contributes 0 pixels; any
                // other spacing is converted through the scope before being clamped against the
                // incoming constraints.
                val minHeight = Limits.clampHeight(
                    if (!Dimension.same(spacing, Float.NaN)) scope.toPixels(spacing) else 0,
                    constraints.value
                )
                // The child is measured against a copy of the incoming constraints that carries
                // the clamped minHeight.
                val placeable = measurable.measure(
                    SizeState.copyWith(constraints.value, 0, 0, minHeight, 0, 11)
                )
                val width = placeable.width
                val height = placeable.height
                // The layout takes exactly the child's measured size and reports no alignment
                // lines, and LayoutPlacer kind 0 puts the child at the top-left with place(0, 0).
                scope.layout(width, height, emptyMap(), LayoutPlacer(placeable, 0))
            }

            1 -> {
                val composer = p2 as scribeComposer
                /* Text label. */
                val label = StringResources.get(R.string.record_discard, composer)
                val color = ColorOps.withAlpha(ColorOps.base, 0.6f)
                val size = z3_2.w(17)
                val weight = FontWeight.labelWeight
                val sized = b_2.f(ModifierRoot.empty, 36f)
                val action = callback
                // The handler is kept across recompositions and is rebuilt only when the composer
                // reports a different callback or the slot is still empty, so the clickable
                // modifier otherwise keeps the same instance.
                val changed = composer.changed(action)
                var onClick = composer.rememberedValue()
                if (changed || onClick == Composer.Empty) {
                    // Both labels wrap the same callback, with kind 16 here and 17 for save.
                    onClick = CallbackInvoker(action, 16)
                    composer.updateRememberedValue(onClick)
                }
                TextKt.render(
                    label,
                    BackgroundKt.clickable(sized, false, null, onClick as () -> Unit, 15),
                    color,
                    size,
                    null,
                    weight,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    null,
                    null,
                    composer,
                    1597824,
                    27648,
                    237480,
                )
                Unit
            }

            2 -> {
                val composer = p2 as scribeComposer
                /* Camera trigger. */
                val icon = a_2.I(R.drawable.ic_record_camera, composer)
                val size = 52f
                val base = ColorOps.base
                val contrast = ColorOps.contrast
                val shape = ShapeDefaults.circle
                val ambientColor = ColorOps.withAlpha(base, 0.2f)
                val spotColor = ColorOps.withAlpha(base, 0.2f)
                // The shadow is given 7f, the circle shape and the base color at 0.2 alpha for
                // both the ambient and the spot color.
                val shadowed = Shadows.shadow(ModifierRoot.empty, 7f, shape, ambientColor, spotColor, 4)
                val empty = Composer.Empty
                // Each rememberedValue call reads the next slot, so the two SimpleAction(24)
                // instances sit in separate slots; they are created on first composition only and,
                // with no changed check, are never replaced.
                var first = composer.rememberedValue()
                if (first == empty) {
                    first = SimpleAction(24)
                    composer.updateRememberedValue(first)
                }
                val firstAction = first as () -> Unit
                var second = composer.rememberedValue()
                if (second == empty) {
                    second = SimpleAction(24)
                    composer.updateRememberedValue(second)
                }
                val secondAction = second as () -> Unit
                // Unlike the labels, the button receives callback itself rather than a remembered
                // wrapper, together with the two remembered actions.
                RoundIconButton.show(
                    icon,
                    callback,
                    firstAction,
                    secondAction,
                    base,
                    contrast,
                    size,
                    0f,
                    shadowed,
                    composer,
                    1797504,
                    128,
                )
                Unit
            }

            3 -> {
                val composer = p2 as scribeComposer
                /* Text label. */
                val label = StringResources.get(R.string.record_save, composer)
                val color = ColorOps.withAlpha(ColorOps.base, 0.6f)
                val size = z3_2.w(17)
                val weight = FontWeight.labelWeight
                val sized = b_2.f(ModifierRoot.empty, 36f)
                val action = callback
                val changed = composer.changed(action)
                var onClick = composer.rememberedValue()
                if (changed || onClick == Composer.Empty) {
                    onClick = CallbackInvoker(action, 17)
                    composer.updateRememberedValue(onClick)
                }
                TextKt.render(
                    label,
                    BackgroundKt.clickable(sized, false, null, onClick as () -> Unit, 15),
                    color,
                    size,
                    null,
                    weight,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    null,
                    null,
                    composer,
                    1597824,
                    27648,
                    237480,
                )
                Unit
            }

            else -> {
                val composer = p2 as scribeComposer
                // The outer group wraps both branches, and each branch opens and closes its own
                // keyed group before the outer one ends, so the group key differs with whether an
                // indication is provided.
                composer.startGroup(-756081143)

                val indication = composer.consume(LocalRef.key) as LocalValue?

                val source: TouchSource?
                if (indication != null) {
                    composer.startGroup(-1604682242)
                    composer.end(false)
                    source = null
                } else {
                    composer.startGroup(-1604549624)
                    val remembered = composer.rememberedValue()
                    // A remembered source is reused when present; on an empty slot a new one comes
                    // from SourceFactory.newSource with this composer.
                    source = (if (remembered == Composer.Empty) {
                        SourceFactory.newSource(composer)
                    } else remembered) as TouchSource
                    composer.end(false)
                }

                // The modifier is built enabled, with callback as its last argument, and this
                // branch returns it instead of Unit.
                val result = BackgroundKt.clickableWith(ModifierRoot.empty, source, indication, true, null, callback)
                composer.end(false)
                result
            }
        }
    }
}
