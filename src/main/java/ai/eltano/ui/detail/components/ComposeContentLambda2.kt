/*
 * Draws one of many small pieces of Compose UI, picked by the integer given at construction.
 * Variant 0 draws a tagged background with a remembered callback, variant 6 draws a divider, and
 * every other variant draws a single string resource through TextKt.Text. invoke takes the
 * composer as its second argument and, in all branches except 0, the changed bitmask as its third.
 * Each of those branches asks the composer whether to run and otherwise skips to the end of its
 * group. Any variant above 28, and any negative one, falls into the else branch, and the instance
 * stores nothing but the variant.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.detail.components

import ai.eltano.R
import ai.eltano.bluetooth.core.ComposeCallbacks
import app.obvilia.ObviLiaKt
import com.google.android.gms.internal.measurement.z3_2
import app.eltano.coroutines.BackgroundKt
import graphics.ColorKt
import graphics.ColorOps
import layout.Spacing
import ui.sheet.state.ButtonCompose
import ui.sheet.state.TextKt
import resources.StringResources
import androidx.compose.runtime.Composer
import semantics.TestTags
import app.eltano.lambdas.FontWeight
import theme.ButtonColors
import theme.ColorPalette
import ui.Modifiers

// Composable content shared by several buttons and list items; the variant picks which one is drawn.
class ComposeContentLambda2(@JvmField val variant: Int) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * p2 is cast to Composer and, in every branch except 0, p3 is cast to Int. A p2 that is not a
     * Composer, or a p3 that is null or not an Int, makes the cast throw before anything is drawn.
     * Every branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Branches never fall through: each ends with its own return, and an unmatched variant
        // uses the else branch.
        when (variant) {
            0 -> {
                val composer = p2 as Composer
                // The modifier is rebuilt on every call; only the callback stored below is kept
                // across recompositions.
                val modifier = TestTags.testTag(androidx.compose.foundation.layout.b_2.m(Modifiers.EMPTY, 16f),
                        "processing_step_completed_badge")
                // Composer.Empty comes back only when this slot has never been filled, so
                // ComposeCallbacks(24) is created once and stored. Later calls get the same
                // instance back. Without updateRememberedValue, a new object would be built on
                // every call.
                var rememberedValue = composer.rememberedValue()
                if (rememberedValue === Composer.Empty) {
                    rememberedValue = ComposeCallbacks(24)
                    composer.updateRememberedValue(rememberedValue)
                }
                // The stored value is cast to a one-argument function, so this succeeds only if
                // ComposeCallbacks is a Function1.
                BackgroundKt.drawBackground(modifier, rememberedValue as (Any?) -> Unit, composer, 54)
                return Unit
            }
            1 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                // The first argument is whether the changed bits masked with 0x11 differ from 16.
                // For changed = 16 the masked value is 16, giving false. For changed = 17 it is
                // 17, giving true. The second argument is the lowest bit of changed.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Reads the current ButtonColors from the ColorPalette.shapes composition
                    // local and uses its textColor with normal weight. The cast throws if that
                    // local holds another type.
                    TextKt.Text(StringResources.stringResource(R.string.repeat_delete_only, composer), null,
                            (composer.consume(ColorPalette.shapes) as ButtonColors).textColor, 0L, null,
                            FontWeight.Normal, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074)
                } else {
                    // Every later text branch repeats this check-then-skip shape, so a change to
                    // it has to be made in each branch.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Same colour and weight as variant 1; only the string resource differs.
                    TextKt.Text(StringResources.stringResource(R.string.repeat_delete_future, composer), null,
                            (composer.consume(ColorPalette.shapes) as ButtonColors).textColor, 0L, null,
                            FontWeight.Normal, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // ColorOps.Muted is a fixed value, so this label does not follow the provided
                    // ButtonColors.
                    TextKt.Text(StringResources.stringResource(R.string.cancel, composer), null, ColorOps.Muted, 0L,
                            null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 262138)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Passes ColorOps.Light, the result of z3_2.w(17) and medium weight. Variant 5
                    // matches this except for its string and ColorOps.Dark.
                    TextKt.Text(StringResources.stringResource(R.string.card_share_copy_link, composer), null,
                            ColorOps.Light, z3_2.w(17), null, FontWeight.Medium, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, composer, 1597824, 0, 262058)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Counterpart of variant 4, drawn with ColorOps.Dark.
                    TextKt.Text(StringResources.stringResource(R.string.card_share_share_to, composer), null,
                            ColorOps.Dark, z3_2.w(17), null, FontWeight.Medium, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, composer, 1597824, 0, 262058)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Divider instead of text. It gets its modifier from Spacing.insets with 0.0f
                    // and 20f, a 0.5f value, and the iconColor of the current ButtonColors.
                    ButtonCompose.Divider(Spacing.insets(Modifiers.EMPTY, 0.0f, 20f, 1), 0.5f,
                            (composer.consume(ColorPalette.shapes) as ButtonColors).iconColor, composer, 54, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Colour comes from disabledColor. The value passed is z3_2.w(14), while every
                    // other branch that calls z3_2.w passes 17.
                    val label = StringResources.stringResource(R.string.guide_skip, composer)
                    val fontSize = z3_2.w(14)
                    TextKt.Text(label, null, (composer.consume(ColorPalette.shapes) as ButtonColors).disabledColor,
                            fontSize, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 24576, 0,
                            262122)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Uses buttonColor with medium weight. Variants 9 and 12 pass the same
                    // z3_2.w(17) value and weight but 0L for the colour.
                    val label = StringResources.stringResource(R.string.permission_guide_start_button_title, composer)
                    val fontSize = z3_2.w(17)
                    val fontWeight = FontWeight.Medium
                    TextKt.Text(label, null, (composer.consume(ColorPalette.shapes) as ButtonColors).buttonColor,
                            fontSize, null, fontWeight, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                            1597440, 0, 262058)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Variants 9 and 12 differ only in their string resource.
                    TextKt.Text(StringResources.stringResource(R.string.firmware_update_now_button, composer), null,
                            0L, z3_2.w(17), null, FontWeight.Medium, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 1597440, 0, 262062)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Passes only the string, with the trailing masks 0, 0, 262142. Variant 19 is
                    // identical, so a change to this label has to be made in both places.
                    TextKt.Text(StringResources.stringResource(R.string.scribe_go_to_settings, composer), null, 0L,
                            0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            11 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Variants 11, 17, 20 and 28 draw basic_transcription_cancel with exactly the
                    // same arguments. Variant 21 uses that string but adds containerColor and
                    // z3_2.w(17).
                    TextKt.Text(StringResources.stringResource(R.string.basic_transcription_cancel, composer), null,
                            0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextKt.Text(StringResources.stringResource(R.string.firmware_update_remind_later_button, composer),
                            null, 0L, z3_2.w(17), null, FontWeight.Medium, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 1597440, 0, 262062)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            13 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Another string-only branch with the trailing masks 0, 0, 262142, like
                    // variants 15, 16, 18 and 26.
                    TextKt.Text(StringResources.stringResource(R.string.common_yes, composer), null, 0L, 0L, null,
                            null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            14 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The only branch that builds its colour from a literal through ColorKt.Color,
                    // so it ignores the composition-local palette.
                    TextKt.Text(StringResources.stringResource(R.string.unpair_device_remotely_confirm_button, composer),
                            null, ColorKt.Color(4294916912L), 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 384, 0, 262138)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            15 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Unlike variant 14, this branch sets no colour and passes 0L.
                    TextKt.Text(StringResources.stringResource(R.string.unpair_device_remotely_cancel_button, composer),
                            null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                            262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            16 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextKt.Text(StringResources.stringResource(R.string.continue_button, composer), null, 0L, 0L,
                            null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            17 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextKt.Text(StringResources.stringResource(R.string.basic_transcription_cancel, composer), null,
                            0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            18 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // common_done is a different resource from the done string used by variants 22
                    // and 24.
                    TextKt.Text(StringResources.stringResource(R.string.common_done, composer), null, 0L, 0L, null,
                            null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            19 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Same output as variant 10.
                    TextKt.Text(StringResources.stringResource(R.string.scribe_go_to_settings, composer), null, 0L,
                            0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            20 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Same output as variant 11.
                    TextKt.Text(StringResources.stringResource(R.string.basic_transcription_cancel, composer), null,
                            0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            21 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Same string as the plain cancel branches, but drawn in containerColor with
                    // z3_2.w(17) and no weight.
                    TextKt.Text(StringResources.stringResource(R.string.basic_transcription_cancel, composer), null,
                            (composer.consume(ColorPalette.shapes) as ButtonColors).containerColor, z3_2.w(17), null,
                            null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 24576, 0, 262122)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            22 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Uses SemiBold weight and containerColor. Variant 24 shows the same string
                    // with ObviLiaKt.primaryTextColor and without the z3_2 value.
                    TextKt.Text(StringResources.stringResource(R.string.done, composer), null,
                            (composer.consume(ColorPalette.shapes) as ButtonColors).containerColor, z3_2.w(17), null,
                            FontWeight.SemiBold, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0,
                            262058)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            23 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Uses the same string as variant 3, but with ObviLiaKt.primaryTextColor
                    // instead of ColorOps.Muted.
                    TextKt.Text(StringResources.stringResource(R.string.cancel, composer), null,
                            ObviLiaKt.primaryTextColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 384, 0, 262138)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            24 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Counterpart of variant 22 with a fixed colour, so it does not read
                    // ButtonColors.
                    TextKt.Text(StringResources.stringResource(R.string.done, composer), null,
                            ObviLiaKt.primaryTextColor, 0L, null, FontWeight.SemiBold, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer, 1573248, 0, 262074)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            25 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // set_scribe is drawn in ColorOps.Light, while variant 26 leaves the colour
                    // unset for set_case.
                    TextKt.Text(StringResources.stringResource(R.string.set_scribe, composer), null, ColorOps.Light,
                            0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 384, 0, 262138)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            26 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextKt.Text(StringResources.stringResource(R.string.set_case, composer), null, 0L, 0L, null, null,
                            0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            27 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Variant 27 and the else branch draw the same basic_transcription_confirm
                    // label, so this case gives the same output as falling through to else.
                    TextKt.Text(StringResources.stringResource(R.string.basic_transcription_confirm, composer), null,
                            0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            28 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextKt.Text(StringResources.stringResource(R.string.basic_transcription_cancel, composer), null,
                            0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Reached by variant 29 and above and by any negative variant.
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextKt.Text(StringResources.stringResource(R.string.basic_transcription_confirm, composer), null,
                            0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
