/*
 * Wraps sixteen composable calls in the (composer, changed) Function2 shape, chosen by kind: cases
 * 0 through 14, plus a default branch that takes every other kind and provides a text style. Each
 * constructor fixes kind, index, payload and extra. invoke casts payload and extra to the types
 * its branch expects, so a wrong pairing fails with ClassCastException only when invoked.
 * Depending on kind, index is either an item position passed on to a call or extra change bits
 * ORed into the flags. Only case 2 reads the incoming changed value; the others unbox it and drop
 * it.
 */
package app.dispatch3;

import ai.eltano.ui.detail.components.DetailComponents;

import app.runtime.ComposeHelper;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.Composer;
import app.runtime.ProvidedValue;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.transition.ContentSwitcher;

import app.material.BlockKt;
import app.material.ContentBlock;
import app.material.DefaultLambdas;
import app.material.ImageData;
import app.material.ImageKt;
import ui.sheet.state.TextKt;

import app.calendar.LocaleFormatter;

import app.coroutines.SizeObserverKt;

import ui.device.DeviceScreens;

import app.display.ItemListKt;

import app.lambda.ComposableLambda;

import app.lazy.ItemProvider;

import app.list.ListItemProvider;

import app.pairing.ui.PagerItemProvider;

import app.text.PairState;
import app.text.TextStyle2;

import androidx.compose.ui.Modifier;

