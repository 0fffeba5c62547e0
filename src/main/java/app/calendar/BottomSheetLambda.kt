/*
 * Builds bottom-sheet composable bodies from one Function2 whose branch is picked by kind. Kind 2
 * lays out a full-width column padded by window insets with a drag gesture attached. When a drag
 * handle is supplied, kind 2 wraps it in a new kind-1 instance together with the localized
 * collapse, dismiss and expand labels. Kind 1 emits a box for that handle; its click runs a
 * remembered sheet effect and its semantics carry the labels. Kind 0 blends two text styles by an
 * animated fraction and provides the result and a content color to wrapped content.
 */
package app.calendar

import ai.eltano.R
import ai.eltano.ui.component.ComponentHelpers
import ai.eltano.ui.detail.HandleSemanticsLambda


import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.g5_2
import com.google.android.gms.internal.measurement.z3_2

import composition.ComposableLambda3
import composition.ComposableLambdas


import drawing.DrawStyle

import app.eltano.lambdas.FontFamily
import app.eltano.lambdas.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import app.eltano.lambdas.FontWeight

import gestures.ControllerLambda

import graphics.Brush
import graphics.Color
import graphics.Graphics
import graphics.ShaderBrush
import graphics.Shadow
import graphics.SolidColor

import intl.LocaleList

import kotlinx.coroutines.CoroutineScope

import layout.Arrangements
import layout.BoxPolicies
import layout.ColumnPolicies
import layout.ColumnScopeInstance
import layout.Insets
import layout.WindowInsets

import node.NodeSetters

import platform.CompositionHelpers

import androidx.compose.runtime.Composer
import runtime.Slots
import androidx.compose.runtime.State
import runtime.Updaters

import semantics.SemanticsModifiers

import ui.sheet.state.ModalSheetHost
import ui.sheet.state.ModalSheetState
import ui.sheet.state.SheetEffect
import sheet.SheetStateLambda

import state.AnimatedValue
import state.SheetController

import app.brush.BaselineShift
import app.brush.BrushStyle
import style.ColorStyle
import style.Hyphens
import app.brush.LineBreak
import style.LineHeightStyle
import app.brush.TextAlign
import style.TextDecoration
import style.TextDirection
import style.TextForegroundStyle
import app.brush.TextGeometricTransform
import style.TextIndent
import style.TextMotion
import style.UnspecifiedStyle

import text.EmojiSupportMatch
import text.ParagraphStyle
import text.PlatformParagraphStyle
import text.PlatformSpanStyle
import text.SpanStyle
import text.StyleLerp
import text.TextStyle

import androidx.compose.ui.Alignment
import ui.ClickableModifier
import ui.ComposedModifiers
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth

/**
 * Serves three composable bodies from one Function2, chosen by the kind each constructor sets.
 * Fields are untyped and cast back in invoke, so each constructor's argument order must match the
 * casts in its branch.
 */
class BottomSheetLambda : (Any?, Any?) -> Any? {
    /**
     * Selects the branch in invoke: 0 runs the text-style transition, 1 the drag-handle box, and
     * any other value the sheet column.
     */
    @JvmField val kind: Int
    /**
     * Positional slots whose meaning depends on kind. For kind 0, first and second are the two
     * TextStyles, third the fraction State, fourth the content color State, fifth the override
     * color State, sixth the content and seventh its scope.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?
    @JvmField val flag: Boolean
    /**
     * For kind 1, fourth, fifth and sixth hold the dismiss, expand and collapse labels in that
     * order. For kind 2, fourth is the nullable drag handle and fifth the sheet content.
     */
    @JvmField val fifth: Any?
    @JvmField val sixth: Any?
    @JvmField val seventh: Any?

    constructor(first: TextStyle, second: TextStyle, third: AnimatedValue, fourth: AnimatedValue, flag: Boolean, fifth: AnimatedValue, sixth: Function3<*, *, *, *>, seventh: SheetContentScope) {
        // Kind 0 constructor. Here flag decides whether the blended style gets its color replaced
        // by the fifth State's value.
        kind = 0
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.flag = flag
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
    }

