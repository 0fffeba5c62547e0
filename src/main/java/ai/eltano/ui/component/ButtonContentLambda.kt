/*
 * Composes one button label chosen by kind, with capture choosing between two strings or, for kind
 * 4, between the label and a call to s4_2.a. invoke reads p2 as the Composer and p3 as the changed
 * flags, and never reads p1. Each branch runs its body only when composer.shouldExecute agrees,
 * and otherwise calls skipToGroupEnd so the earlier output stays. Kinds 1 and 2 share one branch,
 * and any kind outside 0 to 4 falls through to the firmware-update label. Every path returns Unit.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.component
import composejoin.j

import ai.eltano.R
import com.google.android.gms.internal.measurement.z3_2
import androidx.compose.material3.Typography
import ui.sheet.state.e8_2
import ui.sheet.state.n7_2
import ui.sheet.state.s4_2

/**
 * Button and text-button content lambdas selected by [kind]; [capture] switches
 * between two labels, or shows a progress indicator instead of the label.
 */
class ButtonContentLambda(
    val capture: Boolean,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p2 as androidx.compose.runtime.Composer; val changed = p3 as Int
                // The body is skipped only when changed and 0x11 equals 16, which means bit 4 is
                // set and bit 0 is clear. So changed 16 skips, while 0, 1 or 17 run, and changed
                // and 1 is passed on as the second argument.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // capture picks both the integer key and the string resource handed to
                    // ks.m_2.e, so the two always switch together, and the result becomes the
                    // first argument to n7_2.b.
                    n7_2.b(
                        ks.m_2.e(composer, if (capture) 334171699 else 334173776, if (capture) R.string.connecting else R.string.connect, composer, false), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1, 2 -> {
                val composer = p2 as androidx.compose.runtime.Composer; val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Unlike kind 0, the label comes from ii.t1_2.z, and two styling arguments are
                    // filled in: y5.p_2.b passed through y5.p_2.c with 0.7f, and z3_2.w(15).
                    n7_2.b(
                        ii.t1_2.z(if (capture) R.string.firmware_update_continue_using else R.string.firmware_update_skip_version_button, composer), null, y5.p_2.c(y5.p_2.b, 0.7f), z3_2.w(15), null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 24960, 0, 262122
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                val composer = p2 as androidx.compose.runtime.Composer; val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // capture picks between two fixed colour values. The rest of the text style is
                    // built from the Typography read with composer.j(e8_2.a).
                    n7_2.b(
                        ii.t1_2.z(R.string.common_done, composer), null, if (capture) y5.w_2.d(4282016755L) else y5.w_2.c(1715102707), 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (composer.consume(e8_2.a) as Typography).j.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold), composer, 0, 0, 131066
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                val composer = p2 as androidx.compose.runtime.Composer; val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    if (capture) {
                        // The two branches open replace groups with different keys, so flipping
                        // capture replaces the composed content instead of reusing the other
                        // branch's slots. Each start must stay paired with its endReplaceGroup.
                        composer.startReplaceGroup(-1797673592)
                        s4_2.a(androidx.compose.foundation.layout.b_2.m(androidx.compose.ui.Modifier, 20f), y5.p_2.e, 2f, 0L, 0, 0.0f, composer, 438, 56)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1797439232)
                        n7_2.b(
                            ii.t1_2.z(R.string.feedback_submit, composer), null, 0L, z3_2.w(16), null, androidx.compose.ui.text.font.FontWeight.Bold, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062
                        )
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = p2 as androidx.compose.runtime.Composer; val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    n7_2.b(
                        ks.m_2.e(composer, if (capture) -1923977827 else -1923975456, if (capture) R.string.update_download_install else R.string.firmware_update_now_button, composer, false), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
