/*
 * Draws a legend of colored bars for a list of calendar events, one bar for each of the category
 * ids 1, 2 and 3 that has at least one event. CalendarGridContent groups the events by category
 * id, then emits one layout node whose children are the bars, in the order of the pairs list and
 * in the color paired with each id. An empty list emits nothing. Either way, the restart scope
 * receives a CalendarLegendLambda that calls CalendarGridContent again with the same items and
 * modifier.
 */
package app.calendar.ui;

import ai.eltano.server.model.CategoryInfo;
import ai.eltano.server.model.response.CardCalendarItem;
import app.calendarmodel.CalendarEvent;

import androidx.compose.runtime.ScopeUpdateScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import x3.p1_2;
import androidx.compose.ui.layout.MeasurePolicy;

public abstract class CalendarGrid {
    public static final long colorOne = androidx.compose.ui.graphics.ColorKt.Color(4293998951L);
    public static final long colorTwo = androidx.compose.ui.graphics.ColorKt.Color(4293474550L);
    public static final long colorThree = androidx.compose.ui.graphics.ColorKt.Color(4290375228L);
    public static final float spacingXs;
    public static final float spacingSm;
    public static final float spacingMd;
    public static final float spacingLg;

    static {
        spacingXs = 4;
        spacingSm = 8;
        spacingMd = 12;
        spacingLg = 16;
    }

    public static final void CalendarGridContent(List items, androidx.compose.ui.Modifier modifier, androidx.compose.runtime.Composer composer, int changed) {
        composer.startRestartGroup(1345839523);
        // Bit 4 marks a changed items list and bit 2 an unchanged one. For example, unchanged
        // items with changed 16 give flags 18, and 18 & 0x13 is 18, so shouldExecute gets false.
        int flags = (composer.changed(items) ? 4 : 2) | changed;
        ScopeUpdateScope scopeUpdate;
        CalendarLegendLambda legendLambda;
        if (composer.shouldExecute((flags & 0x13) != 18, flags & 1)) {
            // An empty list ends the restart group here and emits no node, so there is no endNode
            // to reach. The scope gets CalendarLegendLambda kind 0, which lets a later pass draw
            // bars once items arrive.
            if (items.isEmpty()) {
                scopeUpdate = composer.endRestartGroup();
                if (scopeUpdate != null) {
                    legendLambda = new CalendarLegendLambda(items, modifier, changed, 0);
                    scopeUpdate.updateScope(legendLambda);
                    return;
                }
                return;
            }
            // Group the events by the id of their category
            LinkedHashMap map = new LinkedHashMap();
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                Object entry;
                Object item = entry = iterator.next();
                // Events with no card, or whose card has no category, fall under a null key. That
                // group, like any id other than 1, 2 or 3, is never looked up below, so those
                // events add no bar.
                CardCalendarItem card = ((CalendarEvent) entry).getCard();
                CategoryInfo category;
                Integer categoryId;
                if (card != null && (category = card.getCategory()) != null) {
                    categoryId = category.getId();
                } else {
                    categoryId = null;
                }
                Object group = map.get(categoryId);
                if (group == null) {
                    group = new ArrayList();
                    map.put(categoryId, group);
                }
                ((List) group).add(item);
            }
            // Ids 1, 2 and 3 are paired with colorOne, colorTwo and colorThree; this list decides
            // which groups are drawn and in what order.
            kotlin.Pair[] pairs = new kotlin.Pair[3];
            Integer one = 1;
            Long colorOps1 = colorOne;
            pairs[0] = new kotlin.Pair(one, colorOps1);
            Integer two = 2;
            Long colorOps2 = colorTwo;
            pairs[1] = new kotlin.Pair(two, colorOps2);
            Integer three = 3;
            Long colorOps3 = colorThree;
            pairs[2] = new kotlin.Pair(three, colorOps3);
            Iterable iterable = kotlin.collections.CollectionsKt.listOf(pairs);
            float gap = 2;
            androidx.compose.foundation.layout.Arrangement.Horizontal spec = x3.h_2.g(gap);
            androidx.compose.ui.Alignment.Vertical alignment = androidx.compose.ui.Alignment.Companion.getCenterVertically();
            float spacingXsValue = spacingXs;
            androidx.compose.ui.Modifier base = androidx.compose.foundation.layout.b_2.f(modifier, spacingXsValue);
            MeasurePolicy policy = p1_2.a(spec, alignment, composer, 54);
            int compositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
            androidx.compose.runtime.CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.Modifier contentModifier = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, base);
            q6.h_2.n1.getClass();
            q6.f_2 constructor = q6.g_2.b;
            // The node started here is closed by endNode after the loop. createNode runs only
            // while inserting; later passes reuse the node.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            d5.t_2.D(composer, policy, q6.g_2.f);
            d5.t_2.D(composer, localMap, q6.g_2.e);
            d5.t_2.q(composer, compositeKeyHash, q6.g_2.g);
            d5.t_2.z(composer, q6.g_2.h);
            d5.t_2.D(composer, contentModifier, q6.g_2.d);
            composer.startReplaceGroup(-189031730);
            for (kotlin.Pair pair : (Iterable<kotlin.Pair>) iterable) {
                int key = ((Number) pair.getFirst()).intValue();
                long color = (Long) pair.getSecond();
                // The int key is boxed to an Integer, matching the Integer ids used as map keys; a
                // missing group counts as size 0.
                List groupItems = (List) map.get(key);
                int size;
                if (groupItems != null) {
                    size = groupItems.size();
                } else {
                    size = 0;
                }
                // The two cases, having events and having none, use different replace-group keys.
                // A category that switches between them therefore replaces that part of the
                // composition instead of reusing the other branch's slots. Both branches close at
                // the shared endReplaceGroup.
                if (size > 0) {
                    composer.startReplaceGroup(1843717482);
                    // The bar gets wider with the number of events in the category
                    float spacing = size != 1 ? size != 2 ? spacingLg : spacingMd : spacingSm;
                    x3.n_2.a(p3.l_2.f(androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.layout.b_2.q(androidx.compose.ui.Modifier.Companion,
                            spacing), spacingXsValue), color, f4.e_2.a(gap)), composer, 0);
                } else {
                    composer.startReplaceGroup(1841977948);
                }
                composer.endReplaceGroup();
            }
            composer.endReplaceGroup();
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        // The normal path registers CalendarLegendLambda kind 1, which reruns this method just as
        // kind 0 does.
        scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate == null) {
            return;
        }
        legendLambda = new CalendarLegendLambda(items, modifier, changed, 1);
        scopeUpdate.updateScope(legendLambda);
    }
}
