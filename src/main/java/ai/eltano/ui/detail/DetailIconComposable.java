/*
 * Draws small icon and text pieces of the detail screen, with one boolean choosing between two
 * variants. The piece drawn is picked by $r8$classId. Cases 0, 1, 2 and the default first let
 * composer.shouldExecute decide from the changed int, and skip the group when it returns false.
 * Case 3 hands the flag to another composable without that check. Each invoke returns Unit.
 */
package ai.eltano.ui.detail;

import ai.eltano.R;

import androidx.compose.ui.res.PainterResources_androidKt;

import ui.sheet.state.n7_2;
import ui.sheet.state.s4_2;

public final class DetailIconComposable implements kotlin.jvm.functions.Function2 {
    /**
     * Chooses the variant in every branch, for example the enhanced or the original export label
     * in case 0.
     */
    public final boolean isFromFeatured;
    public final int $r8$classId;

    // Always selects branch 3; the int argument is not used.
    public DetailIconComposable(boolean z, int i) {
        this.$r8$classId = 3;
        this.isFromFeatured = z;
    }

    /**
     * The byte only keeps this signature apart from the two-argument constructor; here the int
     * does become the selector.
     */
    public DetailIconComposable(boolean z, int i, byte b) {
        this.$r8$classId = i;
        this.isFromFeatured = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer;
        int intValue;
        switch ($r8$classId) {
            case 0:
                composer = (androidx.compose.runtime.Composer) obj;
                intValue = ((Number) obj2).intValue();
                // The first shouldExecute argument is false when the low two bits of the int equal
                // 2, e.g. 6 & 3 = 2, and bit 0 is passed as the second argument.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    n7_2.b(ii.t1_2.z(isFromFeatured ? R.string.export_enhanced_audio : R.string.export_original_audio, composer), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
            case 1:
                composer = (androidx.compose.runtime.Composer) obj;
                intValue = ((Number) obj2).intValue();
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Each branch opens its own replace group with a distinct key, so the composer
                    // keeps separate slots for the two variants and does not mix their state when
                    // the flag flips.
                    if (isFromFeatured) {
                        composer.startReplaceGroup(-228812844);
                        // The true branch draws s4_2.a at size 20 with a fixed colour; the false
                        // branch draws the ic_google drawable.
                        s4_2.a(androidx.compose.foundation.layout.b_2.m(androidx.compose.ui.Modifier.Companion, 20), androidx.compose.ui.graphics.ColorKt.Color(4282549748L), 2, 0L, 0, 0.0F, composer, 438, 56);
                        composer.endReplaceGroup();
                        break;
                    }
                    composer.startReplaceGroup(-228549685);
                    z4.o2.a(PainterResources_androidKt.painterResource(R.drawable.ic_google, composer, 0), null, null, y5.p_2.j_2, composer, 3128, 4);
                    composer.endReplaceGroup();
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
            case 2:
                composer = (androidx.compose.runtime.Composer) obj;
                intValue = ((Number) obj2).intValue();
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    androidx.compose.ui.graphics.vector.ImageVector icon;
                    // Picks the ic_pinned drawable when the flag is true and ic_vector otherwise;
                    // both are drawn at size 16 with the same tint and the same "pinned"
                    // description.
                    if (isFromFeatured) {
                        composer.startReplaceGroup(939378111);
                        icon = PainterResources_androidKt.painterResource(R.drawable.ic_pinned, composer, 0);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(939379877);
                        icon = PainterResources_androidKt.painterResource(R.drawable.ic_vector, composer, 0);
                        composer.endReplaceGroup();
                    }
                    long tint = y5.p_2.e;
                    z4.o2.b(icon, "pinned", androidx.compose.foundation.layout.b_2.m(androidx.compose.ui.Modifier.Companion, 16), tint, composer, 3504, 0);
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
            case 3:
                composer = (androidx.compose.runtime.Composer) obj;
                intValue = ((Number) obj2).intValue();
                // No skip check here: j1.c_2.a is always called with G(55) and the flag, and the
                // int argument is ignored.
                j1.c_2.a(d5.t_2.G(55), composer, isFromFeatured);
                break;
            default:
                composer = (androidx.compose.runtime.Composer) obj;
                intValue = ((Number) obj2).intValue();
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Chooses between the two OTA resume dialog strings; this covers every
                    // selector other than 0 to 3.
                    n7_2.b(ii.t1_2.z(isFromFeatured ? R.string.ota_resume_dialog_message : R.string.ota_resume_dialog_not_connected, composer), null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    break;
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }
}
