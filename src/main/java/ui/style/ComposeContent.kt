/*
 * Builds one of several Compose UI bodies, chosen by caseIndex, from three untyped captured values
 * that each case casts to the types it needs. Each case first tests the changed flags in p2
 * against the composer and skips the whole group when nothing needs re-running; otherwise it emits
 * layout nodes straight into the Composer. Nodes are emitted in a fixed sequence: start a reusable
 * node, create it on insertion or reuse it otherwise, set measure policy, composition locals, key
 * hash and materialized modifier, then run the child content inside it. Case 1 nests three such
 * nodes, a column holding a body box and a footer box, so its endNode calls must close them in
 * reverse order.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ui.style

import ai.eltano.ui.component.ComposeUtils
import components.ModifiedContent
import components.StateModifierBlock
import camera.usecase.Strings
import app.state.SliderCallbacks
import app.eltano.coroutines.BackgroundKt
import foundation.ScrollState
import kotlin.jvm.functions.Function3
import androidx.compose.runtime.internal.ComposableLambda
import lambdas.ComposableLambdas
import layout.Arrangements
import layout.BoxPolicies
import layout.ColumnPolicies
import layout.ColumnScopeInstance
import layout.IntrinsicSize
import layout.LayoutModifiers
import layout.SizeModifiers
import material.ColorSchemes
import material.ContentScope
import material.Dimensions
import material.ItemColors
import material.ItemDefaults
import material.ItemStyle
import material.PaddingPresets
import material.PanelPaddings
import material.TitledContent
import material.Typographies
import material.ValuePair
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import modifier.ModifierElement
import androidx.compose.ui.materialize
import node.NodeSetters
import provider.ContentProviders
import runtime.ComposeHelper
import androidx.compose.runtime.Composer
import tokens.InfoTokens

/**
 * caseIndex picks the branch in invoke, and captured1..3 are read only through that branch's
 * casts, so a value of the wrong type fails with ClassCastException when the branch runs. The
 * secondary constructor stores the ScrollState first and the Modifier second, which is the order
 * case 3 casts them back in.
 */
class ComposeContent(val captured1: Any?, val captured2: Any?, val captured3: Any?, val caseIndex: Int) : Function2<Composer, Int, Unit> {

    // Scrollable column variant (case 3)
    constructor(modifier: Modifier, scrollState: ScrollState, content: ComposableLambda) : this(scrollState, modifier, content, caseIndex = 3)

