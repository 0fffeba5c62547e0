/*
 * Supplies the content of dialog buttons through one three-argument function object whose behavior
 * is fixed by the integer `variant` given at construction, with 29 numbered branches and a
 * fallback for every other value. Label branches run inside composition. Each one asks the
 * composer whether to execute, resolves a string resource through that same composer and hands it
 * to LabelText.render, or else skips the group. Branches 1 and 2 measure one child under padded
 * constraints and report a size reduced by twice the padding. The only state is the immutable
 * `variant`, so one instance behaves the same on every call.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.async

import ai.eltano.R
import ai.eltano.ui.detail.EdgeOffsetPlacement as OffsetLambda
import ai.eltano.ui.detail.ButtonEdgePadding as PaddingDefaults
import androidx.compose.ui.text.font.FontWeight
import color.ColorOps
import color.colorOf
import com.google.android.gms.internal.measurement.z3_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import resources.Strings
import androidx.compose.foundation.layout.RowScope
import typography.TextStyles
import typography.labelStyle
import ui.sheet.state.LabelText
import androidx.compose.material3.Typography
import ui.sheet.state.ThemeKey
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.offset
import kotlin.jvm.functions.Function3

// Shared composable bodies for dialog buttons; `variant` picks the label
// (or, for variants 1 and 2, a measure policy that widens or heightens the child).
class TranscriptionButtonLambda(@JvmField val variant: Int) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Runs the body picked by `variant`. Each variant fixes the argument types: RowScope,
     * ComposerHandle and Int for label variants, and MeasureScope, Measurable and
     * Constraints for variants 1 and 2. A null or mistyped argument throws at the cast, before
     * anything is drawn or measured.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Values 0 to 28 each have their own branch. Any other value, negative ones included,
        // reaches the final branch and draws the leave-cancel label.
        when (variant) {
            0 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                // Both inputs come from `changed`. The first is true unless its 0x11 bits equal
                // exactly 16, and the second is its lowest bit. For changed = 16 the masked value
                // is 16, so false is passed. For changed = 0 or 17 the masked value is 0 or 17, so
                // true is passed.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Of the leading arguments, only the text and z3_2.w(16) are set here; the
                    // rest stay null, zero or false. The trailing integers differ from those of
                    // plain branches such as 3, and they change whenever the supplied arguments
                    // change.
                    LabelText.render(Strings.resolve(R.string.common_got_it, composer), null, 0L, z3_2.w(16), null, null, 0L, null, null, 0L,
                            0, false, 0, 0, null, null, composer, 24576, 0, 262126)
                } else {
                    // When the composer reports no need to execute, skipping to the group end
                    // keeps the previously composed label instead of rendering it again. The
                    // branch still returns Unit.
                    composer.skipToGroupEnd()
                }
                // Label branches produce their output through the composer, so their return value
                // is always Unit. Only branches 1 and 2 return a layout result.
                return Unit
            }
            1 -> {
                val scope = p1 as MeasureScope
                val measurable = p2 as Measurable
                val constraints = p3 as Constraints
                // The padding is PaddingDefaults.defaultSpacing converted to whole pixels with the
                // measure scope's density, so the same setting yields more pixels on denser
                // screens.
                val padding = with(scope) { PaddingDefaults.defaultSpacing.roundToPx() }
                val value = constraints
                val total = padding * 2
                // Constraints.offset adds `total` to both the minimum and maximum width and leaves
                // height untouched, so the child may be measured up to twice the padding wider
                // than the incoming limits allow.
                val placeable = measurable.measure(value.offset(total, 0))
                val height = placeable.height
                // The reported width removes the same amount the constraints gained. For example,
                // padding 8 px and a child measured 116 px wide give a layout 100 px wide, which
                // is back within the original maximum when the child used its whole allowance.
                val width = placeable.width - total
                // OffsetLambda receives the padding, the integer 1 and the placeable, and it
                // performs the placement. Branch 2 passes 0 in the middle position instead.
                val placement = OffsetLambda(padding, 1, placeable)
                // No alignment lines are reported. The result carries the reduced size together
                // with the placement block built above.
                return scope.layout(width, height, emptyMap(), placement)
            }
            2 -> {
                val scope = p1 as MeasureScope
                val measurable = p2 as Measurable
                val constraints = p3 as Constraints
                // Unlike branch 1, this padding reads PaddingDefaults.spacing rather than
                // defaultSpacing, so the two branches can be set independently.
                val padding = with(scope) { PaddingDefaults.spacing.roundToPx() }
                val value = constraints
                val total = padding * 2
                // Only the height limits grow by `total` here; width limits pass through
                // unchanged.
                val placeable = measurable.measure(value.offset(0, total))
                // The height is reduced by twice the padding while the width is the child's own.
                // For example, padding 6 px and a child 48 px tall report a layout 36 px tall.
                val height = placeable.height - total
                val width = placeable.width
                val placement = OffsetLambda(padding, 0, placeable)
                return scope.layout(width, height, emptyMap(), placement)
            }
            3 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // This is the plain form shared by most label branches. Only the resolved text
                    // is set, and the trailing integers are 0, 0 and 262142.
                    LabelText.render(Strings.resolve(R.string.go_to_settings, composer), null, 0L, 0L, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // This is the same plain form as branch 3 with the cancel string.
                    LabelText.render(Strings.resolve(R.string.cancel, composer), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0,
                            0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The third argument comes from colorOf with a fixed literal rather than a
                    // shared ColorOps value, so editing it affects this label only. The later
                    // integer becomes 384 with it, as it does in branches 18 and 19.
                    LabelText.render(Strings.resolve(R.string.unbind_device, composer), null, colorOf(4294923870L), 0L, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 262138)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Branches 6, 11 and 13 are identical. Each is the plain form with
                    // basic_transcription_cancel, so any of those values draws the same label.
                    LabelText.render(Strings.resolve(R.string.basic_transcription_cancel, composer), null, 0L, 0L, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Branches 7, 8 and 9 pass z3_2.w(17) and FontWeight.SemiBold directly as
                    // arguments, not through a copied theme style as branch 14 does, so they never
                    // read ThemeKey.local.
                    LabelText.render(Strings.resolve(R.string.scribe_update_download, composer), null, 0L, z3_2.w(17), null, FontWeight.SemiBold, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // This branch has the same arguments as branch 7, apart from the retry string.
                    LabelText.render(Strings.resolve(R.string.scribe_ota_retry, composer), null, 0L, z3_2.w(17), null, FontWeight.SemiBold, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // This uses common_done, a different resource from the plain done label of
                    // branches 10 and 12, and it is drawn in the emphasized form.
                    LabelText.render(Strings.resolve(R.string.common_done, composer), null, 0L, z3_2.w(17), null, FontWeight.SemiBold, 0L, null, null,
                            0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Branches 10 and 12 render the same plain label from R.string.done.
                    LabelText.render(Strings.resolve(R.string.done, composer), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            11 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(Strings.resolve(R.string.basic_transcription_cancel, composer), null, 0L, 0L, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(Strings.resolve(R.string.done, composer), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            13 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(Strings.resolve(R.string.basic_transcription_cancel, composer), null, 0L, 0L, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            14 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The size and weight are not passed as arguments here. Instead, the label
                    // style from ThemeKey.local is copied with size 17 and the emphasized weight,
                    // and passed as the style. The theme is read only when this branch executes.
                    // The cast throws if the provided value is not a Typography.
                    LabelText.render(Strings.resolve(R.string.basic_transcription_download, composer), null, 0L, 0L, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null,
                            TextStyles.copy((composer.consume(ThemeKey.local) as Typography).labelStyle, 0L, z3_2.w(17), FontWeight.SemiBold, null, 0L, null, 0, 0L, null,
                                    null, 16777209), composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            15 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // This is styled exactly like branch 14 through the theme-derived copy; only
                    // the string resource changes. The style is rebuilt each time this branch
                    // executes.
                    LabelText.render(Strings.resolve(R.string.basic_transcription_download_later, composer), null, 0L, 0L, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null,
                            TextStyles.copy((composer.consume(ThemeKey.local) as Typography).labelStyle, 0L, z3_2.w(17), FontWeight.SemiBold, null, 0L, null, 0, 0L, null,
                                    null, 16777209), composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            16 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // With the style argument supplied, the last integer is 131070 rather than the
                    // 262142 of the plain form. Every theme-styled branch keeps this pairing.
                    LabelText.render(Strings.resolve(R.string.basic_transcription_failed_retry, composer), null, 0L, 0L, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null,
                            TextStyles.copy((composer.consume(ThemeKey.local) as Typography).labelStyle, 0L, z3_2.w(17), FontWeight.SemiBold, null, 0L, null, 0, 0L, null,
                                    null, 16777209), composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            17 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Branches 17 and 26 are identical. They differ from branches 6, 11 and 13
                    // only by the theme-derived style, though all five show
                    // basic_transcription_cancel.
                    LabelText.render(Strings.resolve(R.string.basic_transcription_cancel, composer), null, 0L, 0L, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null,
                            TextStyles.copy((composer.consume(ThemeKey.local) as Typography).labelStyle, 0L, z3_2.w(17), FontWeight.SemiBold, null, 0L, null, 0, 0L, null,
                                    null, 16777209), composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            18 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The color comes from the shared ColorOps.confirmColor, which branches 21 and
                    // 23 also use, so changing it recolors all three labels.
                    LabelText.render(Strings.resolve(R.string.retranscribe_confirm_continue, composer), null, ColorOps.confirmColor, 0L, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 262138)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            19 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // ColorOps.cancelColor is shared with branch 22. The string is common_cancel,
                    // a separate resource from the cancel string used by branch 4.
                    LabelText.render(Strings.resolve(R.string.common_cancel, composer), null, ColorOps.cancelColor, 0L, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer, 384, 0, 262138)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            20 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Branches 20 and 28 are identical plain labels showing
                    // basic_transcription_leave_confirm.
                    LabelText.render(Strings.resolve(R.string.basic_transcription_leave_confirm, composer), null, 0L, 0L, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            21 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Color, z3_2.w(17) and SemiBold are all passed directly here. The later
                    // integer is 1597824 rather than the 1597440 of branch 7, and the change goes
                    // together with the added color.
                    LabelText.render(Strings.resolve(R.string.transcribe_confirm_action, composer), null, ColorOps.confirmColor, z3_2.w(17), null, FontWeight.SemiBold,
                            0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1597824, 0, 262058)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            22 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // This mirrors branch 21, using cancelColor and the later-action string.
                    LabelText.render(Strings.resolve(R.string.transcribe_confirm_action_later, composer), null, ColorOps.cancelColor, z3_2.w(17), null,
                            FontWeight.SemiBold, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1597824, 0, 262058)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            23 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val label = Strings.resolve(R.string.basic_transcription_confirm, composer)
                    val fontSize = z3_2.w(17)
                    // This shows the same resource as branch 27 but is styled by direct arguments:
                    // confirmColor and z3_2.w(17) are set and the weight is left at its default.
                    // The theme-derived copy is not used, so the two branches render differently.
                    LabelText.render(label, null, ColorOps.confirmColor, fontSize, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 24960,
                            0, 262122)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            24 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Branch 24 and the fallback branch draw the same
                    // basic_transcription_leave_cancel label.
                    LabelText.render(Strings.resolve(R.string.basic_transcription_leave_cancel, composer), null, 0L, 0L, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            25 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // This reuses the same style copy call, so every argument after the text
                    // matches branches 14 to 17, 26 and 27.
                    LabelText.render(Strings.resolve(R.string.basic_transcription_modify_language, composer), null, 0L, 0L, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null,
                            TextStyles.copy((composer.consume(ThemeKey.local) as Typography).labelStyle, 0L, z3_2.w(17), FontWeight.SemiBold, null, 0L, null, 0, 0L, null,
                                    null, 16777209), composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            26 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(Strings.resolve(R.string.basic_transcription_cancel, composer), null, 0L, 0L, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null,
                            TextStyles.copy((composer.consume(ThemeKey.local) as Typography).labelStyle, 0L, z3_2.w(17), FontWeight.SemiBold, null, 0L, null, 0, 0L, null,
                                    null, 16777209), composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            27 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The text matches branch 23, but here size and weight come from the copied
                    // theme style and no color is set.
                    LabelText.render(Strings.resolve(R.string.basic_transcription_confirm, composer), null, 0L, 0L, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null,
                            TextStyles.copy((composer.consume(ThemeKey.local) as Typography).labelStyle, 0L, z3_2.w(17), FontWeight.SemiBold, null, 0L, null, 0, 0L, null,
                                    null, 16777209), composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            28 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // This branch has the same arguments as branch 20.
                    LabelText.render(Strings.resolve(R.string.basic_transcription_leave_confirm, composer), null, 0L, 0L, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Every variant outside 0 to 28 lands here. An unexpected number therefore renders
                // the leave-cancel label instead of failing, though it still requires label-style
                // arguments.
                p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(Strings.resolve(R.string.basic_transcription_leave_cancel, composer), null, 0L, 0L, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
