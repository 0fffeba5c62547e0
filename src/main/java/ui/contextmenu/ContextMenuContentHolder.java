/*
 * Holds a growable, snapshot-backed list of menu item lambdas. addItem appends entries and render
 * invokes them in order. Each entry is a ComposableLambda around a ComponentLambda built from a
 * label, the holder, an optional icon and an action. render passes every entry the same colors and
 * that argument's change bits.
 */
package ui.contextmenu;

import ai.eltano.ui.component.ComponentLambda;

import functions.Function0;
import functions.Function2;

import kotlin.jvm.functions.Function3;

import lambdas.ComposableLambda;

import runtime.Composer;
import runtime.ScopeUpdate;

import androidx.compose.runtime.snapshots.SnapshotStateMap;

import app.speaker.SpeakerLambda;

public final class ContextMenuContentHolder {
    public final SnapshotStateMap items;

    public ContextMenuContentHolder() {
        SnapshotStateMap list = new SnapshotStateMap();
        this.items = list;
    }

    /**
     * Bit 8 of flags drops the icon, so the item is built with a null icon whatever icon was
     * passed. Items are only appended; nothing here removes or deduplicates them.
     */
    public static void addItem(ContextMenuContentHolder holder, Function2 label, ComposableLambda icon, Function0 action, int flags) {
        ComposableLambda iconLambda;
        SnapshotStateMap list;
        if ((flags & 8) != 0) {
            iconLambda = null;
        } else {
            iconLambda = icon;
        }
        list = holder.items;
        ComponentLambda item = new ComponentLambda(label, holder, iconLambda, action);
        ComposableLambda composable = new ComposableLambda(item, true, -1789283891);
        list.add(composable);
    }

    public final void render(ContextMenuColors slot, Composer composer, int originalFlags) {
        Function3 element;
        composer.startRestartGroup(-798501095);
        // Colors use the field at 6 (4 or 2) and the holder itself the field at 48 (32 or 16). 19
        // masks bit 0 and both "unchanged" bits, so the test is false only when both are unchanged
        // and bit 0 is clear.
        int newFlags = (composer.changed(slot) ? 4 : 2) | originalFlags | (composer.changed(this) ? 32 : 16);
        if (composer.shouldExecute(newFlags & 1, (newFlags & 19) != 18)) {
            int n = 0;
            SnapshotStateMap list = this.items;
            // The size is read once before the loop, so items added during this pass are only
            // drawn on a later pass.
            int size = list.size();
            while (n < size) {
                element = (Function3) list.get(n);
                n++;
                // newFlags & 14 is the colors field, passed so each item can tell whether slot
                // changed.
                int flags2 = newFlags & 14;
                element.invoke(slot, composer, flags2);
            }
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdate updater = composer.endRestartGroup();
        if (updater != null) {
            // The holder, slot and original flags are captured so the whole list can be rendered
            // again on replay.
            updater.updateScope = new SpeakerLambda(originalFlags, 3, this, slot);
        }
    }
}