    constructor(first: ModalSheetState, second: () -> Unit, third: CoroutineScope, flag: Boolean, fourth: String, fifth: String, sixth: String, seventh: (Any?, Any?) -> Any?) {
        // Kind 1 is built by the kind-2 branch of invoke. First is the sheet state, second the
        // dismiss callback, third the scope and seventh the handle content.
        kind = 1
        this.first = first
        this.second = second
        this.third = third
        this.flag = flag
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
    }

    constructor(first: (Any?, Any?) -> Any?, second: SheetController, third: ModalSheetState, fourth: ((Any?, Any?) -> Any?)?, fifth: ComposableLambda3, sixth: () -> Unit, seventh: CoroutineScope, flag: Boolean) {
        // Kind 2: first is a composable that returns the WindowInsets, second the drag controller,
        // sixth the dismiss callback and seventh the scope. Flag is forwarded unchanged into the
        // kind-1 handle.
        kind = 2
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
        this.flag = flag
    }

    /**
     * Called with the Composer and the changed bitmask, and every branch returns Unit. If o1 is
     * not a Composer or o2 is not a Number, the cast throws ClassCastException.
     */
    override fun invoke(o1: Any?, o2: Any?): Any? {
        val flag = this.flag
        // A remembered slot identical to Slots.EMPTY is treated as unset, so the remembered values
        // below are created on the first pass.
        val empty = Slots.EMPTY
        val unit = Unit
        when (kind) {
            0 -> {
                val composer = o1 as Composer
                val changed = (o2 as Number).toInt()
                // The body runs unless the low two bits of changed equal 2 and the composer
                // permits skipping. A skipped call uses skipToGroupEnd to keep the previous
                // output.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Interpolates between the two text styles by the animated fraction.
                    val start = first as TextStyle
                    val stop = second as TextStyle
                    // The third State is read as any Number and converted to Float, so each new
                    // fraction needs a new invocation to take effect.
                    val floatValue = ((third as State).value as Number).toFloat()
                    val startSpan = start.spanStyle
                    val stopSpan = stop.spanStyle
                    val startForeground = startSpan.textForeground
                    val stopForeground = stopSpan.textForeground
                    // The foreground splits three ways: both sides are colors, both are brushes,
                    // or one of each.
                    val startIsBrush = startForeground is BrushStyle
                    var foreground: TextForegroundStyle? = UnspecifiedStyle.INSTANCE
                    if (!startIsBrush && stopForeground !is BrushStyle) {
                        // Two color foregrounds are blended with lerpColor. The foreground stays
                        // UnspecifiedStyle when the result equals 16L.
                        val color = Graphics.lerpColor(startForeground.color(), stopForeground.color(), floatValue)
                        if (color != 16L) {
                            foreground = ColorStyle(color)
                        }
                    } else if (startIsBrush && stopForeground is BrushStyle) {
                        val startBrush = startForeground as BrushStyle
                        // The brush itself goes through lerpDiscrete, while the alpha is computed
                        // separately from both alphas.
                        val lerpedBrush = StyleLerp.lerpDiscrete(startBrush.brush, stopForeground.brush, floatValue) as Brush?
                        val alpha = g5_2.x(startBrush.alpha, stopForeground.alpha, floatValue)
                        if (lerpedBrush != null) {
                            // A lerped SolidColor is folded together with the alpha into a plain
                            // ColorStyle, again skipped when the combined value equals 16L. A null
                            // lerped brush leaves the foreground unspecified.
                            if (lerpedBrush is SolidColor) {
                                val color = z3_2.y(lerpedBrush.value, alpha)
                                if (color != 16L) {
                                    foreground = ColorStyle(color)
                                }
                            } else {
                                // Only a ShaderBrush may become a BrushStyle here; any other
                                // non-solid brush throws NoWhenBranchMatchedException.
                                if (lerpedBrush !is ShaderBrush) {
                                    throw NoWhenBranchMatchedException()
                                }
                                foreground = BrushStyle(lerpedBrush, alpha)
                            }
                        }
                    } else {
                        // A mixed color and brush pair is not blended; the whole foreground goes
                        // through lerpDiscrete.
                        foreground = StyleLerp.lerpDiscrete(startForeground, stopForeground, floatValue) as TextForegroundStyle?
                    }
                    val fontFamily = StyleLerp.lerpDiscrete(startSpan.fontFamily, stopSpan.fontFamily, floatValue) as FontFamily?
                    val fontSize = StyleLerp.lerpTextUnit(startSpan.fontSize, stopSpan.fontSize, floatValue)
                    // A missing weight on either side counts as FontWeight.NORMAL, so a style
                    // without a weight still blends against one that has it.
                    val startWeight = startSpan.fontWeight ?: FontWeight.NORMAL
                    val stopWeight = stopSpan.fontWeight ?: FontWeight.NORMAL
                    val fontWeight = FontWeight(c4_2.j(g5_2.y(startWeight.weight, floatValue, stopWeight.weight), 1, 1000))
                    val fontStyle = StyleLerp.lerpDiscrete(startSpan.fontStyle, stopSpan.fontStyle, floatValue) as FontStyle?
                    val fontSynthesis = StyleLerp.lerpDiscrete(startSpan.fontSynthesis, stopSpan.fontSynthesis, floatValue) as FontSynthesis?
                    val fontFeatureSettings = StyleLerp.lerpDiscrete(startSpan.fontFeatureSettings, stopSpan.fontFeatureSettings, floatValue) as String?
                    val letterSpacing = StyleLerp.lerpTextUnit(startSpan.letterSpacing, stopSpan.letterSpacing, floatValue)
                    // An absent baseline shift counts as multiplier 0 and an absent geometric
                    // transform as TextGeometricTransform.NONE, so both ends always have numbers
                    // to combine.
                    val startMultiplier = startSpan.baselineShift?.multiplier ?: 0.0f
                    val baselineMultiplier = g5_2.x(startMultiplier, stopSpan.baselineShift?.multiplier ?: 0.0f, floatValue)
                    val startTransform = startSpan.textGeometricTransform ?: TextGeometricTransform.NONE
                    val stopTransform = stopSpan.textGeometricTransform ?: TextGeometricTransform.NONE
                    val scaleX = g5_2.x(startTransform.scaleX, stopTransform.scaleX, floatValue)
                    val skewX = g5_2.x(startTransform.skewX, stopTransform.skewX, floatValue)
                    val geometricTransform = TextGeometricTransform(scaleX, skewX)
                    val localeList = StyleLerp.lerpDiscrete(startSpan.localeList, stopSpan.localeList, floatValue) as LocaleList?
                    val background = Graphics.lerpColor(startSpan.background, stopSpan.background, floatValue)
                    val textDecoration = StyleLerp.lerpDiscrete(startSpan.textDecoration, stopSpan.textDecoration, floatValue) as TextDecoration?
                    val startShadow = startSpan.shadow ?: Shadow()
                    val stopShadow = stopSpan.shadow ?: Shadow()
                    val shadowColor = Graphics.lerpColor(startShadow.color, stopShadow.color, floatValue)
                    // Shadow offsets pack two floats into one long.
                    val startOffset = startShadow.offset
                    val stopOffset = stopShadow.offset
                    // shr 32 followed by toInt takes the high half as X. Masking with 0xffffffffL
                    // and then toInt takes the low half as Y.
                    val offsetX = g5_2.x(Float.fromBits((startOffset shr 32).toInt()),
                            Float.fromBits((stopOffset shr 32).toInt()), floatValue)
                    val offsetY = g5_2.x(Float.fromBits((startOffset and 0xffffffffL).toInt()),
                            Float.fromBits((stopOffset and 0xffffffffL).toInt()), floatValue)
                    // Y is masked again after toLong because a negative raw int would sign-extend.
                    // For example, -1f has raw bits 0xBF800000, a negative Int, whose toLong fills
                    // the top 32 bits with ones and would overwrite X in the OR.
                    val offset = (offsetX.toRawBits().toLong() shl 32) or (offsetY.toRawBits().toLong() and 0xffffffffL)
                    val blurRadius = g5_2.x(startShadow.blurRadius, stopShadow.blurRadius, floatValue)
                    val shadow = Shadow(shadowColor, offset, blurRadius)
                    val startPlatform = startSpan.platformStyle
                    val stopPlatform = stopSpan.platformStyle
                    // Platform span style stays null only when both ends lack one. Otherwise the
                    // start style is used, or PlatformSpanStyle.DEFAULT when the start is null.
                    val platformStyle = if (startPlatform == null && stopPlatform == null) null else startPlatform ?: PlatformSpanStyle.DEFAULT
                    val drawStyle = StyleLerp.lerpDiscrete(startSpan.drawStyle, stopSpan.drawStyle, floatValue) as DrawStyle?
                    val baselineShift = BaselineShift(baselineMultiplier)
                    // All span properties, blended or chosen, are collected into one SpanStyle in
                    // the constructor's positional order.
                    val spanStyle = SpanStyle(foreground, fontSize, fontWeight, fontStyle, fontSynthesis, fontFamily, fontFeatureSettings,
                            letterSpacing, baselineShift, geometricTransform, localeList, background, textDecoration, shadow, platformStyle, drawStyle)
                    val startParagraph = start.paragraphStyle
                    val stopParagraph = stop.paragraphStyle
                    // Value-class properties are wrapped before lerpDiscrete and unwrapped with
                    // value afterwards, because lerpDiscrete takes and returns untyped values and
                    // the result is cast back.
                    val textAlign = (StyleLerp.lerpDiscrete(TextAlign(startParagraph.textAlign), TextAlign(stopParagraph.textAlign), floatValue) as TextAlign).value
                    val textDirection = (StyleLerp.lerpDiscrete(TextDirection(startParagraph.textDirection), TextDirection(stopParagraph.textDirection), floatValue) as TextDirection).value
                    val lineHeight = StyleLerp.lerpTextUnit(startParagraph.lineHeight, stopParagraph.lineHeight, floatValue)
                    // Missing indents become TextIndent.NONE, so the first-line and rest-line
                    // amounts are each blended as text units.
                    val startIndent = startParagraph.textIndent ?: TextIndent.NONE
                    val stopIndent = stopParagraph.textIndent ?: TextIndent.NONE
                    val firstLine = StyleLerp.lerpTextUnit(startIndent.firstLine, stopIndent.firstLine, floatValue)
                    val restLine = StyleLerp.lerpTextUnit(startIndent.restLine, stopIndent.restLine, floatValue)
                    val textIndent = TextIndent(firstLine, restLine)
                    val startPlatformParagraph = startParagraph.platformStyle
                    val stopPlatformParagraph = stopParagraph.platformStyle
                    val platformParagraph: PlatformParagraphStyle?
                    if (startPlatformParagraph == null && stopPlatformParagraph == null) {
                        platformParagraph = null
                    } else {
                        val startResolved = startPlatformParagraph ?: PlatformParagraphStyle.DEFAULT
                        val startPadding = startResolved.includeFontPadding
                        val stopResolved = stopPlatformParagraph ?: PlatformParagraphStyle.DEFAULT
                        val stopPadding = stopResolved.includeFontPadding
                        // When includeFontPadding differs, both the emoji match and the padding
                        // are chosen discretely into a new style. When they agree, the start
                        // side's resolved style is used as is.
                        if (startPadding != stopPadding) {
                            val emojiSupportMatch = (StyleLerp.lerpDiscrete(EmojiSupportMatch(startResolved.emojiSupportMatch),
                                    EmojiSupportMatch(stopResolved.emojiSupportMatch), floatValue) as EmojiSupportMatch).value
                            val includeFontPadding = StyleLerp.lerpDiscrete(startPadding, stopPadding, floatValue) as Boolean
                            platformParagraph = PlatformParagraphStyle(emojiSupportMatch, includeFontPadding)
                        } else {
                            platformParagraph = startResolved
                        }
                    }
                    val lineHeightStyle = StyleLerp.lerpDiscrete(startParagraph.lineHeightStyle, stopParagraph.lineHeightStyle, floatValue) as LineHeightStyle?
                    val lineBreak = (StyleLerp.lerpDiscrete(LineBreak(startParagraph.lineBreak), LineBreak(stopParagraph.lineBreak), floatValue) as LineBreak).value
                    val hyphens = (StyleLerp.lerpDiscrete(Hyphens(startParagraph.hyphens), Hyphens(stopParagraph.hyphens), floatValue) as Hyphens).value
                    val textMotion = StyleLerp.lerpDiscrete(startParagraph.textMotion, stopParagraph.textMotion, floatValue) as TextMotion?
                    val paragraphStyle = ParagraphStyle(textAlign, textDirection, lineHeight, textIndent, platformParagraph,
                            lineHeightStyle, lineBreak, hyphens, textMotion)
                    // Combined TextStyle built from the blended span and paragraph parts.
                    val lerped = TextStyle(spanStyle, paragraphStyle)
                    val colorState = fifth as State
                    // With flag set, copyDefault replaces the color with the fifth State's Color
                    // value, and the other arguments are passed as fixed values. Without flag, the
                    // blended style is used unchanged.
                    val textStyle = if (flag)
                        TextStyle.copyDefault(lerped, (colorState.value as Color).value, 0L, null, null, 0L, null, 0, 0L, null,
                                null, 16777214)
                    else lerped
                    // The fourth State supplies a content color that is provided alongside the
                    // style, separate from the style's own color.
                    val contentColor = ((fourth as State).value as Color).value
                    val content = sixth as Function3<*, *, *, *>
                    val contentScope = seventh as SheetContentScope
                    // The content and scope from sixth and seventh are wrapped in a ContentLambda
                    // so they compose inside the provided style and color.
                    TextStyleProvider.provide(contentColor, textStyle,
                            ComposableLambdas.create(1157484991, ContentLambda(1, content, contentScope), composer), composer, 384)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                // Drag handle: a box whose semantics expose the sheet actions.
                val composer = o1 as Composer
                val changed = (o2 as Number).toInt()
                // Scope, dismiss callback and sheet state are cast before the skip check, so a
                // wrong type throws even when the body is skipped.
                val scope = third as CoroutineScope
                val onDismiss = second as () -> Unit
                val sheetState = first as ModalSheetState
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The click effect is rebuilt only when the sheet state, the dismiss callback
                    // or the scope instance changes. Otherwise the same SheetEffect instance is
                    // reused across recompositions.
                    val effectChanged = composer.changed(sheetState) or composer.changed(onDismiss) or composer.changedInstance(scope)
                    var effect = composer.rememberedValue()
                    if (effectChanged || effect === empty) {
                        effect = SheetEffect(sheetState, onDismiss, scope)
                        composer.updateRememberedValue(effect)
                    }
                    // The remembered effect is cast to a no-argument function and wrapped in
                    // ActionLambda kind 4 for the click.
                    val clickable = ClickableModifier(ActionLambda(effect as () -> Unit, 4))
                    val dismissLabel = fourth as String
                    val expandLabel = fifth as String
                    val collapseLabel = sixth as String
                    // The semantics properties are keyed on all seven inputs, flag and the three
                    // labels included, so a change to any label rebuilds them.
                    val semanticsChanged = composer.changed(flag) or composer.changed(sheetState) or composer.changed(dismissLabel) or
                            composer.changed(onDismiss) or composer.changed(expandLabel) or composer.changedInstance(scope) or
                            composer.changed(collapseLabel)
                    var properties = composer.rememberedValue()
                    if (semanticsChanged || properties === empty) {
                        properties = HandleSemanticsLambda(flag, sheetState, dismissLabel, expandLabel, collapseLabel, onDismiss, scope)
                        composer.updateRememberedValue(properties)
                    }
                    // The clickable modifier is wrapped in a semantics modifier whose second
                    // argument is true, with the remembered properties as its block.
                    val modifier = SemanticsModifiers.semantics(clickable, true, properties as Function1<*, *>)
                    val content = seventh as (Any?, Any?) -> Any?
                    val measurePolicy = BoxPolicies.measurePolicy(Alignment.TopStart, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = ComposedModifiers.materialize(composer, modifier)
                    val constructor = NodeSetters.CONSTRUCTOR
                    // A new node is created when inserting; otherwise the existing one is reused.
                    // Measure policy, composition locals, key hash and modifier are then applied
                    // in that order.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updaters.set(composer, measurePolicy, NodeSetters.SET_MEASURE_POLICY)
                    Updaters.set(composer, localMap, NodeSetters.SET_LOCAL_MAP)
                    val setKeyHash = NodeSetters.SET_KEY_HASH
                    // The key hash is written only when the node is new or the stored value
                    // differs from the current hash.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        CompositionHelpers.setKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    Updaters.set(composer, materialized, NodeSetters.SET_MODIFIER)
                    // The handle content held in seventh is invoked with changed 0.
                    ComponentHelpers.invokeContent(0, composer, content, true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                // Sheet column: optional drag handle above the sheet content.
                val sheetState = third as ModalSheetState
                val composer = o1 as Composer
                val changed = (o2 as Number).toInt()
                val controller = second as SheetController
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The window insets come from calling first with the composer and 0. The
                    // padding is applied on top of a full-width modifier.
                    val insetsModifier = Insets.windowInsetsPadding(Modifier.fillMaxWidth(1.0f),
                            (first as (Any?, Any?) -> Any?).invoke(composer, 0) as WindowInsets?)
                    // The drag gesture is remembered per controller instance, so a new
                    // SheetController builds a new ControllerLambda of kind 2.
                    val controllerChanged = composer.changedInstance(controller)
                    var gesture = composer.rememberedValue()
                    if (controllerChanged || gesture === empty) {
                        gesture = ControllerLambda(controller, 2)
                        composer.updateRememberedValue(gesture)
                    }
                    // The gesture lambda and then a SheetStateLambda of kind 1, bound to the sheet
                    // state, are chained onto the padded modifier in that order.
                    val modifier = Graphics.modify(Graphics.modify(insetsModifier, gesture as Function1<*, *>), SheetStateLambda(sheetState, 1))
                    val dragHandle = fourth as ((Any?, Any?) -> Any?)?
                    val sheetContent = fifth as ComposableLambda3?
                    val onDismiss = sixth as () -> Unit
                    val scope = seventh as CoroutineScope
                    // The column stacks children from the top with start alignment: the optional
                    // handle first, then the sheet content.
                    val measurePolicy = ColumnPolicies.measurePolicy(Arrangements.TOP, Alignment.Start, composer, 0)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = ComposedModifiers.materialize(composer, modifier)
                    val constructor = NodeSetters.CONSTRUCTOR
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updaters.set(composer, measurePolicy, NodeSetters.SET_MEASURE_POLICY)
                    Updaters.set(composer, localMap, NodeSetters.SET_LOCAL_MAP)
                    val setKeyHash = NodeSetters.SET_KEY_HASH
                    // As in kind 1, the key hash is set only for a new node or when the stored
                    // value differs.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        CompositionHelpers.setKeyHash(keyHash, composer, keyHash, setKeyHash)
                    }
                    Updaters.set(composer, materialized, NodeSetters.SET_MODIFIER)
                    // Each branch opens its own replace group with a distinct key. Toggling the
                    // handle between null and non-null then swaps whole groups instead of
                    // mismatching slots.
                    if (dragHandle != null) {
                        composer.startReplaceGroup(1352934765)
                        // The labels are read from string resources on every composition of this
                        // branch and passed into the kind-1 handle, which keys its semantics on
                        // them.
                        val collapseLabel = StringResources.get(R.string.m3c_bottom_sheet_collapse_description, composer)
                        val dismissLabel = StringResources.get(R.string.m3c_bottom_sheet_dismiss_description, composer)
                        val expandLabel = StringResources.get(R.string.m3c_bottom_sheet_expand_description, composer)
                        // The nested instance receives its arguments in the kind-1 constructor
                        // order, so its invoke reads fourth, fifth and sixth as the dismiss,
                        // expand and collapse labels.
                        ModalSheetHost.content(ComposableLambdas.create(2000500644,
                                BottomSheetLambda(sheetState, onDismiss, scope, flag, dismissLabel, expandLabel, collapseLabel, dragHandle), composer),
                                composer, 54)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1356009965)
                        composer.endReplaceGroup()
                    }
                    // sheetContent is asserted non-null, so a null fifth field throws
                    // NullPointerException here. Otherwise it runs in ColumnScopeInstance with
                    // changed 6.
                    sheetContent!!.invoke(ColumnScopeInstance.INSTANCE, composer, 6)
                    // endNode closes the column node opened by startReusableNode, after both
                    // children have been emitted.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
