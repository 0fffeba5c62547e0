/*
 * Draws one item of a lazy discussion list by reading the TimedEntry at the given index and
 * rendering it by subtype. A TextEntry becomes a column with styled content, a divider and a row
 * of Copy and Regenerate labels. A CardEntry becomes a spaced CardItemRow that opens the card on
 * click. The click actions are cached in the composition through rememberedValue and rebuilt only
 * when one of their inputs changes, so recomposing with the same data reuses the same lambda
 * objects.
 */
package app.cards2;

import ai.eltano.R;
import ai.eltano.server.model.CardItem;
import ai.eltano.ui.detail.DetailTask;
import ai.eltano.ui.discuss.DiscussEntry;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import app.bluetooth.FlowHelpers;
import app.event.RegenerateAction;
import app.event.ScreenContent;
import app.navigation.routes.ComposeLambdaSet;
import app.onboarding.ClipboardAction;

import com.google.android.gms.internal.measurement.z3_2;

import androidx.compose.runtime.CompositionLocalMap;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import ks.CanvasRestorer;

import r6.d1_2;
import r6.h1_2;

import theme.ButtonColors;
import theme.ColorPalette;

import ui.style.StyleHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import androidx.compose.ui.layout.MeasurePolicy;

import ui.sheet.state.u4_2;

public final class DiscussItemContent implements Function4 {
    /**
     * TimedEntry list read by the lazy index; an index outside it makes List.get throw.
     */
    public final List items;
    public final Function1 onCardClick;
    /**
     * This and the next three fields are used only to build RegenerateAction for text entries.
     */
    public final DiscussEntry entry;
    public final String text;
    public final AskState askState;
    public final String extraText;

