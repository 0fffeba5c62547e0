/*
 * Context menu built from Compose-style functions that take a Composer and a packed int of
 * per-argument change flags. renderMenuDefault fills in a default modifier and colors, wraps the
 * item block in a remembered content lambda and calls renderMenu. renderMenu draws a shadowed,
 * scrollable column and runs that content inside it. renderMenuItems draws one clickable row with
 * an optional icon box and a single weighted text label. In each of the three, three bits per
 * argument record whether it changed, so unchanged calls can skip to the group end. The restart
 * group also stores a lambda so the same call can be replayed later.
 */
package ui.contextmenu;

import ai.eltano.ui.component.ContentLambda;

import basictext.TextComposables;

import effects.Shadows;

import app.eltano.lambdas.FontWeight;

import functions.Function0;

import graphics.ColorOps;
import graphics.Shapes;

import helpers.ComposeInline;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import lambdas.ComposableLambda;
import lambdas.ComposableLambdas;

import layout.Arrangement;
import layout.BoxLayout;
import layout.ColumnLayout2;
import layout.ColumnMeasurePolicy;
import layout.ColumnScopeInstance;
import layout.HorizontalArrangement;
import layout.IntrinsicSize;
import layout.LayoutModifiers;
import layout.RowLayout;
import layout.RowMeasurePolicy;
import layout.SpacedArrangement;
import layout.WeightModifier;

import measure.MeasurePolicy;

import modifiers.ModifierExtensions;

import node.ComposeNodeCompanion;
import node.ComposeNodeSetters;
import node.ComposeUiNode;
import node.NodeCallback;
import node.NodeSetter;

import preconditions.PreconditionChecks;

import app.calendar.DispatchLambda;
import restart.ItemRestartLambda;

import runtime.ComposeHelper;
import runtime.Composer;
import runtime.CompositionLocal;
import runtime.CompositionLocalMap;
import runtime.ScopeUpdate;

import shapes.CornerShapes;

import text.TextStyle2;

import textstyle.TextInheritMode;
import textstyle.TextLocals;

import androidx.compose.ui.Alignment;
import ui.ComposedModifier;
import ui.Modifier2;
import androidx.compose.ui.Modifier;
import ui.VerticalAlignment;

public abstract class ContextMenu {
    /**
     * Shared default palette used when renderMenuDefault is asked to reset colors.
     */
    public static final ContextMenuColors DefaultColors;

    static {
        TextInheritMode inherit = TextInheritMode.Inherit;
        CompositionLocal textLocal = TextLocals.local;
        TextInheritMode inheritSecond = TextInheritMode.Inherit;
        TextInheritMode inheritThird = TextInheritMode.Inherit;
        long onSurface = ColorOps.defaultContent;
        // Disabled text and icon colors are the content color at 38% alpha. Enabled text and icon
        // share the unmodified content color.
        long disabled = ColorOps.withAlpha(onSurface, 0.38f);
        DefaultColors = new ContextMenuColors(ColorOps.defaultBackground, onSurface, onSurface, disabled, disabled);
    }