    /**
     * p1 is the composer and p2 the changed-flags word; any caseIndex outside 0..4, negative ones
     * included, falls to the last branch.
     */
    override fun invoke(p1: Composer, p2: Int) {
        // The bare Modifier is the starting chain that cases 1 and 2 add weight, alignment and
        // padding to.
        val modifier = Modifier
        // One shared column scope supplies weight and align for case 1 and is passed as receiver
        // to the content in cases 1 and 3.
        val columnScope = ColumnScopeInstance
        when (caseIndex) {
            // captured1 is the ContentStyle, captured2 the Modifier and captured3 the
            // three-argument content; unlike the later cases this one tests p1.skipping directly
            // instead of calling shouldExecute.
            0 -> {
                // Provides the style to the wrapped content
                if ((p2 and 3) != 2 || !p1.skipping) {
                    // The Modifier and content are bundled into a ModifiedContent and passed
                    // through ComposableLambdas.remember with a fixed integer key before
                    // StyleProvider receives them.
                    StyleProvider.provide(
                        captured1 as ContentStyle,
                        ComposableLambdas.remember(
                            -1594352936,
                            ModifiedContent(
                                1,
                                captured2 as Modifier,
                                captured3 as Function3<*, *, *>
                            ),
                            p1
                        ),
                        p1,
                        384
                    )
                } else {
                    // Reached only when the low two bits of p2 equal 2 and the composer is
                    // skipping, e.g. p2 = 6 gives 6 and 3 = 2, so nothing in the group is re-run.
                    p1.skipToGroupEnd()
                }
            }

            // captured1 is the body content, captured2 the header and captured3 the header
            // content.
            1 -> {
                // Column with a weighted body box and a padded footer box
                if (!p1.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                    // The group's earlier output stays in place and none of the three nodes below
                    // is touched.
                    p1.skipToGroupEnd()
                    return
                }

                val arrangement = Arrangements.spaced
                val content = captured1 as ComposableLambda
                val header = captured2 as Function2<*, *, *>
                val headerContent = captured3 as ComposableLambda

                // Children are spaced by Arrangements.spaced and aligned to the start edge.
                val columnPolicy = ColumnPolicies.columnPolicy(arrangement, Alignment.Start, p1, 6)
                // Long.hashCode folds the 64-bit key to an Int by xoring its halves, e.g.
                // 0x0000000100000002 gives 1 xor 2 = 3; like the locals and modifier below, it is
                // read before startReusableNode.
                val columnHash = java.lang.Long.hashCode(p1.compositeKeyHashCode)
                val columnLocals = p1.currentCompositionLocalMap
                // materialize resolves the Modifier chain against this composer before it is
                // stored on the node.
                val columnModifier = p1.materialize(modifier)
                // The same factory and setter references are reused for all three nodes in this
                // case.
                val factory = NodeSetters.factory
                // On first composition inserting is true and a fresh node is created; on later
                // passes the node already at this position is reused.
                p1.startReusableNode()
                if (p1.inserting) {
                    p1.createNode(factory)
                } else {
                    p1.useNode()
                }
                val setMeasurePolicy = NodeSetters.setMeasurePolicy
                ComposeHelper.set(p1, columnPolicy, setMeasurePolicy)
                val setLocalMap = NodeSetters.setLocalMap
                ComposeHelper.set(p1, columnLocals, setLocalMap)
                val setKeyHash = NodeSetters.setKeyHash
                // The key hash is re-applied only on insertion or when the remembered value
                // differs from the new hash.
                if (p1.inserting || p1.rememberedValue() != columnHash) {
                    Strings.applyKeyHash(columnHash, p1, columnHash, setKeyHash)
                }
                val setModifier = NodeSetters.setModifier
                ComposeHelper.set(p1, columnModifier, setModifier)

                // Weight 1.0 with fill set to false gives the body box the column height left
                // after the footer, without forcing it to fill that space.
                val weightedModifier = columnScope.weight(modifier, 1.0f, false)
                val topStart = Alignment.TopStart
                val bodyPolicy = BoxPolicies.boxPolicy(topStart, false)
                val bodyHash = java.lang.Long.hashCode(p1.compositeKeyHashCode)
                val bodyLocals = p1.currentCompositionLocalMap
                val bodyModifier = p1.materialize(weightedModifier)
                p1.startReusableNode()
                if (p1.inserting) {
                    p1.createNode(factory)
                } else {
                    p1.useNode()
                }
                ComposeHelper.set(p1, bodyPolicy, setMeasurePolicy)
                ComposeHelper.set(p1, bodyLocals, setLocalMap)
                if (p1.inserting || p1.rememberedValue() != bodyHash) {
                    Strings.applyKeyHash(bodyHash, p1, bodyHash, setKeyHash)
                }
                ComposeHelper.set(p1, bodyModifier, setModifier)
                // The body content runs inside the box but receives the column scope as receiver,
                // with flags 6.
                content.invoke(columnScope, p1, 6)
                // Closing the body box before the footer starts makes the footer the column's
                // second child rather than a child of the body.
                p1.endNode()

                // The footer is centred horizontally in the column, with the alignment applied
                // before PanelPaddings.content in the chain.
                val footerModifier = LayoutModifiers.padding(
                    columnScope.align(modifier, Alignment.CenterHorizontally),
                    PanelPaddings.content
                )
                val footerPolicy = BoxPolicies.boxPolicy(topStart, false)
                val footerHash = java.lang.Long.hashCode(p1.compositeKeyHashCode)
                val footerLocals = p1.currentCompositionLocalMap
                val materializedFooter = p1.materialize(footerModifier)
                p1.startReusableNode()
                if (p1.inserting) {
                    p1.createNode(factory)
                } else {
                    p1.useNode()
                }
                ComposeHelper.set(p1, footerPolicy, setMeasurePolicy)
                ComposeHelper.set(p1, footerLocals, setLocalMap)
                if (p1.inserting || p1.rememberedValue() != footerHash) {
                    Strings.applyKeyHash(footerHash, p1, footerHash, setKeyHash)
                }
                ComposeHelper.set(p1, materializedFooter, setModifier)
                // Header and header content are wrapped in a TitledContent and shown with the
                // content colour and text style resolved from InfoTokens for this composer.
                ContentProviders.provideColorAndStyle(
                    ColorSchemes.fromToken(InfoTokens.contentColor, p1),
                    Typographies.fromToken(InfoTokens.textStyle, p1),
                    ComposableLambdas.remember(-1103927529, TitledContent(header, headerContent, 3), p1),
                    p1,
                    384
                )
                // Closes the footer box.
                p1.endNode()
                // Closes the column last, matching the order in which the three nodes were
                // started.
                p1.endNode()
            }

            // captured1 holds the value pair, captured2 the item colours and captured3 an
            // ItemStyle whose appearance is passed on.
            2 -> {
                // This cast runs before the skip test, so a value of the wrong type fails even on
                // a pass that would skip.
                val pair = captured1 as ValuePair
                if (!p1.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                    p1.skipToGroupEnd()
                    return
                }

                // The pair's first and second values become the item's first two arguments and the
                // bare Modifier gets PaddingPresets.item; this case emits no node of its own.
                ItemDefaults.item(
                    pair.first(),
                    pair.second(),
                    captured2 as ItemColors,
                    LayoutModifiers.padding(modifier, PaddingPresets.item),
                    (captured3 as ItemStyle).appearance,
                    p1,
                    199680
                )
            }

            // captured1 is the ScrollState, captured2 the caller's Modifier and captured3 the
            // column content.
            3 -> {
                // Height-limited, vertically scrollable column
                if (!p1.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                    p1.skipToGroupEnd()
                    return
                }

                // Height is capped between 0 and Dimensions.maxHeight; the cap and
                // minIntrinsicHeight come before scroll in the chain, so they size the visible
                // area while the content inside may be taller and scroll.
                val heightLimited = LayoutModifiers.heightIn(captured2 as Modifier, 0.0f, Dimensions.maxHeight, 1)
                val minSize = IntrinsicSize.Min
                val scrollModifier = BackgroundKt.scroll(
                    LayoutModifiers.minIntrinsicHeight(heightLimited),
                    captured1 as ScrollState,
                    true
                )
                val content = captured3 as ComposableLambda
                // Unlike case 1, children are stacked with Arrangements.top instead of spaced.
                val columnPolicy = ColumnPolicies.columnPolicy(Arrangements.top, Alignment.Start, p1, 0)
                val columnHash = java.lang.Long.hashCode(p1.compositeKeyHashCode)
                val columnLocals = p1.currentCompositionLocalMap
                val columnModifier = p1.materialize(scrollModifier)
                val factory = NodeSetters.factory
                p1.startReusableNode()
                if (p1.inserting) {
                    p1.createNode(factory)
                } else {
                    p1.useNode()
                }

                ComposeHelper.set(p1, columnPolicy, NodeSetters.setMeasurePolicy)
                ComposeHelper.set(p1, columnLocals, NodeSetters.setLocalMap)

                val setKeyHash = NodeSetters.setKeyHash
                if (p1.inserting || p1.rememberedValue() != columnHash) {
                    Strings.applyKeyHash(columnHash, p1, columnHash, setKeyHash)
                }

                ComposeHelper.set(p1, columnModifier, NodeSetters.setModifier)
                // The content runs inside the scrolling column with the column scope as receiver,
                // then endNode closes the only node of this case.
                content.invoke(columnScope, p1, 6)
                p1.endNode()
            }

            // captured1 and captured2 only decide padding; captured3 is the content.
            4 -> {
                // Box padded on the sides that have neighbouring content
                if (!p1.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                    p1.skipToGroupEnd()
                    return
                }

                // The first and third edge values are Dimensions.gutter when the matching capture
                // is non-null and 0 otherwise, e.g. captured1 set and captured2 null pads only the
                // first edge. Both casts are nullable, so null is accepted but a non-null value of
                // another type throws.
                val paddedModifier = LayoutModifiers.paddingEdges(
                    SizeModifiers.base(),
                    if ((captured1 as Function2<*, *, *>?) != null) Dimensions.gutter else 0.0f,
                    0.0f,
                    if ((captured2 as Function2<*, *, *>?) != null) Dimensions.gutter else 0.0f,
                    0.0f,
                    10
                )
                val content = captured3 as Function2<*, *, *>
                val boxPolicy = BoxPolicies.boxPolicy(Alignment.TopStart, false)
                val boxHash = java.lang.Long.hashCode(p1.compositeKeyHashCode)
                val boxLocals = p1.currentCompositionLocalMap
                val boxModifier = p1.materialize(paddedModifier)
                val factory = NodeSetters.factory
                p1.startReusableNode()
                if (p1.inserting) {
                    p1.createNode(factory)
                } else {
                    p1.useNode()
                }
                ComposeHelper.set(p1, boxPolicy, NodeSetters.setMeasurePolicy)
                ComposeHelper.set(p1, boxLocals, NodeSetters.setLocalMap)
                val setKeyHash = NodeSetters.setKeyHash
                if (p1.inserting || p1.rememberedValue() != boxHash) {
                    Strings.applyKeyHash(boxHash, p1, boxHash, setKeyHash)
                }
                ComposeHelper.set(p1, boxModifier, NodeSetters.setModifier)
                // The content is handed to ComposeUtils.renderContent with the composer instead of
                // being invoked directly.
                ComposeUtils.renderContent(0, p1, content, true)
            }

            else -> {
                // Box whose modifier is built from the slider callbacks
                if (!p1.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                    p1.skipToGroupEnd()
                    return
                }

                // captured1 is the SliderCallbacks, captured2 the content and captured3 the
                // ContentScope the content receives.
                val colors = captured1 as SliderCallbacks
                val thumb = StateModifierBlock(colors, 6)
                // The callbacks wrapped in a StateModifierBlock and then a ModifierElement form
                // the box's whole modifier; no base Modifier is chained in front.
                val elementModifier = ModifierElement(thumb)
                val content = captured2 as ComposableLambda
                val scope = captured3 as ContentScope
                val boxPolicy = BoxPolicies.boxPolicy(Alignment.TopStart, false)
                val boxHash = java.lang.Long.hashCode(p1.compositeKeyHashCode)
                val boxLocals = p1.currentCompositionLocalMap
                val boxModifier = p1.materialize(elementModifier)
                val factory = NodeSetters.factory
                p1.startReusableNode()
                if (p1.inserting) {
                    p1.createNode(factory)
                } else {
                    p1.useNode()
                }
                ComposeHelper.set(p1, boxPolicy, NodeSetters.setMeasurePolicy)
                ComposeHelper.set(p1, boxLocals, NodeSetters.setLocalMap)
                val setKeyHash = NodeSetters.setKeyHash
                if (p1.inserting || p1.rememberedValue() != boxHash) {
                    Strings.applyKeyHash(boxHash, p1, boxHash, setKeyHash)
                }
                ComposeHelper.set(p1, boxModifier, NodeSetters.setModifier)
                // Content runs with the captured ContentScope as receiver before endNode closes
                // the box.
                content.invoke(scope, p1, 6)
                p1.endNode()
            }
        }
    }
}