    public DiscussItemContent(List list, Function1 function1, DiscussEntry discussEntry, String str, AskState askState, String str2) {
        this.items = list;
        this.onCardClick = function1;
        this.entry = discussEntry;
        this.text = str;
        this.askState = askState;
        this.extraText = str2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        androidx.compose.foundation.lazy.LazyItemScope itemScope = (androidx.compose.foundation.lazy.LazyItemScope) obj;
        int index = ((Number) obj2).intValue();
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj3;
        int changed = ((Number) obj4).intValue();
        int dirty;
        // When the caller has not already reported whether the item scope changed (bits 0x6
        // clear), ask the composer and record 4 for changed or 2 for same.
        if ((changed & 6) == 0) {
            dirty = (composer.changedInstance(itemScope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // Same check for the index in bits 0x30, where 32 means changed and 16 means same.
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // Example: changed is 0 and nothing changed, so dirty is 2 | 16 = 18, and 18 & 0x93 is 18,
        // not 146, so the body runs. Skipping is possible only when bit 0x80 is also set and bit 0
        // is clear.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            TimedEntry timedEntry = (TimedEntry) this.items.get(index);
            composer.startReplaceGroup(763125039);
            boolean isText = timedEntry instanceof TextEntry;
            androidx.compose.ui.Modifier modifier = androidx.compose.ui.Modifier.Companion;
            // rememberedValue returns this sentinel when no value is stored yet; comparing against
            // it forces creation on the first pass.
            d5.g_2 empty = androidx.compose.runtime.Composer.Companion.getEmpty();
            if (isText) {
                composer.startReplaceGroup(763192122);
                // Clipboard and context are read here so the Copy action can capture them and be
                // rebuilt when either changes.
                d1_2 clipboard = (d1_2) composer.consume(h1_2.e);
                Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.b);
                androidx.compose.ui.layout.MeasurePolicy columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop(), androidx.compose.ui.Alignment.Companion.getStart(), composer, 0);
                int columnHashCode = Long.hashCode(composer.getCompositeKeyHashCode());
                CompositionLocalMap columnLocalMap = composer.getCurrentCompositionLocalMap();
                androidx.compose.ui.Modifier columnModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, modifier);
                q6.h_2.n1.getClass();
                q6.f_2 nodeFactory = q6.g_2.b;
                composer.startReusableNode();
                // A new layout node is created on first insertion; on recomposition the existing
                // one is reused.
                if (composer.getInserting()) {
                    composer.createNode(nodeFactory);
                } else {
                    composer.useNode();
                }
                q6.e_2 setMeasurePolicy = q6.g_2.f;
                // The measure policy, local map, composite key and modifier are written into the
                // node in this order, through the setters read from q6.g_2.
                d5.t_2.D(composer, columnPolicy, setMeasurePolicy);
                q6.e_2 setLocalMap = q6.g_2.e;
                d5.t_2.D(composer, columnLocalMap, setLocalMap);
                Integer columnKey = columnHashCode;
                q6.e_2 setCompositeKey = q6.g_2.g;
                d5.t_2.q(composer, columnKey, setCompositeKey);
                q6.d_2 applyCompositeKey = q6.g_2.h;
                d5.t_2.z(composer, applyCompositeKey);
                q6.e_2 setModifier = q6.g_2.d;
                d5.t_2.D(composer, columnModifier, setModifier);
                TextEntry textEntry = (TextEntry) timedEntry;
                // Both PlaceholderComposable singletons go to StyleHelper.provideStyles together
                // with the entry's content lambda: one returns a TextStyle and the other a color
                // box.
                StyleHelper.provideStyles(PlaceholderComposable.placeholder, PlaceholderComposable.spacer, l5.l_2.c(-1217342164, new ScreenContent(textEntry, 1), composer), composer, 24576);
                // This spacing of 12 is used both above the divider and above the action row.
                float spacing = 12;
                x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(modifier, spacing));
                u4_2.g(null, 1, ((ButtonColors) composer.consume(ColorPalette.shapes)).divider, composer, 48, 1);
                androidx.compose.ui.Modifier rowModifier = CanvasRestorer.spacerThenFillWidth(modifier, spacing, composer, modifier, 1.0F);
                // Actions sit 8 units apart, centered vertically in the row.
                MeasurePolicy rowPolicy = x3.p1_2.a(new androidx.compose.foundation.layout.Arrangement.Horizontal(8, true, new ComposeLambdaSet(22)), androidx.compose.ui.Alignment.Companion.getCenterVertically(), composer, 54);
                int rowHashCode = Long.hashCode(composer.getCompositeKeyHashCode());
                CompositionLocalMap rowLocalMap = composer.getCurrentCompositionLocalMap();
                androidx.compose.ui.Modifier rowMaterialized = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, rowModifier);
                composer.startReusableNode();
                if (composer.getInserting()) {
                    composer.createNode(nodeFactory);
                } else {
                    composer.useNode();
                }
                d5.t_2.D(composer, rowPolicy, setMeasurePolicy);
                d5.t_2.D(composer, rowLocalMap, setLocalMap);
                // The row node gets the same four settings as the column, with the composite key
                // set through FlowHelpers.
                FlowHelpers.setCompositeKeyHash(rowHashCode, composer, setCompositeKey, composer, applyCompositeKey);
                d5.t_2.D(composer, rowMaterialized, setModifier);
                // Using | rather than || makes every changed() call run, so the composer records
                // each key on every pass.
                boolean copyChanged = composer.changed(clipboard) | composer.changedInstance(timedEntry) | composer.changed(context);
                Object copyAction = composer.rememberedValue();
                // Rebuilds when any key changed or on the first pass when nothing is stored;
                // otherwise the cached ClipboardAction is reused.
                if (copyChanged || copyAction == empty) {
                    copyAction = new ClipboardAction(clipboard, textEntry, context, 1);
                    composer.updateRememberedValue(copyAction);
                }
                // Copy uses a drawable resource icon, while Regenerate below passes null there and
                // supplies an ImageVector instead.
                DiscussComposeKt.LabelWithIcon("Copy", (Function0) copyAction, R.drawable.ic_duplicate, null, composer, 6, 8);
                androidx.compose.ui.graphics.vector.ImageVector regenerateIcon = z3_2.u();
                DiscussEntry discussEntry = this.entry;
                // The regenerate keys are the entry, text, ask state and extra text, and a change
                // in any of them replaces the cached RegenerateAction.
                boolean entryChanged = composer.changed(discussEntry);
                String str = this.text;
                boolean textChanged = entryChanged | composer.changedInstance(str);
                AskState state = this.askState;
                boolean stateChanged = textChanged | composer.changed(state);
                String str2 = this.extraText;
                boolean regenerateChanged = stateChanged | composer.changedInstance(str2);
                Object regenerateAction = composer.rememberedValue();
                if (regenerateChanged || regenerateAction == empty) {
                    RegenerateAction action = new RegenerateAction(discussEntry, str, state, str2, 1);
                    composer.updateRememberedValue(action);
                    regenerateAction = action;
                }
                DiscussComposeKt.LabelWithIcon("Regenerate", (Function0) regenerateAction, null, regenerateIcon, composer, 6, 4);
                CanvasRestorer.endNodes(composer, true, true, false);
            } else {
                // Only TextEntry and CardEntry are drawn; any other subtype ends in the exception
                // built by FlowHelpers.configure.
                if (!(timedEntry instanceof CardEntry)) {
                    throw FlowHelpers.configure(-668119724, composer, false);
                }
                composer.startReplaceGroup(768368037);
                float spacing = 12;
                x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(modifier, spacing));
                CardEntry cardEntry = (CardEntry) timedEntry;
                CardItem cardItem = cardEntry.cardItem;
                Function1 onClick = this.onCardClick;
                // The open action is keyed on the click callback and the entry, and it wraps both
                // in a DetailTask.
                boolean cardChanged = composer.changedInstance(onClick) | composer.changedInstance(timedEntry);
                Object openAction = composer.rememberedValue();
                if (cardChanged || openAction == empty) {
                    openAction = new DetailTask(2, onClick, cardEntry);
                    composer.updateRememberedValue(openAction);
                }
                DiscussComposeKt.CardItemRow(cardItem, (Function0) openAction, null, composer, 0);
                CanvasRestorer.spacerThenEndGroup(modifier, spacing, composer, false);
            }
            // Closes the group opened before the type check, for both branches.
            composer.endReplaceGroup();
        } else {
            // Nothing to redraw, so the composer skips past this item's group.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
