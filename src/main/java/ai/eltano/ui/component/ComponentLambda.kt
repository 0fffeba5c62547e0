/*
 * Runs one of several Compose bodies chosen by variant, casting the four captures and the three
 * invoke arguments to the types that body needs. Several variants take a value, a Composer and an
 * Int of change bits, test whether they may skip, and otherwise emit layout nodes: each node opens
 * with startReusableNode and createNode or useNode, has its values set, and closes with endNode.
 * Variant 2 uses no Composer and only updates state holders, and variant 5 returns a Modifier
 * instead of Unit. The two secondary constructors fix which argument goes into which capture for
 * variants 4 and 7. Capture types are checked only by the casts inside invoke.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.component
import composejoin.a
import composejoin.k
import composejoin.l

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.service.model.UploadStatus
import ai.eltano.websocket.model.CreateCardQueue
import ai.eltano.ui.detail.ActionInvoker
import ai.eltano.ui.detail.DetailActionHandler
import ai.eltano.ui.detail.SwitchLambda
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Typography
import ui.sheet.state.e8_2
import ui.sheet.state.n7_2
import ui.sheet.state.s4_2
import androidx.compose.ui.materialize

/**
 * Composable lambda bodies shared by several screens; [variant] selects which body runs.
 */
class ComponentLambda(
    @JvmField val firstCapture: Any?,
    @JvmField val secondCapture: Any?,
    @JvmField val thirdCapture: Any?,
    @JvmField val fourthCapture: Any?,
    @JvmField val variant: Int
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Stores defaultStyle as the second capture and selectedStyle as the fourth, the reverse of
     * the parameter order, with selectedIndex third and variant 4. The variant 4 branch reads them
     * back from those same positions.
     */
    constructor(
        labelFor: (Any?) -> Any?,
        selectedStyle: androidx.compose.ui.text.TextStyle,
        defaultStyle: androidx.compose.ui.text.TextStyle,
        selectedIndex: androidx.compose.runtime.MutableState<Any?>
    ) : this(labelFor, defaultStyle, selectedIndex, selectedStyle, 4)

    /**
     * Places the four arguments in capture order and sets variant 7. Variant 7 has no branch of
     * its own, so it runs the else branch, as does any variant outside 0 to 6.
     */
    constructor(
        labelProvider: (Any?, Any?) -> Unit,
        chipScope: s3.d_2,
        content: (Any?, Any?, Any?) -> Any?,
        onClick: () -> Unit
    ) : this(labelProvider, chipScope, content, onClick, 7)

    /**
     * For a cast to a function type, only the arity is checked at the cast. Wrong parameter or
     * return types surface later, when the function is called or its result is cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // These locals are shared by every branch. empty is the sentinel that rememberedValue
        // returns for a slot never written, and the remember blocks below compare against it with
        // ===.
        val modifierCompanion = androidx.compose.ui.Modifier
        val empty = androidx.compose.runtime.Composer.Empty
        val unit = Unit
        // The captures mean different things in each branch, so the casts below hold only for the
        // variant this instance was built with.
        return when (variant) {
            0 -> {
                val modifier = firstCapture as androidx.compose.ui.Modifier
                val text = secondCapture as String
                val placeholder = thirdCapture as String
                val placeholderStyle = fourthCapture as androidx.compose.ui.text.TextStyle
                val innerTextField = p1 as (Any?, Any?) -> Unit
                val composer = p2 as androidx.compose.runtime.Composer
                var changed = p3 as Int
                // When bits 1 and 2 of changed are both clear, the caller gave no verdict on
                // innerTextField, so the composer compares it with the stored value and sets 4 for
                // changed or 2 for unchanged. Example: changed = 0 and a new lambda gives 4.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(innerTextField)) 4 else 2
                }
                // The first argument is false only when changed masked by 0x13 equals 18, that is
                // bits 2 and 16 set and bit 1 clear. Example: changed = 18 lets the composer skip
                // to the group end, while changed = 4 masks to 4 and runs the body.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val centerVertically = androidx.compose.ui.Alignment.CenterVertically
                    val rowPolicy = x3.p1_2.a(androidx.compose.foundation.layout.Arrangement.Start, centerVertically, composer, 48)
                    val rowKey = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val rowLocals = composer.currentCompositionLocalMap
                    // materialize turns the captured modifier into the value set on the row node,
                    // expanding composed elements with this composer. The inner node below gets
                    // the weight modifier instead.
                    val rowModifier = composer.materialize(modifier)
                    val nodeFactory = q6.g_2.b
                    // Nodes are emitted nested: the row opens here and the inner node opens inside
                    // it. The two endNode calls at the end close the inner node first and then the
                    // row, so an extra or missing endNode would misalign every node after it.
                    composer.startReusableNode()
                    // inserting is true the first time this spot is composed, so a node is built
                    // from nodeFactory. On recomposition the existing node is reused and only the
                    // values set below are updated.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = q6.g_2.f
                    // Each node value goes to d5.t_2 together with its setter from q6.g_2, in the
                    // fixed order measure policy, composition locals, composite key, key hash,
                    // then modifier. The inner node and the columns repeat the same order.
                    d5.t_2.D(composer, rowPolicy, setMeasurePolicy)
                    val setLocals = q6.g_2.e
                    d5.t_2.D(composer, rowLocals, setLocals)
                    val setCompositeKey = q6.g_2.g
                    d5.t_2.q(composer, rowKey, setCompositeKey)
                    val setKeyHash = q6.g_2.h
                    d5.t_2.z(composer, setKeyHash)
                    val setModifier = q6.g_2.d
                    d5.t_2.D(composer, rowModifier, setModifier)
                    composer.startReplaceGroup(625825337)
                    composer.endReplaceGroup()
                    if (!(1.0f > 0.0)) {
                        y3.a_2.a("invalid weight; must be greater than zero")
                    }
                    // weight is x3.a1_2 built from 1.0f and true. It is the inner node's only
                    // modifier; the captured modifier is not combined into it.
                    val weight = x3.a1_2(1.0f, true)
                    val boxPolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val boxKey = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxModifier = composer.materialize(weight)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    d5.t_2.D(composer, boxPolicy, setMeasurePolicy)
                    d5.t_2.D(composer, boxLocals, setLocals)
                    // Receives boxKey and the composer twice, together with the same
                    // setCompositeKey and setKeyHash setters that the row hands to d5.t_2.q and
                    // d5.t_2.z.
                    h.o.l(boxKey, composer, setCompositeKey, composer, setKeyHash)
                    d5.t_2.D(composer, boxModifier, setModifier)
                    // Placeholder only while the field is empty
                    if (text.length == 0) {
                        // The two branches open groups with different keys. When text switches
                        // between empty and non-empty, the composer drops the old group's contents
                        // rather than reusing its slots for the other branch.
                        composer.startReplaceGroup(-1793638307)
                        n7_2.b(placeholder, null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            placeholderStyle, composer, 0, 0, 131070)
                    } else {
                        composer.startReplaceGroup(228365491)
                    }
                    composer.endReplaceGroup()
                    // Passes on only bits 1 to 3 of changed, the verdict on innerTextField itself.
                    // Example: changed = 4 forwards 4, and changed = 18 forwards 2.
                    innerTextField.invoke(composer, changed and 0xe)
                    composer.endNode()
                    composer.startReplaceGroup(625825337)
                    composer.endReplaceGroup()
                    // Closes the row. The empty group opened just before it uses the same key as
                    // the empty group placed before the inner node.
                    composer.endNode()
                } else {
                    // skipToGroupEnd leaves the nodes and slots from the previous composition in
                    // place, so the row keeps what it last emitted.
                    composer.skipToGroupEnd()
                }
                unit
            }
            1 -> {
                val queue = firstCapture as CreateCardQueue?
                val item = secondCapture as CardItem?
                val onBack = thirdCapture as () -> Unit
                // showState is read only in the final branch, where its value is cast to Boolean.
                // Which branch runs depends only on queue, its status and item.
                val showState = fourthCapture as androidx.compose.runtime.State<Any?>
                val padding = p1 as androidx.compose.foundation.layout.PaddingValues
                val composer = p2 as androidx.compose.runtime.Composer
                var changed = p3 as Int
                val centerHorizontally = androidx.compose.ui.Alignment.CenterHorizontally
                val center = androidx.compose.ui.Alignment.Center
                // Uses the same change-bit test as the text field branch, but padding is compared
                // with changedInstance, which checks identity rather than equality.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changedInstance(padding)) 4 else 2
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // fillMaxSize is used twice: wrapped with padding for the outer box, and
                    // unpadded as the base for each centered column and for CardQueueContent.
                    val fillMaxSize: FillElement = androidx.compose.ui.Modifier.fillMaxSize()
                    val paddedModifier = x3.c_2.B(fillMaxSize, padding)
                    val boxPolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val boxKey = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxModifier = composer.materialize(paddedModifier)
                    val nodeFactory = q6.g_2.b
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = q6.g_2.f
                    d5.t_2.D(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = q6.g_2.e
                    d5.t_2.D(composer, boxLocals, setLocals)
                    val setCompositeKey = q6.g_2.g
                    d5.t_2.q(composer, boxKey, setCompositeKey)
                    val setKeyHash = q6.g_2.h
                    d5.t_2.z(composer, setKeyHash)
                    val setModifier = q6.g_2.d
                    d5.t_2.D(composer, boxModifier, setModifier)
                    val boxScope = x3.r.a
                    // The branches are tested in order: no queue yet, a FAILED upload, a COMPLETED
                    // upload whose item is still null, then everything else. Example: COMPLETED
                    // with a non-null item, or any other status, reaches the last branch. Each
                    // branch opens its own group key, so changing state replaces the previous
                    // content.
                    if (queue == null) {
                        composer.startReplaceGroup(1410009295)
                        // boxScope.a combines the unpadded fillMaxSize with center to give the
                        // column's modifier. The three column branches build it the same way.
                        val columnModifier = boxScope.a(fillMaxSize, center)
                        val columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.Center, centerHorizontally, composer, 54)
                        val columnKey = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                        val columnLocals = composer.currentCompositionLocalMap
                        val columnNodeModifier = composer.materialize(columnModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        d5.t_2.D(composer, columnPolicy, setMeasurePolicy)
                        d5.t_2.D(composer, columnLocals, setLocals)
                        h.o.l(columnKey, composer, setCompositeKey, composer, setKeyHash)
                        d5.t_2.D(composer, columnNodeModifier, setModifier)
                        // The loading column emits s4_2.a and then the R.string.loading text,
                        // resolved through h.o.i with 16 and shown in the typography's k style.
                        // The COMPLETED-without-item branch emits the same pair.
                        s4_2.a(null, 0L, 0.0f, 0L, 0, 0.0f, composer, 0, 63)
                        val loadingText = h.o.i(modifierCompanion, 16, composer, R.string.loading, composer)
                        // consume reads the current value of e8_2.a; anything other than a
                        // Typography there makes this cast throw.
                        val textStyle = (composer.consume(e8_2.a) as Typography).k
                        n7_2.b(loadingText, null, y5.p_2.c, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            textStyle, composer, 384, 0, 131066)
                        composer.endNode()
                        composer.endReplaceGroup()
                    } else if (queue.status == UploadStatus.FAILED) {
                        composer.startReplaceGroup(1410944844)
                        val columnModifier = boxScope.a(fillMaxSize, center)
                        val columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.Center, centerHorizontally, composer, 54)
                        val columnKey = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                        val columnLocals = composer.currentCompositionLocalMap
                        val columnNodeModifier = composer.materialize(columnModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        d5.t_2.D(composer, columnPolicy, setMeasurePolicy)
                        d5.t_2.D(composer, columnLocals, setLocals)
                        h.o.l(columnKey, composer, setCompositeKey, composer, setKeyHash)
                        d5.t_2.D(composer, columnNodeModifier, setModifier)
                        // Error outline icon, built once and cached
                        var errorIcon: androidx.compose.ui.graphics.vector.ImageVector? = uh.b_2.b
                        if (errorIcon == null) {
                            val builder = d6.e_2("Outlined.ErrorOutline", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0,
                                false, 96)
                            val defaultFillType = d6.h0_2.a
                            val fill = y5.n0_2(y5.p_2.b)
                            val path = ca.d_2(1)
                            val nodes = path.b
                            path.w(11.0f, 15.0f)
                            path.t(2.0f)
                            path.A(2.0f)
                            path.t(-2.0f)
                            path.A(-2.0f)
                            path.j()
                            path.w(11.0f, 7.0f)
                            path.t(2.0f)
                            path.A(6.0f)
                            path.t(-2.0f)
                            path.u(11.0f, 7.0f)
                            path.j()
                            path.w(11.99f, 2.0f)
                            path.k(6.47f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                            path.z(4.47f, 10.0f, 9.99f, 10.0f)
                            path.k(17.52f, 22.0f, 22.0f, 17.52f, 22.0f, 12.0f)
                            nodes.add(d6.p_2(17.52f, 2.0f, 11.99f, 2.0f))
                            path.j()
                            path.w(12.0f, 20.0f)
                            path.l(-4.42f, 0.0f, -8.0f, -3.58f, -8.0f, -8.0f)
                            path.z(3.58f, -8.0f, 8.0f, -8.0f)
                            path.z(8.0f, 3.58f, 8.0f, 8.0f)
                            path.z(-3.58f, 8.0f, -8.0f, 8.0f)
                            path.j()
                            // The collected nodes and the fill are handed to the builder through
                            // d6.e_2.a before builder.b is called to produce errorIcon.
                            d6.e_2.a(builder, nodes, fill, null, 1.0f, 0, 2, 1.0f)
                            errorIcon = builder.b()
                            // The vector is kept in the shared field uh.b_2.b, not in composition
                            // slots, so it outlives this composition and is seen by every instance
                            // that reaches this branch.
                            uh.b_2.b = errorIcon
                        }
                        z4.o2.b(errorIcon, null, androidx.compose.foundation.layout.b_2.m(modifierCompanion, 48f),
                            y5.w_2.d(4294929259L), composer, 3504, 0)
                        val errorText = h.o.i(modifierCompanion, 16, composer,
                            R.string.listen_together_processing_error, composer)
                        val typographyLocal = e8_2.a
                        val textStyle = (composer.consume(typographyLocal) as Typography).k
                        n7_2.b(errorText, null, y5.p_2.c, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            textStyle, composer, 384, 0, 131066)
                        val errorMessage = queue.errorMessage
                        // The detail line is shown only when errorMessage is non-null and
                        // isBlank returns false. The 8f spacer belongs to the same group, so it
                        // goes away together with the text.
                        if (errorMessage != null && !errorMessage.isBlank()) {
                            composer.startReplaceGroup(763859858)
                            x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(modifierCompanion, 8f))
                            val detailText = queue.errorMessage ?: ""
                            val detailStyle = (composer.consume(typographyLocal) as Typography).l
                            n7_2.b(detailText, null, y5.w_2.d(4288256409L), 0L, null, null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, detailStyle, composer, 384, 0, 131066)
                        } else {
                            composer.startReplaceGroup(702356664)
                        }
                        composer.endReplaceGroup()
                        // The back text is resolved the same way as the other strings, but with 24
                        // in place of 16.
                        val backText = h.o.i(modifierCompanion, 24, composer, R.string.back, composer)
                        val backStyle = (composer.consume(typographyLocal) as Typography).k
                        val backColor = (composer.consume(z4.g0_2.a) as androidx.compose.material3.ColorScheme).a
                        // backAction wraps onBack in ActionInvoker with tag 5. It is rebuilt only
                        // when onBack is a different instance or the slot is empty, so
                        // recompositions with the same onBack keep passing the same object to
                        // p3.l_2.m.
                        val changedBack = composer.changedInstance(onBack)
                        var backAction = composer.rememberedValue()
                        if (changedBack || backAction === empty) {
                            backAction = ActionInvoker(onBack, 5)
                            composer.updateRememberedValue(backAction)
                        }
                        // The remembered action is cast back to a no-argument function and given
                        // to p3.l_2.m on the companion modifier. The text uses the color scheme's
                        // a value and the typography's k style.
                        n7_2.b(backText, p3.l_2.m(modifierCompanion, false, null, backAction as () -> Unit, 15),
                            backColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, backStyle, composer,
                            0, 0, 131064)
                        composer.endNode()
                        composer.endReplaceGroup()
                    } else if (queue.status == UploadStatus.COMPLETED && item == null) {
                        composer.startReplaceGroup(1413031919)
                        val columnModifier = boxScope.a(fillMaxSize, center)
                        val columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.Center, centerHorizontally, composer, 54)
                        val columnKey = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                        val columnLocals = composer.currentCompositionLocalMap
                        val columnNodeModifier = composer.materialize(columnModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        d5.t_2.D(composer, columnPolicy, setMeasurePolicy)
                        d5.t_2.D(composer, columnLocals, setLocals)
                        h.o.l(columnKey, composer, setCompositeKey, composer, setKeyHash)
                        d5.t_2.D(composer, columnNodeModifier, setModifier)
                        s4_2.a(null, 0L, 0.0f, 0L, 0, 0.0f, composer, 0, 63)
                        val loadingText = h.o.i(modifierCompanion, 16, composer, R.string.loading, composer)
                        val textStyle = (composer.consume(e8_2.a) as Typography).k
                        n7_2.b(loadingText, null, y5.p_2.c, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            textStyle, composer, 384, 0, 131066)
                        composer.endNode()
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1413818172)
                        // Reached for a non-null queue that is neither FAILED nor COMPLETED with a
                        // null item. showState.value must be a non-null Boolean here, or the cast
                        // throws.
                        ComponentComposables.CardQueueContent(queue, fillMaxSize, showState.value as Boolean,
                            composer, 48)
                        composer.endReplaceGroup()
                    }
                    // Closes the outer box after whichever branch ran. Each branch that opened a
                    // column node closes it itself before ending its group.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            2 -> {
                val fieldState = firstCapture as x0.v2_2
                val offsetState = secondCapture as androidx.compose.runtime.MutableFloatState
                val firstFlagState = thirdCapture as androidx.compose.runtime.MutableState<Any?>
                val secondFlagState = fourthCapture as androidx.compose.runtime.MutableState<Any?>
                // Here the three invoke arguments are two Booleans and a String. Nothing is
                // emitted, no Composer is touched, and Unit is returned.
                val isEnabled = p1 as Boolean
                val query = p2 as String
                val isFocused = p3 as Boolean
                // The argument is true only when all three hold. Example: isEnabled and isFocused
                // true with query "ab" gives true; an empty query or an unfocused field gives
                // false.
                fieldState.v(isEnabled && isFocused && query.length > 0)
                // The calls from here on run on every invocation with the fixed values 0.0f and
                // false, whatever the three inputs were.
                a.a_2.f(0.0f, offsetState)
                fieldState.r(false)
                a.a_2.g(firstFlagState)
                fieldState.p(false)
                a.a_2.h(secondFlagState, false)
                unit
            }
            3 -> {
                val onFlag = firstCapture as () -> Unit
                val onSecondAction = secondCapture as () -> Unit
                val onThirdAction = thirdCapture as () -> Unit
                val flagState = fourthCapture as androidx.compose.runtime.MutableState<Any?>
                // Only p2 is read. With no change-bit test, the body runs every time invoke is
                // called.
                val composer = p2 as androidx.compose.runtime.Composer
                val flagIcon = io.sentry.config.a_2.I(R.drawable.ic_record_flag, composer)
                val buttonSize = 52f
                val black = y5.p_2.b
                val white = y5.p_2.e
                val shape = f4.e_2.a
                // ambientColor and spotColor are computed the same way from black and 0.2f. Both
                // go to v5.g_2.j together with 7f and shape.
                val ambientColor = y5.p_2.c(black, 0.2f)
                val spotColor = y5.p_2.c(black, 0.2f)
                val shadowModifier = v5.g_2.j(androidx.compose.ui.Modifier, 7f, shape, ambientColor, spotColor, 4)
                val changedFlag = composer.changedInstance(onFlag)
                // flagAction wraps onFlag and flagState in StateActionLambda with tag 4. It is
                // rebuilt only when onFlag is a different instance or the slot is empty.
                var flagAction = composer.rememberedValue()
                if (changedFlag || flagAction === empty) {
                    flagAction = StateActionLambda(onFlag, flagState, 4)
                    composer.updateRememberedValue(flagAction)
                }
                // CircleIconButton receives the remembered flag action first, then onSecondAction
                // and onThirdAction as given, followed by black, white, the 52f size, 0.0f and the
                // shadow modifier.
                ComponentComposables.CircleIconButton(flagIcon, flagAction as () -> Unit, onSecondAction,
                    onThirdAction, black, white, buttonSize, 0.0f, shadowModifier, composer, 1794048, 128)
                unit
            }
            4 -> {
                val labelFor = firstCapture as (Any?) -> Any?
                val selectedStyle = fourthCapture as androidx.compose.ui.text.TextStyle
                val defaultStyle = secondCapture as androidx.compose.ui.text.TextStyle
                val selectedIndex: androidx.compose.runtime.State<Any?> = thirdCapture as androidx.compose.runtime.MutableState<Any?>
                val index = p1 as Int
                val composer = p2 as androidx.compose.runtime.Composer
                var changed = p3 as Int
                // When the caller left bits 1 and 2 clear, the change bits for index come from
                // composer.changed(index), giving 4 for a new index and 2 for the same one.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(index)) 4 else 2
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // Reading selectedIndex.value during composition records a snapshot read, so
                    // changing the selection invalidates this scope even when index is unchanged.
                    // Example: value 2 with index 2 picks selectedStyle, and index 3 picks
                    // defaultStyle. The value goes through Number, so a non-numeric value throws.
                    val isSelected = index == (selectedIndex.value as Number).toInt()
                    // labelFor is called with the boxed index, and its result must be a String for
                    // the cast to succeed.
                    val label = labelFor.invoke(index) as String
                    val style = if (isSelected) selectedStyle else defaultStyle
                    n7_2.b(label, null, 0L, 0L, null, null, 0L, null, m7.k_2(3), 0L, 0, false, 0, 0, null, style,
                        composer, 0, 0, 130046)
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            5 -> {
                val brush = firstCapture as y5.m_2
                val fieldFocusState = secondCapture as g4.h1_2
                val fieldValue = thirdCapture as androidx.compose.ui.text.input.TextFieldValue
                val offsetMapping = fourthCapture as g7.q_2
                // p1 is the modifier to decorate, and p3 is not read. Unlike the other branches,
                // this one returns a Modifier rather than Unit.
                val modifier = p1 as androidx.compose.ui.Modifier
                val composer = p2 as androidx.compose.runtime.Composer
                var resultModifier: androidx.compose.ui.Modifier = modifierCompanion
                // The group opened here is closed just before the return on both paths, so the
                // slot structure around it is the same whichever path runs.
                composer.startReplaceGroup(-84507373)
                // The Boolean from r6.h1_2.w keys a remembered q4.r. When it flips, a new q4.r is
                // stored, and the effect and draw action below are rebuilt whenever
                // composer.changed reports cursorState as changed.
                val localFlag = composer.consume(r6.h1_2.w) as Boolean
                val changedFlag = composer.changed(localFlag)
                var rememberedState = composer.rememberedValue()
                if (changedFlag || rememberedState === empty) {
                    rememberedState = q4.r(localFlag)
                    composer.updateRememberedValue(rememberedState)
                }
                val cursorState = rememberedState as q4.r
                // An unspecified solid brush draws nothing
                val hasVisibleBrush = !(brush is y5.n0_2 && brush.a == 16L)
                // All four conditions must hold for the draw modifier to be attached. Otherwise
                // the branch returns the companion modifier androidx.compose.ui.Modifier in place of p1.
                if ((composer.consume(r6.h1_2.t) as r6.t1_2).a() && fieldFocusState.b() && b7.u0_2.d(fieldValue.b) &&
                    hasVisibleBrush
                ) {
                    composer.startReplaceGroup(-707487962)
                    val annotatedText = fieldValue.a
                    val selection = fieldValue.b
                    // selection is wrapped in b7.u0_2 and passed to d5.l0_2.f, together with the
                    // annotated text and the remembered effect.
                    val selectionKey = b7.u0_2(selection)
                    val changedState = composer.changed(cursorState)
                    var effect = composer.rememberedValue()
                    if (changedState || effect === empty) {
                        effect = a4.l0_2(cursorState, null, 17)
                        composer.updateRememberedValue(effect)
                    }
                    d5.l0_2.f(annotatedText, selectionKey, effect as (Any?, Any?) -> Unit, composer)
                    // Uses or instead of || so that every changed call runs on every pass. Each
                    // call reads and writes its own slot, and short-circuiting would skip the
                    // later calls and shift the slots that following remembered values read.
                    val changedInputs = composer.changed(cursorState) or composer.changed(offsetMapping) or
                        composer.changedInstance(fieldValue) or composer.changed(fieldFocusState) or composer.changedInstance(brush)
                    var drawAction = composer.rememberedValue()
                    if (changedInputs || drawAction === empty) {
                        // DetailActionHandler receives all five compared inputs, in the order they
                        // are compared, plus tag 4. v5.g_2.f then combines it with p1 to form
                        // resultModifier.
                        drawAction = DetailActionHandler(cursorState, offsetMapping, fieldValue, fieldFocusState,
                            brush, 4)
                        composer.updateRememberedValue(drawAction)
                    }
                    resultModifier = v5.g_2.f(modifier, drawAction as (Any?) -> Unit)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-705473241)
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
                resultModifier
            }
            6 -> {
                val onFirstItem = firstCapture as () -> Unit
                val onSecondItem = secondCapture as (() -> Unit)?
                val menuState = thirdCapture as androidx.compose.runtime.MutableState<Any?>
                val dialogState = fourthCapture as androidx.compose.runtime.MutableState<Any?>
                val composer = p2 as androidx.compose.runtime.Composer
                val changed = p3 as Int
                // Only bits 1 and 16 are tested, with mask 0x11 and target 16, and p1 plays no
                // part. Example: changed = 16 lets the composer skip, while 17 or 0 runs the body.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val horizontalPadding = 12f
                    val verticalPadding = 0f
                    // Both items use 12f horizontal and 0f vertical padding and a 38f value
                    // through b_2.f. The second item builds an equal padding value of its own.
                    val itemPadding = x3.DpBridges.paddingValues(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                    val itemHeight = 38f
                    val firstModifier = androidx.compose.foundation.layout.b_2.f(modifierCompanion, itemHeight)
                    val firstLabel = r0.a_2.h_3
                    val changedFirst = composer.changedInstance(onFirstItem)
                    var firstAction = composer.rememberedValue()
                    if (changedFirst || firstAction === empty) {
                        // The first action wraps onFirstItem and menuState with tag 8. It is
                        // rebuilt only when onFirstItem is a different instance or the slot is
                        // empty.
                        firstAction = StateActionLambda(onFirstItem, menuState, 8)
                        composer.updateRememberedValue(firstAction)
                    }
                    z4.m_2.b(firstLabel, firstAction as () -> Unit, firstModifier, null, null, false, null, itemPadding,
                        composer, 12583302, 376)
                    // onSecondItem decides only whether the second item is shown. The item's
                    // action is built from menuState and dialogState, and because this remember
                    // has no key it is created once and then kept.
                    if (onSecondItem != null) {
                        composer.startReplaceGroup(660423284)
                        val secondPadding = x3.DpBridges.paddingValues(horizontalPadding, verticalPadding, horizontalPadding,
                            verticalPadding)
                        val secondModifier = androidx.compose.foundation.layout.b_2.f(modifierCompanion, itemHeight)
                        val secondLabel = r0.a_2.i
                        var secondAction = composer.rememberedValue()
                        if (secondAction === empty) {
                            secondAction = SwitchLambda(menuState, dialogState, 4)
                            composer.updateRememberedValue(secondAction)
                        }
                        z4.m_2.b(secondLabel, secondAction as () -> Unit, secondModifier, null, null, false, null,
                            secondPadding, composer, 12583350, 376)
                    } else {
                        composer.startReplaceGroup(645263633)
                    }
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            else -> {
                val labelProvider = firstCapture as (Any?, Any?) -> Unit
                val content = thirdCapture as (Any?, Any?, Any?) -> Any?
                val onClick = fourthCapture as () -> Unit
                // chipScope is taken from p1 as an s3.c_2. Its change bits come from
                // changedInstance when the caller left bits 1 and 2 clear.
                val chipScope = p1 as s3.c_2
                val composer = p2 as androidx.compose.runtime.Composer
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changedInstance(chipScope)) 4 else 2
                }
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // labelProvider is called during composition with the composer and 0, and its
                    // result must be a String for the cast.
                    val label = labelProvider.invoke(composer, 0) as String
                    // A blank label, such as "" or "  ", leads to a call to w3.a_2.c with the
                    // message.
                    if (label.isBlank()) {
                        w3.a_2.c("Label must not be blank")
                    }
                    // The change bits are shifted left by 9 and masked with 0x1c00, which moves
                    // bits 1 to 3 into bits 10 to 12. Example: changed = 4 becomes 2048, and
                    // changed = 2 becomes 1024.
                    s3.b_2.a.a(label, true, chipScope, content, onClick, composer, (changed shl 9) and 0x1c00)
                } else {
                    // As in the other skipping branches, the previous chip output is left in
                    // place.
                    composer.skipToGroupEnd()
                }
                unit
            }
        }
    }
}