    /**
     * Argument bit fields in flags: colors in 6, modifier in 48, contentLambda in 384. In each
     * field a caller-set value is kept as is. A zero field is filled by asking the composer: 4 or
     * 32 or 256 if the argument changed, 2 or 16 or 128 if it did not.
     */
    public static final void renderMenu(ContextMenuColors colors, Modifier2 modifier, ComposableLambda contentLambda, Composer composer, int flags) {
        composer.startRestartGroup(-527864079);
        int newFlags2 = flags;
        if ((flags & 6) == 0) {
            int extra = composer.changed(colors) ? 4 : 2;
            newFlags2 = flags | extra;
        }
        if ((flags & 48) == 0) {
            int extra = composer.changed(modifier) ? 32 : 16;
            newFlags2 |= extra;
        }
        if ((flags & 384) == 0) {
            int extra = composer.changedInstance(contentLambda) ? 256 : 128;
            newFlags2 |= extra;
        }
        // 147 masks bit 0 and the "unchanged" bit of each argument, and 146 is those three bits
        // without bit 0. For example, flags = 0 with nothing changed gives newFlags2 = 2|16|128 =
        // 146, so the second argument is false. Any change or a set bit 0 makes it true.
        if (composer.shouldExecute(newFlags2 & 1, (newFlags2 & 147) != 146)) {
            long color = colors.backgroundColor;
            // Each modifier wraps the one before it. The rounded shadow comes first, then a
            // rectangular background in colors.backgroundColor, then min-intrinsic width capped at
            // ComposeUpdate.maxHeight in height, then vertical scrolling with a remembered scroll
            // state.
            Modifier2 composed = Shadows.shadow(modifier, ComposeUpdate.shadowElevation, CornerShapes.rounded(ComposeUpdate.cornerRadius), 0L, 0L, 28);
            Modifier2 bordered = ModifierExtensions.background(composed, color, Shapes.rectangle);
            IntrinsicSize minSize = IntrinsicSize.Min;
            Modifier2 sized = LayoutModifiers.heightIn(LayoutModifiers.widthIntrinsicMin(bordered), 0.0f, ComposeUpdate.maxHeight, 1);
            Modifier2 withPadding = ModifierExtensions.verticalScroll(sized, ModifierExtensions.rememberScrollState(composer), true);
            int columnFlagShift = newFlags2 << 3;
            int columnFlagShift2 = columnFlagShift & 7168;
            ColumnMeasurePolicy measurePolicy = ColumnLayout2.columnMeasurePolicy(androidx.compose.foundation.layout.Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap currentComposition = composer.currentCompositionLocalMap();
            Modifier2 wrappedModifier = ComposedModifier.materialize(composer, withPadding);
            ComposeUiNode.Companion.getClass();
            ComposeNodeSetters node = ComposeNodeCompanion.constructor;
            // A node is created only while the composer is inserting. On later passes the existing
            // node is reused, and the following setters update it in place.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(node);
            } else {
                composer.useNode();
            }
            // The measure policy, local map, key hash, update callback and modifier are all
            // written between startReusableNode and end(true), which closes this column node.
            ComposeHelper.set(composer, measurePolicy, ComposeNodeCompanion.setMeasurePolicy);
            ComposeHelper.set(composer, currentComposition, ComposeNodeCompanion.setLocalMap);
            ComposeHelper.setKeyHash(composer, keyHash, ComposeNodeCompanion.setKeyHash);
            ComposeHelper.update(composer, ComposeNodeCompanion.onUpdate);
            ComposeHelper.set(composer, wrappedModifier, ComposeNodeCompanion.setModifier);
            // Moves the content lambda's field from bits 7-9 into bits 4-6, the lambda's second
            // argument, and puts 6 in the first field. For example, a changed lambda (256) gives
            // 256<<3 = 2048, 2048&7168 = 2048, >>6 = 32, &112 = 32, |6 = 38.
            Integer contentFlags = columnFlagShift2 >> 6 & 112 | 6;
            contentLambda.invoke(ColumnScopeInstance.instance, composer, contentFlags);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        // endRestartGroup may return null, in which case nothing is stored. Otherwise the
        // DispatchLambda keeps the same arguments and the caller's original flags so the call can
        // be run again.
        ScopeUpdate update2 = composer.endRestartGroup();
        if (update2 != null) {
            update2.updateScope = new DispatchLambda(colors, modifier, contentLambda, flags, 16);
        }
    }

    /**
     * resetFlags & 1 swaps modifier for Modifier.Companion, and resetFlags & 2 swaps
     * colors for DefaultColors. A swapped argument's field is set to 6 with no change check.
     */
    public static final void renderMenuDefault(Modifier2 modifier, ContextMenuColors colors, Function1 updateBlock, Composer composer, int flags, int resetFlags) {
        composer.startRestartGroup(-625529233);
        int resetModifier = resetFlags & 1;
        int newFlags;
        if (resetModifier != 0) {
            newFlags = flags | 6;
        } else {
            int extra = composer.changed(modifier) ? 4 : 2;
            newFlags = extra | flags;
        }
        int resetColors = resetFlags & 2;
        // The colors field is 48 when reset and otherwise 32 or 16. The updateBlock field is
        // always set from changedInstance.
        int newFlags2 = (resetColors != 0 ? newFlags | 48 : newFlags | (composer.changed(colors) ? 32 : 16))
                | (composer.changedInstance(updateBlock) ? 256 : 128);
        if (composer.shouldExecute(newFlags2 & 1, (newFlags2 & 147) != 146)) {
            if (resetModifier != 0) {
                modifier = Modifier.Companion;
            }
            if (resetColors != 0) {
                colors = DefaultColors;
            }
            // The content lambda is remembered under a fixed key, so the same ComposableLambda
            // instance is handed to renderMenu on each pass.
            ComposableLambda contentLambda = ComposableLambdas.remember(-250345048, new ContentLambda(10, updateBlock, colors), composer);
            // Remaps fields to renderMenu's order: modifier bits 1-3 move to 4-6, colors bits 4-6
            // move to 1-3, and 384 marks the content lambda. For example, resetFlags = 3 with an
            // unchanged block gives newFlags2 = 6|48|128 = 182. That becomes (1456&112 = 48) |
            // (22&14 = 6) | 384 = 438, so renderMenu asks the composer nothing.
            ContextMenu.renderMenu(colors, modifier, contentLambda, composer, newFlags2 << 3 & 112 | (newFlags2 >> 3 & 14 | 384));
        } else {
            composer.skipToGroupEnd();
        }
        // The values captured here are the substituted defaults when the body ran with resets, and
        // the caller's arguments when it was skipped. The original resetFlags are stored, so a
        // replay resets again.
        Modifier2 modifierState = modifier;
        ContextMenuColors colorsState = colors;
        ScopeUpdate update2 = composer.endRestartGroup();
        if (update2 != null) {
            update2.updateScope = new DispatchLambda(modifierState, colorsState, updateBlock, flags, resetFlags, 15);
        }
    }

    /**
     * Argument fields in flags: name 6, flag 48, colors 384, modifier 3072, trailing 24576, seed
     * 196608. 74899 masks bit 0 plus each field's "unchanged" bit. When all six arguments are
     * unchanged and bit 0 is clear, the masked value equals 74898.
     */
    public static final void renderMenuItems(String name, boolean flag, ContextMenuColors colors, Modifier2 modifier, Function3 trailing, Function0 seed, Composer composer, int flags) {
        composer.startRestartGroup(-2001167027);
        int newFlags3 = flags;
        if ((flags & 6) == 0) {
            int extra = composer.changed(name) ? 4 : 2;
            newFlags3 = flags | extra;
        }
        if ((flags & 48) == 0) {
            int extra = composer.changedBoolean(flag) ? 32 : 16;
            newFlags3 |= extra;
        }
        if ((flags & 384) == 0) {
            int extra = composer.changed(colors) ? 256 : 128;
            newFlags3 |= extra;
        }
        if ((flags & 3072) == 0) {
            int extra = composer.changed(modifier) ? 2048 : 1024;
            newFlags3 |= extra;
        }
        if ((24576 & flags) == 0) {
            int extra = composer.changedInstance(trailing) ? 16384 : 8192;
            newFlags3 |= extra;
        }
        if ((196608 & flags) == 0) {
            newFlags3 |= composer.changedInstance(seed) ? 131072 : 65536;
        }
        if (composer.shouldExecute(newFlags3 & 1, (74899 & newFlags3) != 74898)) {
            VerticalAlignment alignment = ComposeUpdate.verticalAlignment;
            HorizontalArrangement horizontal = androidx.compose.foundation.layout.Arrangement.INSTANCE.getStart();
            float spacing = ComposeUpdate.itemSpacing;
            SpacedArrangement arrangement = Arrangement.spacedBy(spacing);
            // True when the flag field reads exactly 32 or the seed field reads exactly 131072,
            // that is, when either argument is reported changed.
            boolean invalid = ((newFlags3 & 112) == 32) | ((458752 & newFlags3) == 131072);
            Object condAction = composer.rememberedValue();
            if (invalid || condAction == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                // The ConditionalAction is rebuilt only on such a change or on the first pass.
                // Mode 0 runs seed only while flag is true, so a disabled item's click does
                // nothing.
                condAction = new ConditionalAction(flag, seed, 0);
                composer.updateRememberedValue(condAction);
            }
            // flag also enables the clickable, and name is given as its label; the row then fills
            // the full width.
            Modifier2 clickable = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(ModifierExtensions.clickable(modifier, flag, name, (Function0) condAction, 12), 1.0f);
            float startPadding = ComposeUpdate.startPadding;
            float endPadding = ComposeUpdate.endPadding;
            float verticalPadding = ComposeUpdate.verticalPadding;
            Modifier2 padded = LayoutModifiers.heightIn(androidx.compose.foundation.layout.b_2.o(clickable, startPadding, verticalPadding, endPadding, verticalPadding), spacing, 0.0f, 2);
            RowMeasurePolicy measurePolicy = RowLayout.rowMeasurePolicy(arrangement, alignment, composer, 54);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap currentComposition = composer.currentCompositionLocalMap();
            Modifier2 wrappedModifier = ComposedModifier.materialize(composer, padded);
            ComposeUiNode.Companion.getClass();
            ComposeNodeSetters node = ComposeNodeCompanion.constructor;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(node);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = ComposeNodeCompanion.setMeasurePolicy;
            ComposeHelper.set(composer, measurePolicy, setMeasurePolicy);
            NodeSetter setLocalMap = ComposeNodeCompanion.setLocalMap;
            ComposeHelper.set(composer, currentComposition, setLocalMap);
            Integer keyHashValue = keyHash;
            NodeSetter setKeyHash = ComposeNodeCompanion.setKeyHash;
            ComposeHelper.setKeyHash(composer, keyHashValue, setKeyHash);
            NodeCallback onUpdate = ComposeNodeCompanion.onUpdate;
            ComposeHelper.update(composer, onUpdate);
            NodeSetter setModifier = ComposeNodeCompanion.setModifier;
            ComposeHelper.set(composer, wrappedModifier, setModifier);
            // The two replace-group keys differ, so adding or removing a trailing icon swaps one
            // group for the other instead of reusing the same slots.
            if (trailing == null) {
                composer.startReplaceGroup(-1597947094);
                composer.end(false);
            } else {
                // The icon sits in its own box node inside the row. Its padding is iconPadding on
                // every side but one, where it is zero.
                composer.startReplaceGroup(-1597947093);
                float iconPadding = ComposeUpdate.iconPadding;
                Modifier2 iconModifier = androidx.compose.foundation.layout.b_2.k(Modifier.Companion, iconPadding, 0.0f, iconPadding, iconPadding, 2);
                MeasurePolicy boxPolicy = BoxLayout.boxMeasurePolicy(Alignment.Companion.getTopStart(), false);
                int iconKeyHash = Long.hashCode(composer.compoundKeyHash);
                CompositionLocalMap iconComposition = composer.currentCompositionLocalMap();
                Modifier2 wrappedIconModifier = ComposedModifier.materialize(composer, iconModifier);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(node);
                } else {
                    composer.useNode();
                }
                ComposeHelper.set(composer, boxPolicy, setMeasurePolicy);
                ComposeHelper.set(composer, iconComposition, setLocalMap);
                ComposeInline.setKeyHashAndUpdate(iconKeyHash, composer, setKeyHash, composer, onUpdate);
                ComposeHelper.set(composer, wrappedIconModifier, setModifier);
                // The icon and the text below both switch to the disabled colors when flag is
                // false.
                long iconColor = flag ? colors.iconColor : colors.disabledIconColor;
                trailing.invoke(new ColorOps(iconColor), composer, 0);
                composer.end(true);
                composer.end(false);
            }
            long text = flag ? colors.textColor : colors.disabledTextColor;
            int textAlign = ComposeUpdate.textAlign;
            long fontSize = ComposeUpdate.fontSize;
            FontWeight fontWeight = ComposeUpdate.fontWeight;
            long lineHeight = ComposeUpdate.lineHeight;
            long letterSpacing = ComposeUpdate.letterSpacing;
            TextStyle2 style = new TextStyle2(text, fontSize, fontWeight, null, null, letterSpacing, textAlign, 0, lineHeight, null, 16613240);
            if (1.0f <= 0.0f) {
                PreconditionChecks.checkArgument("invalid weight; must be greater than zero");
            }
            // Weight 1 with fill true gives the text all width left after the icon and spacing.
            WeightModifier weightModifier = new WeightModifier(1.0f, true);
            // Passes name's change field (newFlags3 & 14) through, so the text can skip work when
            // the label is unchanged.
            TextComposables.basicText(name, weightModifier, style, null, 0, false, 1, 0, composer, newFlags3 & 14 | 1572864, 952);
            // Closes the row node opened by startReusableNode above.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdate update2 = composer.endRestartGroup();
        if (update2 != null) {
            update2.updateScope = new ItemRestartLambda(name, flag, colors, modifier, trailing, seed, flags);
        }
    }
}
