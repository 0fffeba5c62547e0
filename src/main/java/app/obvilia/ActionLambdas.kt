/*
 * Runs one of many small composable bodies from a single Function3 object, choosing the body by
 * the integer branch it was built with. Most branches cast arg1 to RowScope, read the change flags
 * from arg3, ask the Composer through shouldExecute whether work is needed, and then either emit
 * one LabelText.render call for a string resource or skip to the end of the group. Branches 5 and
 * 6 run a caller-supplied content lambda, 27 and 28 draw LoadingDots in a LazyItemScope, and any
 * number without its own branch draws a spacer. Branches 4 and 26 throw IllegalStateException. The
 * object holds no state besides branch, so one instance can be invoked again on every
 * recomposition. The file-level OptIn lets this file call APIs marked InternalComposeApi.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.obvilia

import ai.eltano.R
import composejoin.ComponentCalls as ComposeComponentsKt
import androidx.compose.foundation.layout.b_2
import color.ColorOps
import color.Colors
import com.google.android.gms.internal.measurement.z3_2
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.RowScope
import layout.ColumnLayout
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier
import res.StringResources
import androidx.compose.runtime.Composer
import text.TextStyle2
import text.copyWith
import typography.labelStyle
import ui.sheet.state.LabelText
import androidx.compose.material3.Typography
import ui.sheet.state.ThemeKey

// Content lambdas for buttons and list items; [branch] selects which one runs.
class ActionLambdas(@JvmField val branch: Int) : Function3<Any?, Any?, Any?, Any> {
    /**
     * Runs the content selected by branch. arg2 is always the Composer. arg1 and arg3 are cast
     * per branch, so a caller passing the wrong types gets a ClassCastException. Every branch
     * returns Unit except branch 4, which returns a UiModifier.
     */
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any {
        // The when is an expression, so the last value of each branch is what invoke returns.
        // Label, content, dots and spacer branches all end in Unit, and branches 4 and 26 throw
        // instead of returning. Numbers 29 and up, and negative numbers, fall to else.
        return when (branch) {
            // Branches 0 to 3 and 7 to 25 share this shape: check the receiver type, read changed,
            // ask shouldExecute, then render one label or skip.
            0 -> {
                // The cast result is dropped. It only checks the receiver type, so a caller
                // passing a LazyItemScope or null fails here before anything is emitted.
                arg1 as RowScope
                val composer = arg2 as Composer
                // changed must be a boxed Int. A null or a Long in arg3 throws ClassCastException
                // at this cast.
                val changed = arg3 as Int
                // The mask 0x11 keeps bit 0 and bit 4. For changed 16 the result is 16, so
                // parametersChanged is false and the composer may skip. For changed 17 or changed
                // 0 the result differs from 16, so the label is rendered. Bit 0 is passed on as
                // the flags argument.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Only the resource string is supplied here. Every other slot gets 0L, 0, null
                    // or false, and the last three ints are flags handed to render as they are.
                    // Branches 8, 9, 12, 13, 16, 17, 19, 20 and 23 use this same argument layout
                    // and these flags with other strings.
                    LabelText.render(
                        StringResources.load(R.string.basic_transcription_cancel, composer),
                        null,
                        0L, 0L,
                        null,
                        null, 0L,
                        null, null, 0L, 0, false, 0, 0,
                        null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    // When shouldExecute returns false, skipToGroupEnd moves the composer past
                    // this group, so the label emitted earlier stays in place and render is not
                    // called again.
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // This styled shape is also used by branches 2, 18, 21, 24 and 25. They pass a color,
            // a size from z3_2.w and FontWeight.SemiBold, with flags 1597824 and mask 262058.
            1 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Compared with branch 0, this call fills the third, fourth and sixth slots
                    // with ColorOps.accent, z3_2.w(16) and FontWeight.SemiBold. The first flags
                    // int changes from 0 to 1597824 and the mask from 262142 to 262058 to go with
                    // those filled slots.
                    LabelText.render(
                        StringResources.load(R.string.peronalized_summary_regenerate, composer),
                        null,
                        ColorOps.accent,
                        z3_2.w(16),
                        null,
                        FontWeight.SemiBold,
                        0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597824, 0, 262058
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            2 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The arguments match branch 1 except for ColorOps.neutral in place of
                    // ColorOps.accent and the generate-later string.
                    LabelText.render(
                        StringResources.load(R.string.peronalized_summary_generate_later, composer),
                        null,
                        ColorOps.neutral,
                        z3_2.w(16),
                        null,
                        FontWeight.SemiBold,
                        0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597824, 0, 262058
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            3 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                // The skip test matches branch 0. The ThemeKey lookup below runs only on the
                // rendering path, so a skipped pass reads no theme value.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The label style is read from the Typography provided through ThemeKey, then
                    // copied with size 14 and the emphasized weight. Theme changes reach this
                    // label while those two values stay fixed.
                    LabelText.render(
                        StringResources.load(R.string.peronalized_summary_preferences, composer),
                        null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        TextStyle2.copyWith(
                            (composer.consume(ThemeKey.local) as Typography).labelStyle,
                            0L,
                            z3_2.w(14),
                            FontWeight.SemiBold,
                            null,
                            0L,
                            null,
                            0,
                            0L,
                            null,
                            null,
                            16777209,
                        ),
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Branches 4 (foundation's selection-handle draw modifier, CallbackDispatcher kind 8) and 26 (a foundation
            // context-menu row, ContextMenuColors) are library kinds: the served foundation runs its own.
            4, 26 -> throw IllegalStateException("ActionLambdas branch $branch is a library kind left out")

            // Here arg1 is a composable content lambda, not a scope, and this branch adds its own
            // change bits for it before deciding whether to run.
            5 -> {
                // Function parameter types are erased at runtime, so this cast only checks that
                // arg1 is a two-parameter function. A lambda declared with other parameter types
                // fails with ClassCastException when content.invoke passes it a Composer and an
                // Int.
                val content = arg1 as (Composer, Int) -> Any?
                val composer = arg2 as Composer
                // changed is a var because the next block may add bits for the content parameter.
                var changed = arg3 as Int
                // Bits 1 and 2 (mask 6) carry what the caller knows about the content parameter.
                // When both are zero the caller gave no information, so changedInstance compares
                // this lambda instance with the one the composer remembered.
                if ((changed and 6) == 0) {
                    // A changed instance sets value 4 and an unchanged one sets value 2. For
                    // example, changed 0 with a new lambda becomes 4, and with the same lambda it
                    // becomes 2.
                    changed = changed or (if (composer.changedInstance(content)) 4 else 2)
                }
                // The mask 0x13 keeps bits 0, 1 and 4, and 18 is bits 1 and 4 together. changed 18
                // gives 18, so parametersChanged is false and the body may be skipped. changed 4
                // gives 0 and changed 2 gives 2, so either value runs the content.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The mask 0xe keeps bits 1 to 3 and drops bit 0 and every bit above 3 before
                    // the flags are passed to the content. For example, changed 22 (bits 1, 2 and
                    // 4) passes 6.
                    content.invoke(composer, changed and 0xe)
                } else {
                    // On the skip path the content lambda is not invoked, so whatever it emitted
                    // on the last pass stays.
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // This body repeats branch 5 line for line, so an edit to one branch does not reach
            // the other.
            6 -> {
                val content = arg1 as (Composer, Int) -> Any?
                val composer = arg2 as Composer
                var changed = arg3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changedInstance(content)) 4 else 2)
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    content.invoke(composer, changed and 0xe)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // This variant passes a fixed color from Colors.fromArgb and a size of z3_2.w(16) with
            // a null weight. Flags 24960 and mask 262122 go with that set of filled slots.
            7 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.delete_account, composer),
                        null,
                        Colors.fromArgb(4294919236L),
                        z3_2.w(16),
                        null,
                        null,
                        0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 24960, 0, 262122
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Same layout and flags as branch 0, with the confirm string instead of cancel.
            8 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.basic_transcription_confirm, composer),
                        null,
                        0L, 0L,
                        null,
                        null, 0L,
                        null, null, 0L, 0, false, 0, 0,
                        null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Branch 9 repeats branch 0 exactly, with the same string and the same three flag
            // ints.
            9 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.basic_transcription_cancel, composer),
                        null,
                        0L, 0L,
                        null,
                        null, 0L,
                        null, null, 0L, 0, false, 0, 0,
                        null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Branches 10 and 11 pass 0L for the color but z3_2.w(17) and FontWeight.SemiBold,
            // with flags 1597440 and mask 262062. Only the string differs between them.
            10 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.firmware_update_now_button, composer),
                        null,
                        0L,
                        z3_2.w(17),
                        null,
                        FontWeight.SemiBold,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        1597440,
                        0,
                        262062
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // The arguments are identical to branch 10 except for the remind-later string.
            11 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.firmware_update_remind_later_button, composer),
                        null,
                        0L,
                        z3_2.w(17),
                        null,
                        FontWeight.SemiBold,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        1597440,
                        0,
                        262062
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Same plain layout as branch 0, with the settings-navigation string.
            12 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.go_to_settings, composer),
                        null,
                        0L, 0L,
                        null,
                        null, 0L,
                        null, null, 0L, 0, false, 0, 0,
                        null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Plain layout with the generic cancel string. Branch 17 is identical to this one.
            13 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.cancel, composer),
                        null,
                        0L, 0L,
                        null,
                        null, 0L,
                        null, null, 0L, 0, false, 0, 0,
                        null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // This is the only branch that uses FontWeight.Bold. It passes a color and 0L for
            // size, with flags 1573248 and mask 262074 to match.
            14 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.retry, composer),
                        null,
                        Colors.fromArgb(4283785461L),
                        0L,
                        null,
                        FontWeight.Bold,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        1573248,
                        0,
                        262074
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Only the color slot is filled, with 0L size and a null weight, giving flags 384 and
            // mask 262138. Branch 22 uses the same shape with another color.
            15 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.cancel, composer),
                        null,
                        Colors.fromArgb(4283785461L),
                        0L, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null,
                        composer, 384, 0, 262138
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Same plain layout as branch 0, with the settings string.
            16 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.settings, composer),
                        null,
                        0L, 0L,
                        null,
                        null, 0L,
                        null, null, 0L, 0, false, 0, 0,
                        null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Identical to branch 13: same cancel string and same flags.
            17 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.cancel, composer),
                        null,
                        0L, 0L,
                        null,
                        null, 0L,
                        null, null, 0L, 0, false, 0, 0,
                        null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Styled shape from branch 1 with the accent color but z3_2.w(17) instead of 16.
            18 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.transcribe_reidentify_speakers, composer),
                        null,
                        ColorOps.accent,
                        z3_2.w(17),
                        null,
                        FontWeight.SemiBold,
                        0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597824, 0, 262058
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Plain layout with the speaker-merge confirm string. Branch 20 is its cancel
            // counterpart.
            19 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.speaker_merge_confirm_ok, composer),
                        null,
                        0L, 0L,
                        null,
                        null, 0L,
                        null, null, 0L, 0, false, 0, 0,
                        null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Plain layout with the speaker-merge cancel string.
            20 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.speaker_merge_confirm_cancel, composer),
                        null,
                        0L, 0L,
                        null,
                        null, 0L,
                        null, null, 0L, 0, false, 0, 0,
                        null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Styled shape with a fixed color from Colors.fromArgb at size z3_2.w(16).
            21 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.participants_done, composer),
                        null,
                        Colors.fromArgb(4283785461L),
                        z3_2.w(16),
                        null,
                        FontWeight.SemiBold,
                        0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597824, 0, 262058
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Color-only shape from branch 15 with a different fixed color, used for the
            // delete-participant confirm action.
            22 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.participants_delete_participant_alert_action_confirm, composer),
                        null,
                        Colors.fromArgb(4292030255L),
                        0L, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null,
                        composer, 384, 0, 262138
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Plain layout with the delete-participant cancel string.
            23 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.participants_delete_participant_alert_action_cancel, composer),
                        null,
                        0L, 0L,
                        null,
                        null, 0L,
                        null, null, 0L, 0, false, 0, 0,
                        null, null,
                        composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Branches 24 and 25 share the same color, z3_2.w(14) size and SemiBold weight. Only
            // the string resource differs.
            24 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.speaker_save, composer),
                        null,
                        Colors.fromArgb(2568755999L),
                        z3_2.w(14),
                        null,
                        FontWeight.SemiBold,
                        0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597824, 0, 262058
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Identical to branch 24 apart from the merge string.
            25 -> {
                arg1 as RowScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    LabelText.render(
                        StringResources.load(R.string.speaker_merge, composer),
                        null,
                        Colors.fromArgb(2568755999L),
                        z3_2.w(14),
                        null,
                        FontWeight.SemiBold,
                        0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597824, 0, 262058
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // The receiver here must be a LazyItemScope, so a RowScope caller fails at this cast.
            27 -> {
                arg1 as LazyItemScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The first argument is null, where branch 28 passes a modifier. The trailing
                    // ints 432 and 57 differ from branch 28's 438 and 56 along with that change.
                    ComposeComponentsKt.LoadingDots(null, 8, ColorOps.subtle, 0.0f, 0.0f, 0, composer, 432, 57)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // Like branch 27, but the dots are wrapped in a padded modifier.
            28 -> {
                arg1 as LazyItemScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // ColorOps.subtle is read into a local and passed in the third slot, the same
                    // value branch 27 passes inline.
                    val dotColor = ColorOps.subtle
                    // edgePadding receives Modifier, three 0.0f values, 12 and 7. Its result takes
                    // the first slot that branch 27 leaves null.
                    ComposeComponentsKt.LoadingDots(
                        ColumnLayout.edgePadding(Modifier, 0.0f, 0.0f, 0.0f, 12, 7),
                        8,
                        dotColor,
                        0.0f,
                        0.0f,
                        0,
                        composer,
                        438,
                        56
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            else -> {
                // The fallback expects a LazyItemScope in arg1. Any branch number that reaches
                // here with another scope type throws on this cast.
                arg1 as LazyItemScope
                val composer = arg2 as Composer
                val changed = arg3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Only the spacer is emitted, and no scope member is used, so the
                    // LazyItemScope cast acts purely as a type check.
                    ColumnLayout.spacer(composer, b_2.f(Modifier, 16))
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
    }
}