import ui.style.FlowItem;
import ui.style.FlowItemActionKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class GridLambda implements Function2 {
    public final int kind;
    public final Object payload;
    /**
     * Holds either an item position or extra change bits, depending on kind.
     */
    public final int index;
    public final Object extra;

    /**
     * kind comes from the caller, and the flags argument plays no part in invoke.
     */
    public GridLambda(int index, int flags, int kind, Object payload, Object extra) {
        this.kind=kind;
        this.payload=payload;
        this.index = index;
        this.extra=extra;
    }

    @Override
    public Object invoke( Object  obj,  Object v1) {
        final int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        final int idx = this.index;
        final Object extra = this.extra;
        final Object payload = this.payload;
        switch (kind) {
            case 0:{
                final GridItemProvider scopeContent = (GridItemProvider) payload;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                // Item branches 0, 3 and 12 pass index as the item position and always use flags
                // of updateChangedFlags(1).
                scopeContent.itemContent(idx, extra, composer, ComposeHelper.updateChangedFlags(1));
                return unit;
            }
            case 1:{
                Function0 action = (Function0) payload;
                final Modifier modifier = (Modifier) extra;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                // index is the first argument of ExportProgressRow and does not enter the flags.
                DetailComponents.ExportProgressRow(idx, action, modifier, composer, ComposeHelper.updateChangedFlags((1)));
                return unit;
            }

            case 2:{
                ItemProvider patchCallback = (ItemProvider) payload;
                final Composer composer = (Composer) obj;
                int i4 = (Integer) v1;
                // This is the only branch that asks shouldExecute. When it declines,
                // skipToGroupEnd skips the group; when it runs, itemContent gets 0 as its flags.
                if (composer.shouldExecute((i4 & 3) != 2, i4 & 1)) {
                    patchCallback.itemContent(idx, extra, composer, (0));
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }

            case 3:{
                final PagerItemProvider composeLambda = (PagerItemProvider) payload;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                composeLambda.itemContent(idx, extra, composer, ComposeHelper.updateChangedFlags(1));
                return unit;
            }

            case 4:{
                final FlowItem flowItem = (FlowItem) payload;
                final String actionId = (String) extra;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                // Here index is ORed into the flags, so an index of 2 gives updateChangedFlags(3)
                // and an index of 0 gives updateChangedFlags(1).
                FlowItemActionKt.FlowItemAction(flowItem, actionId, composer, ComposeHelper.updateChangedFlags((idx | 1)));
                return unit;
            }
            case 5:{
                final ProvidedValue providedValue = (ProvidedValue) payload;
                final Function2 content = (Function2) extra;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                // Provides one value around content; case 6 does the same for an array through
                // ComposeHelper.provideAll.
                CompositionLocalKt.CompositionLocalProvider(providedValue, content, composer, ComposeHelper.updateChangedFlags((idx | 1)));
                return unit;
            }

            case 6:{
                final ProvidedValue[] providedValues = (ProvidedValue[]) payload;
                final Function2 content = (Function2) extra;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                ComposeHelper.provideAll(providedValues, content, composer, ComposeHelper.updateChangedFlags((idx | 1)));
                return unit;
            }

            case 7:{
                final PairState pairState = (PairState) payload;
                final List items = (List) extra;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                ItemListKt.ItemList(pairState, items, composer, ComposeHelper.updateChangedFlags((idx | 1)));
                return unit;
            }
            case 8:{
                ComposableLambda lambda = (ComposableLambda) payload;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                // Unlike the other branches, index is converted first and 1 is ORed afterwards, so
                // an index of 4 gives updateChangedFlags(4) | 1 and not updateChangedFlags(5).
                lambda.call(extra, composer, ComposeHelper.updateChangedFlags(idx) | 1);
                return unit;
            }
            case 9:{
                final ContentSwitcher composeLambdaState = (ContentSwitcher) payload;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                composeLambdaState.content(extra, composer, ComposeHelper.updateChangedFlags((idx | 1)));
                return unit;
            }
            case 10:{
                final Function1 onSize = (Function1) extra;
                // In this branch payload holds the modifier and extra the size callback, the
                // opposite of case 11.
                final Modifier modifier = (Modifier) payload;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                SizeObserverKt.SizeObserver(modifier, onSize, composer, ComposeHelper.updateChangedFlags((idx | 1)));
                return unit;
            }
            case 11:{
                final String key = (String) payload;
                final Modifier modifier = (Modifier) extra;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                // DeviceInfoBox takes index and flags before the composer, with key and modifier
                // last.
                DeviceScreens.DeviceInfoBox(idx, ComposeHelper.updateChangedFlags(1), composer,key, modifier);
                return unit;
            }
            case 12:{
                ListItemProvider media = (ListItemProvider) payload;
                Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                media.itemContent((idx), (extra), (composer), ComposeHelper.updateChangedFlags(1));
                return unit;
            }
            case 13:{
                final ContentBlock chartBlock = (ContentBlock) payload;
                final LocaleFormatter localeFormatter = (LocaleFormatter) extra;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                BlockKt.Block(chartBlock, localeFormatter, composer, ComposeHelper.updateChangedFlags(idx | 1));
                return unit;
            }
            case 14:{
                final ImageData imageData = (ImageData) payload;
                Modifier modifier = (Modifier) extra;
                ComposableLambda defaultContent = DefaultLambdas.emptyContent;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                ImageKt.ImageContent(imageData, modifier, composer, ComposeHelper.updateChangedFlags((1) | idx));
                return unit;
            }
            default:{
                final TextStyle2 textStyle = (TextStyle2) payload;
                final ComposableLambda content = (ComposableLambda) extra;
                final Composer composer = (Composer) obj;
                ((Integer) v1).intValue();
                // Every kind not listed above lands here, including negative values and values
                // above 14, so payload must be a TextStyle2 and extra a ComposableLambda.
                TextKt.ProvideTextStyle((TextStyle2) (textStyle), (ComposableLambda) (content), (Composer) (composer), ComposeHelper.updateChangedFlags((idx | 1)));
                return unit;
            }

        }
    }

    /**
     * General form: any kind is accepted, and kinds without a case fall to the text-style branch.
     */
    public GridLambda(int index, int kind, Object payload, Object extra) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
        this.index = index;
    }

    /**
     * Fixes kind 1, pairing a Function0 action with a modifier for the export progress row.
     */
    public GridLambda(int index, int flags, Modifier extra, Function0 payload) {
        this.kind = 1;
        this.index = index;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Fixes kind 2, the only kind whose invoke honors the incoming changed value.
     */
    public GridLambda(int index, ItemProvider payload, Object extra) {
        this.kind = 2;
        this.payload = payload;
        this.index = index;
        this.extra = extra;
    }

    /**
     * Fixes kind 14, where index is ORed into the flags for the image content.
     */
    public GridLambda(ImageData payload, Modifier extra, int index) {
        this.kind = 14;
        ComposableLambda defaultContent = DefaultLambdas.emptyContent;
        this.payload = payload;
        this.extra = extra;
        this.index = index;
    }

}
