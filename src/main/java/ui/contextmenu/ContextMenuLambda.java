/*
 * Seven-argument item lambda that unpacks a label, an enabled flag, colors, an icon lambda and an
 * action, then forwards them to ContextMenu.renderMenuItems. It always uses Modifier.Companion as
 * the modifier. First it fills each argument's change field, then repacks those fields into
 * renderMenuItems' argument order.
 */
package ui.contextmenu;

import functions.Function0;
import functions.Function7;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

import runtime.Composer;

import androidx.compose.ui.Modifier;

public final class ContextMenuLambda implements Function7 {
    @Override
    public final Object invoke(Object first, Boolean second, Object third, Object fourth, Object fifth, Composer composer, Integer flags) {
        String label = (String) first;
        boolean active = second;
        ContextMenuColors colors = (ContextMenuColors) third;
        Function3 menu = (Function3) fourth;
        Function0 dismiss = (Function0) fifth;
        int mask = flags;
        Modifier.Companion modifier = Modifier.Companion;
        int mask2 = mask;
        // Argument fields in mask2: modifier 6, label 48, active 384, colors 3072, menu 24576,
        // dismiss 196608. Only fields the caller left at zero are filled from the composer, with
        // the higher value meaning changed.
        if ((mask & 6) == 0) {
            int extra = composer.changed(modifier) ? 4 : 2;
            mask2 |= extra;
        }
        if ((mask2 & 48) == 0) {
            mask2 |= composer.changed(label) ? 32 : 16;
        }
        if ((mask2 & 384) == 0) {
            mask2 |= composer.changedBoolean(active) ? 256 : 128;
        }
        if ((mask2 & 3072) == 0) {
            mask2 |= composer.changed(colors) ? 2048 : 1024;
        }
        if ((mask2 & 24576) == 0) {
            mask2 |= composer.changedInstance(menu) ? 16384 : 8192;
        }
        if ((mask2 & 196608) == 0) {
            mask2 |= composer.changedInstance(dismiss) ? 131072 : 65536;
        }
        if (composer.shouldExecute(mask2 & 1, (599187 & mask2) != 599186)) {
            int perms = mask2 >> 3;
            int flagBits = (mask2 << 9) & 7168;
            // perms & 14 moves the label field into renderMenuItems' first field. The modifier
            // field shifted left by 9 lands in the 3072 field. The menu field (57344) stays where
            // it is. For example, a changed label (32) becomes 32>>3 = 4, and 4&14 = 4.
            int permMask = ((perms & 14) & 14) | (flagBits & 7168) | (mask2 & 57344);
            // Bits 4-9 of perms carry active and colors down into the 48 and 384 fields. The
            // dismiss field (458752) stays as renderMenuItems' seed field.
            int permsBits = perms & 1008;
            int combined = permMask | permsBits | ((mask2 & 458752) & 458752);
            ContextMenu.renderMenuItems(label, active, colors, modifier, menu, dismiss, composer, combined);
        } else {
            composer.skipToGroupEnd();
        }
        // Unit is returned whether the item was drawn or skipped.
        return Unit.INSTANCE;
    }
}
