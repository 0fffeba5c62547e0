/*
 * Renders the detail screen as one Function3 used as a Compose lambda. Its kind is fixed by the
 * constructor and picks one of two bodies in invoke. Kind 0 makes three u4_2.h calls, one per
 * top-bar callback, and the third gets a MenuButtonContent lambda. Kind 1 reads cardState as a
 * DetailUiState and emits nested layout nodes by hand: a column with either a loading node or a
 * gradient node holding CardContent, then a bottom overlay with an optional text hint and a button
 * driven by RecordButtonPointerHandler. Both constructors fill the same untyped fields, so invoke
 * casts each field back by kind, and remembered slots are positional, so their read order must
 * stay as it is.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package ai.eltano.ui.detail
import composejoin.a

import ai.eltano.R
import ai.eltano.bluetooth.core.OffsetBlock
import ai.eltano.server.model.CardItem
import ai.eltano.ui.component.MenuButtonContent
import ai.eltano.ui.detail.components.CardContentKt
import ai.eltano.utils.SharedTransitionUtils
import ai.eltano.websocket.model.AudioInfo

import android.content.Context
import android.content.res.Configuration

import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.materialize

import callbacks.StateCallback
import events.CardEventHandler
import initializers.StateInitializer

import kotlinx.coroutines.CoroutineScope

import state.c_2
import viewmodel.CardViewModel

import ui.sheet.state.n7_2
import ui.sheet.state.s4_2
import ui.sheet.state.u4_2

/**
 * Acts as a three-argument Compose lambda: p1 is the receiver (x3.r1_2 for kind 0, PaddingValues
 * for kind 1), p2 the Composer and p3 the changed bitmask. UNCHECKED_CAST is suppressed because
 * fields and arguments are cast from Any? back to function and state types.
 */
@Suppress("UNCHECKED_CAST")
class DetailContentLambda : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Set to 0 by the action constructor and to 1 by the content constructor; invoke sends 0 to
     * the action body and every other value to the content body.
     */
    val kind: Int
    /**
     * A slot whose type depends on kind: the SharedTransitionScope for kind 1, onFirstAction for
     * kind 0. The same goes for animatedVisibilityScope, coroutineScope, listener, actions and
     * context, so a cast in invoke that assumes the wrong kind throws ClassCastException.
     */
    val sharedTransitionScope: Any?
    val animatedVisibilityScope: Any?
    val cardState: androidx.compose.runtime.MutableState<Any?>
    /**
     * Holds the CoroutineScope for kind 1 and onMenuAction for kind 0.
     */
    val coroutineScope: Any?
    val listener: Any?
    val viewModel: DetailViewModel
    /**
     * Holds the CardViewModel for kind 1, which is handed to CardContent, and menuSecondCallback
     * for kind 0.
     */
    val actions: Any?
    val isExpanded: androidx.compose.runtime.MutableState<Any?>
    /**
     * Holds the Context for kind 1, which decides together with showCancelHint whether the pointer
     * handler is rebuilt, and menuState for kind 0.
     */
    val context: Any?

    // Detail screen content
    constructor(
        sharedTransitionScope: androidx.compose.animation.SharedTransitionScope,
        animatedVisibilityScope: androidx.compose.animation.AnimatedVisibilityScope,
        cardState: androidx.compose.runtime.MutableState<Any?>,
        animatable: n3.d_2,
        secondaryAnimatable: n3.d_2,
        coroutineScope: CoroutineScope,
        callbacks: DetailCallbacks,
        navigator: androidx.compose.ui.unit.Density,
        configuration: Configuration,
        onAction: () -> Unit,
        observedState: androidx.compose.runtime.State<Any?>,
        firstFlag: androidx.compose.runtime.MutableState<Any?>,
        secondFlag: androidx.compose.runtime.MutableState<Any?>,
        viewModel: DetailViewModel,
        cardViewModel: CardViewModel,
        isExpanded: androidx.compose.runtime.MutableState<Any?>,
        context: Context
    ) : super() {
        // Kind 1 puts callbacks into listener and cardViewModel into actions, matching the casts
        // in the content body.
        this.kind = 1
        this.sharedTransitionScope = sharedTransitionScope
        this.animatedVisibilityScope = animatedVisibilityScope
        this.cardState = cardState
        this.coroutineScope = coroutineScope
        this.listener = callbacks
        this.viewModel = viewModel
        this.actions = cardViewModel
        this.isExpanded = isExpanded
        this.context = context
    }

    // Top app bar actions
    constructor(
        onFirstAction: () -> Unit,
        onSecondAction: () -> Unit,
        onMenuAction: () -> Unit,
        menuFirstCallback: () -> Unit,
        cardState: androidx.compose.runtime.MutableState<Any?>,
        isExpanded: androidx.compose.runtime.MutableState<Any?>,
        viewModel: DetailViewModel,
        menuSecondCallback: () -> Unit,
        menuState: androidx.compose.runtime.MutableState<Any?>
    ) : super() {
        // Kind 0 puts its callbacks into the scope-named slots: the two icon actions go into the
        // transition-scope fields, onMenuAction into coroutineScope, menuFirstCallback into
        // listener, menuSecondCallback into actions and menuState into context, matching the casts
        // in the action body.
        this.kind = 0
        this.sharedTransitionScope = onFirstAction
        this.animatedVisibilityScope = onSecondAction
        this.coroutineScope = onMenuAction
        this.listener = menuFirstCallback
        this.cardState = cardState
        this.isExpanded = isExpanded
        this.viewModel = viewModel
        this.actions = menuSecondCallback
        this.context = menuState
    }

    /**
     * Bit 0 of p3 and the bits kept by 0x11 or 0x13 decide whether a body runs; when shouldExecute
     * returns false, the composer skips to the end of the group and keeps what the last run
     * emitted.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val onFirstAction = sharedTransitionScope as () -> Unit
                val onSecondAction = animatedVisibilityScope as () -> Unit
                val onMenuAction = coroutineScope as () -> Unit
                val menuFirstCallback = listener as () -> Unit
                val menuSecondCallback = actions as () -> Unit
                val menuState = context as androidx.compose.runtime.MutableState<Any?>
                val rowScope = p1 as x3.r1_2
                val composer = p2 as androidx.compose.runtime.Composer
                val changed = p3 as Int
                // 0x11 keeps bits 0 and 4. With changed = 16 the masked value equals 16, so the
                // first argument is false and the composer may skip; with changed = 17 it is 17,
                // so the first argument is true.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The three u4_2.h calls run in the same order on every pass, so each keeps
                    // its place in the composition; they differ only in callback and content
                    // lambda, and all other arguments are the same constants.
                    u4_2.h(onFirstAction, null, false, null, null, DetailComposableLambdas.firstIconContent, composer, 1572870, 62)
                    u4_2.h(onSecondAction, null, false, null, null, DetailComposableLambdas.secondIconContent, composer, 1572870, 62)
                    // The third content is a lambda from l5.l_2.c with the fixed key 2001137376.
                    // It wraps a MenuButtonContent built on each run from both menu callbacks,
                    // cardState, isExpanded, viewModel and menuState.
                    u4_2.h(
                        onMenuAction, null, false, null, null,
                        l5.l_2.c(
                            2001137376,
                            MenuButtonContent(menuFirstCallback, cardState, isExpanded, viewModel, menuSecondCallback, menuState),
                            composer
                        ),
                        composer, 1572870, 62
                    )
                } else {
                    // When skipped, the output of the three calls from the last run stays in
                    // place.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // A content-constructor instance stores exactly these types, so these casts hold;
                // an action-constructor instance never reaches here because its kind is 0.
                val transitionScope = sharedTransitionScope as androidx.compose.animation.SharedTransitionScope
                val visibilityScope = animatedVisibilityScope as androidx.compose.animation.AnimatedVisibilityScope
                val callbacks = listener as DetailCallbacks
                val cardViewModel = actions as CardViewModel
                val androidContext = context as Context
                val paddingValues = p1 as androidx.compose.foundation.layout.PaddingValues
                val composer = p2 as androidx.compose.runtime.Composer
                var changed = p3 as Int
                // Alignment.Center is read once here because the loading, hint and button nodes
                // each pass it to x3.n_2.d.
                val centerAlignment: r5.j = androidx.compose.ui.Alignment.Center
                // Bits 1 and 2 describe paddingValues. When both are 0, its state is unknown, so
                // changedInstance decides: 4 if the instance differs from the last run, 2 if it is
                // the same. Example: changed = 16 becomes 18 when paddingValues is unchanged and
                // 20 when it changed.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changedInstance(paddingValues)) 4 else 2)
                }
                // 0x13 keeps bits 0, 1 and 4. Continuing the example, 18 masks to 18, so the first
                // argument is false and the body may be skipped; 20 masks to 16, so the first
                // argument is true.
                val shouldCompose = composer.shouldExecute((changed and 0x13) != 18, changed and 1)
                if (shouldCompose) {
                    val uiState: androidx.compose.runtime.State<Any?> = cardState
                    // cardState must hold a DetailUiState or these casts throw. A null cardItem
                    // emits nothing on this path: no column, no card content and no bottom overlay
                    // with the button.
                    if ((uiState.value as DetailUiState).cardItem != null) {
                        val card: CardItem? = (uiState.value as DetailUiState).cardItem
                        if (card != null) {
                            val audioInfo: AudioInfo? = card.audioInfo
                            val url: String? = audioInfo?.url
                            url?.length
                        }
                        // This single fillMaxSize value is shared by the root, loading, gradient,
                        // card column, overlay and bottom-area nodes, and by CardContent.
                        val fillMaxSize: FillElement = androidx.compose.ui.Modifier.fillMaxSize()
                        val topStartAlignment: r5.j = androidx.compose.ui.Alignment.TopStart
                        val rootPolicy: androidx.compose.ui.layout.MeasurePolicy = x3.n_2.d(topStartAlignment, false)
                        val rootKeyHash = composer.compositeKeyHashCode.hashCode()
                        val rootLocals: androidx.compose.runtime.CompositionLocalMap = composer.currentCompositionLocalMap
                        val rootModifier: androidx.compose.ui.Modifier = composer.materialize(fillMaxSize)
                        // Each node in this body follows one pattern. It calls startReusableNode,
                        // then createNode with this factory while the composer is inserting, or
                        // useNode to take the existing node. It then applies the q6.g_2 setters
                        // for measure policy, composition locals, key hash and modifier, in that
                        // order.
                        val nodeFactory: q6.f_2 = q6.g_2.b
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        // The four setters and applyNodeUpdate are fetched once here and reused
                        // for every later node in this body.
                        val setMeasurePolicy: q6.e_2 = q6.g_2.f
                        d5.t_2.D(composer, rootPolicy, setMeasurePolicy)
                        val setLocalMap: q6.e_2 = q6.g_2.e
                        d5.t_2.D(composer, rootLocals, setLocalMap)
                        val setKeyHash: q6.e_2 = q6.g_2.g
                        d5.t_2.q(composer, rootKeyHash, setKeyHash)
                        val applyNodeUpdate: q6.d_2 = q6.g_2.h
                        d5.t_2.z(composer, applyNodeUpdate)
                        val setModifier: q6.e_2 = q6.g_2.d
                        d5.t_2.D(composer, rootModifier, setModifier)
                        // Only the column uses the modifier that x3.c_2.B builds from fillMaxSize
                        // and paddingValues; the root node gets plain fillMaxSize.
                        val paddedModifier: androidx.compose.ui.Modifier = x3.c_2.B(fillMaxSize, paddingValues)
                        composer.startReplaceGroup(272646976)
                        composer.endReplaceGroup()
                        val emptyModifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier
                        val columnModifier: androidx.compose.ui.Modifier = paddedModifier.x0(emptyModifier)
                        val topArrangement: androidx.compose.foundation.layout.Arrangement.Vertical = androidx.compose.foundation.layout.Arrangement.Top
                        // This holds Alignment.Start; with Arrangement.Top it feeds x3.t_2.a for
                        // both the column policy and the card column policy.
                        val horizontalCenter: androidx.compose.ui.Alignment.Horizontal = androidx.compose.ui.Alignment.Start
                        val columnPolicy: androidx.compose.ui.layout.MeasurePolicy = x3.t_2.a(topArrangement, horizontalCenter, composer, 0)
                        val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                        val columnLocals: androidx.compose.runtime.CompositionLocalMap = composer.currentCompositionLocalMap
                        val columnMaterialized: androidx.compose.ui.Modifier = composer.materialize(columnModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        d5.t_2.D(composer, columnPolicy, setMeasurePolicy)
                        d5.t_2.D(composer, columnLocals, setLocalMap)
                        // h.o.l takes the key hash and applyNodeUpdate in one call, where the root
                        // node used d5.t_2.q and d5.t_2.z separately.
                        h.o.l(columnKeyHash, composer, setKeyHash, composer, applyNodeUpdate)
                        d5.t_2.D(composer, columnMaterialized, setModifier)
                        // x3.c_2.g gets a modifier from b_2.f on emptyModifier with 12f, emitted
                        // in the column before the loading or card content.
                        x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(emptyModifier, 12f))
                        // isLoading chooses between two replace groups with different keys,
                        // -1678235810 and -1677814520. A switch between loading and content
                        // therefore drops one subtree and builds the other instead of reusing its
                        // slots.
                        val isLoading = (uiState.value as DetailUiState).isLoading
                        // Composer.Empty marks a slot that was never written; each remember block
                        // below compares against it by identity.
                        val emptyMarker: d5.g_2 = androidx.compose.runtime.Composer.Empty
                        if (isLoading) {
                            composer.startReplaceGroup(-1678235810)
                            // The loading node uses fillMaxSize and passes centerAlignment to
                            // x3.n_2.d; s4_2.a receives field a of the ColorScheme read from
                            // z4.g0_2.a.
                            val loadingPolicy: androidx.compose.ui.layout.MeasurePolicy = x3.n_2.d(centerAlignment, false)
                            val loadingKeyHash = composer.compositeKeyHashCode.hashCode()
                            val loadingLocals: androidx.compose.runtime.CompositionLocalMap = composer.currentCompositionLocalMap
                            val loadingModifier: androidx.compose.ui.Modifier = composer.materialize(fillMaxSize)
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(nodeFactory)
                            } else {
                                composer.useNode()
                            }
                            d5.t_2.D(composer, loadingPolicy, setMeasurePolicy)
                            d5.t_2.D(composer, loadingLocals, setLocalMap)
                            h.o.l(loadingKeyHash, composer, setKeyHash, composer, applyNodeUpdate)
                            d5.t_2.D(composer, loadingModifier, setModifier)
                            s4_2.a(null, (composer.consume(z4.g0_2.a) as androidx.compose.material3.ColorScheme).a, 0.0f, 0L, 0, 0.0f, composer, 0, 61)
                            // The loading branch closes its own node and replace group here, so on
                            // this path the two endNode calls after the branch close the column
                            // and the root node.
                            composer.endNode()
                            composer.endReplaceGroup()
                        } else {
                            composer.startReplaceGroup(-1677814520)
                            // The list always has five entries: two fixed colors from y5.w_2.c,
                            // then the same j1.b_2.b value read twice from themeColors, then a
                            // fixed color from y5.w_2.d.
                            val gradientColors = arrayOfNulls<y5.p_2>(5)
                            val firstColor = y5.w_2.c(115933439)
                            gradientColors[0] = y5.p_2(firstColor)
                            val secondColor = y5.w_2.c(116216571)
                            gradientColors[1] = y5.p_2(secondColor)
                            val themeColors: d5.x2_2 = j1.a_2.b
                            val thirdColor = (composer.consume(themeColors) as j1.b_2).b
                            gradientColors[2] = y5.p_2(thirdColor)
                            val fourthColor = (composer.consume(themeColors) as j1.b_2).b
                            gradientColors[3] = y5.p_2(fourthColor)
                            val white = y5.w_2.d(4294967295L)
                            gradientColors[4] = y5.p_2(white)
                            // p3.l_2.e combines fillMaxSize with what u9.f1_2.c builds from the
                            // five colors, 0.0f and 14.
                            val gradientModifier: androidx.compose.ui.Modifier = p3.l_2.e(fillMaxSize, u9.f1_2.c(gradientColors.asList(), 0.0f, 14))
                            val gradientPolicy: androidx.compose.ui.layout.MeasurePolicy = x3.n_2.d(topStartAlignment, false)
                            val gradientKeyHash = composer.compositeKeyHashCode.hashCode()
                            val gradientLocals: androidx.compose.runtime.CompositionLocalMap = composer.currentCompositionLocalMap
                            val gradientMaterialized: androidx.compose.ui.Modifier = composer.materialize(gradientModifier)
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(nodeFactory)
                            } else {
                                composer.useNode()
                            }
                            d5.t_2.D(composer, gradientPolicy, setMeasurePolicy)
                            d5.t_2.D(composer, gradientLocals, setLocalMap)
                            h.o.l(gradientKeyHash, composer, setKeyHash, composer, applyNodeUpdate)
                            d5.t_2.D(composer, gradientMaterialized, setModifier)
                            // The card column nests inside the gradient node and gets the same Top
                            // and Start arguments to x3.t_2.a as the outer column.
                            val cardColumnPolicy: androidx.compose.ui.layout.MeasurePolicy = x3.t_2.a(topArrangement, horizontalCenter, composer, 0)
                            val cardColumnKeyHash = composer.compositeKeyHashCode.hashCode()
                            val cardColumnLocals: androidx.compose.runtime.CompositionLocalMap = composer.currentCompositionLocalMap
                            val cardColumnModifier: androidx.compose.ui.Modifier = composer.materialize(fillMaxSize)
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(nodeFactory)
                            } else {
                                composer.useNode()
                            }
                            d5.t_2.D(composer, cardColumnPolicy, setMeasurePolicy)
                            d5.t_2.D(composer, cardColumnLocals, setLocalMap)
                            h.o.l(cardColumnKeyHash, composer, setKeyHash, composer, applyNodeUpdate)
                            d5.t_2.D(composer, cardColumnModifier, setModifier)
                            // The string goes to c_2.a.b on every run of this branch, before
                            // CardContent.
                            c_2.a.b("create CardContent")
                            // The null check on cardItem at the start of this path guards this !!;
                            // both reads come from cardState.value in the same run.
                            val cardItem: CardItem = (uiState.value as DetailUiState).cardItem!!
                            // A new CardEventHandler around callbacks is made on every run; unlike
                            // the card actions, it is not remembered.
                            val cardEventHandler = CardEventHandler(callbacks)
                            val detailViewModel: DetailViewModel = viewModel
                            // Four CardActionLambda objects, kinds 0 to 3, each sit in their own
                            // remembered slot. Each is rebuilt only when its slot is empty or
                            // composer.changed reports a different detailViewModel. Every changed
                            // call also stores the view model in its own slot, so the four checks
                            // cannot be merged without shifting later slots.
                            val firstChanged = composer.changed(detailViewModel)
                            var firstRemembered = composer.rememberedValue()
                            if (firstChanged || firstRemembered === emptyMarker) {
                                firstRemembered = CardActionLambda(detailViewModel, 0)
                                composer.updateRememberedValue(firstRemembered)
                            }
                            val firstCardAction = firstRemembered as CardActionLambda
                            val secondChanged = composer.changed(detailViewModel)
                            var secondRemembered = composer.rememberedValue()
                            if (secondChanged || secondRemembered === emptyMarker) {
                                secondRemembered = CardActionLambda(detailViewModel, 1)
                                composer.updateRememberedValue(secondRemembered)
                            }
                            val secondCardAction = secondRemembered as CardActionLambda
                            val thirdChanged = composer.changed(detailViewModel)
                            var thirdRemembered = composer.rememberedValue()
                            if (thirdChanged || thirdRemembered === emptyMarker) {
                                thirdRemembered = CardActionLambda(detailViewModel, 2)
                                composer.updateRememberedValue(thirdRemembered)
                            }
                            val thirdCardAction = thirdRemembered as CardActionLambda
                            val fourthChanged = composer.changed(detailViewModel)
                            var fourthRemembered = composer.rememberedValue()
                            if (fourthChanged || fourthRemembered === emptyMarker) {
                                fourthRemembered = CardActionLambda(detailViewModel, 3)
                                composer.updateRememberedValue(fourthRemembered)
                            }
                            val fourthCardAction = fourthRemembered as CardActionLambda
                            // StateCallback(isExpanded, 6) is created only when its slot is empty,
                            // with no key, so it keeps the isExpanded captured at the first run.
                            var toggleRemembered = composer.rememberedValue()
                            if (toggleRemembered === emptyMarker) {
                                toggleRemembered = StateCallback(isExpanded, 6)
                                composer.updateRememberedValue(toggleRemembered)
                            }
                            // CardContent gets the card, fillMaxSize, the four remembered actions,
                            // both view models, the toggle callback, the event handler and both
                            // transition scopes; null and false fill the remaining positions.
                            CardContentKt.CardContent(
                                cardItem, fillMaxSize, firstCardAction, secondCardAction, thirdCardAction, fourthCardAction,
                                null, false, detailViewModel, cardViewModel, toggleRemembered as StateCallback,
                                cardEventHandler, transitionScope, visibilityScope, null, null, null, null, composer, 48, 245824
                            )
                            ks.m_2.p(composer, true, true, false)
                        }
                        composer.endNode()
                        composer.endNode()
                        // The states below are remembered once with no key and outlive
                        // recompositions: dragOffset starts at 0, isRecording from false and
                        // cancelThreshold at 240. RecordButtonPointerHandler receives all three
                        // and DragOffsetBlock also receives dragOffset, so they share the same
                        // objects.
                        var offsetRemembered = composer.rememberedValue()
                        if (offsetRemembered === emptyMarker) {
                            offsetRemembered = androidx.compose.runtime.mutableFloatStateOf(0.0f)
                            composer.updateRememberedValue(offsetRemembered)
                        }
                        val dragOffset = offsetRemembered as androidx.compose.runtime.MutableFloatState
                        var recordingRemembered = composer.rememberedValue()
                        if (recordingRemembered === emptyMarker) {
                            recordingRemembered = d5.t_2.w(false)
                            composer.updateRememberedValue(recordingRemembered)
                        }
                        val isRecording = recordingRemembered as androidx.compose.runtime.MutableState<Any?>
                        // o5.j.e gets this empty input array and the StateInitializer(15)
                        // remembered below. Its result is cast to a MutableState and read as a
                        // Boolean at the hint check, so it must hold a Boolean.
                        val noInputs = arrayOfNulls<Any>(0)
                        var initRemembered = composer.rememberedValue()
                        if (initRemembered === emptyMarker) {
                            initRemembered = StateInitializer(15)
                            composer.updateRememberedValue(initRemembered)
                        }
                        val showCancelHint = o5.j.e(noInputs, initRemembered as StateInitializer, composer, 48) as androidx.compose.runtime.MutableState<Any?>
                        var pointerKeyRemembered = composer.rememberedValue()
                        if (pointerKeyRemembered === emptyMarker) {
                            // d5.h1_2 is built with 500L only once; its f() value is read on every
                            // run and passed with recordHandler to k6.h0_2.b for the button.
                            pointerKeyRemembered = d5.h1_2(500L)
                            composer.updateRememberedValue(pointerKeyRemembered)
                        }
                        val pointerKeyState = pointerKeyRemembered as d5.h1_2
                        var thresholdRemembered = composer.rememberedValue()
                        if (thresholdRemembered === emptyMarker) {
                            thresholdRemembered = androidx.compose.runtime.mutableFloatStateOf(240.0f)
                            composer.updateRememberedValue(thresholdRemembered)
                        }
                        val cancelThreshold = thresholdRemembered as androidx.compose.runtime.MutableFloatState
                        // Both transition scopes go to c_2.a.b as one string on every run of this
                        // path.
                        c_2.a.b("sharedTransitionScope = $transitionScope animatedVisibilityScope=$visibilityScope")
                        // The overlay node uses fillMaxSize and holds the bottom area with the
                        // optional text hint and the button.
                        val overlayPolicy: androidx.compose.ui.layout.MeasurePolicy = x3.n_2.d(topStartAlignment, false)
                        val overlayKeyHash = composer.compositeKeyHashCode.hashCode()
                        val overlayLocals: androidx.compose.runtime.CompositionLocalMap = composer.currentCompositionLocalMap
                        val overlayModifier: androidx.compose.ui.Modifier = composer.materialize(fillMaxSize)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        d5.t_2.D(composer, overlayPolicy, setMeasurePolicy)
                        d5.t_2.D(composer, overlayLocals, setLocalMap)
                        h.o.l(overlayKeyHash, composer, setKeyHash, composer, applyNodeUpdate)
                        d5.t_2.D(composer, overlayModifier, setModifier)
                        // bottomPadding, 80f, is reused for the bottom-area modifier, the hint
                        // position and b_2.m in the button modifier.
                        val bottomPadding = 80f
                        // x3.c_2.G gets 0f for the first three values, 80f for the fourth and 7
                        // last; this node passes Alignment.BottomCenter to x3.n_2.d.
                        val recordAreaModifier: androidx.compose.ui.Modifier = x3.c_2.G(fillMaxSize, 0.0f, 0.0f, 0.0f, bottomPadding, 7)
                        val recordAreaPolicy: androidx.compose.ui.layout.MeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.BottomCenter, false)
                        val recordAreaKeyHash = composer.compositeKeyHashCode.hashCode()
                        val recordAreaLocals: androidx.compose.runtime.CompositionLocalMap = composer.currentCompositionLocalMap
                        val recordAreaMaterialized: androidx.compose.ui.Modifier = composer.materialize(recordAreaModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        d5.t_2.D(composer, recordAreaPolicy, setMeasurePolicy)
                        d5.t_2.D(composer, recordAreaLocals, setLocalMap)
                        h.o.l(recordAreaKeyHash, composer, setKeyHash, composer, applyNodeUpdate)
                        d5.t_2.D(composer, recordAreaMaterialized, setModifier)
                        // The hint and its absence use replace groups with different keys,
                        // -599148013 and -640207389. Both close at the shared endReplaceGroup
                        // after the if, so only the true branch emits a node.
                        if (showCancelHint.value as Boolean) {
                            composer.startReplaceGroup(-599148013)
                            // The hint modifier is built from b_2.f with 48f on emptyModifier,
                            // then x3.c_2.z with 0f, 80f and 1.
                            val hintModifier: androidx.compose.ui.Modifier = x3.c_2.z(
                                androidx.compose.foundation.layout.b_2.f(emptyModifier, 48f), 0.0f, bottomPadding, 1
                            )
                            val hintPolicy: androidx.compose.ui.layout.MeasurePolicy = x3.n_2.d(centerAlignment, false)
                            val hintKeyHash = composer.compositeKeyHashCode.hashCode()
                            val hintLocals: androidx.compose.runtime.CompositionLocalMap = composer.currentCompositionLocalMap
                            val hintMaterialized: androidx.compose.ui.Modifier = composer.materialize(hintModifier)
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(nodeFactory)
                            } else {
                                composer.useNode()
                            }
                            d5.t_2.D(composer, hintPolicy, setMeasurePolicy)
                            d5.t_2.D(composer, hintLocals, setLocalMap)
                            h.o.l(hintKeyHash, composer, setKeyHash, composer, applyNodeUpdate)
                            d5.t_2.D(composer, hintMaterialized, setModifier)
                            // The text is R.string.basic_transcription_cancel, resolved through
                            // ii.t1_2.z on each run of this branch; n7_2.b gets constant defaults
                            // for its other arguments.
                            n7_2.b(
                                ii.t1_2.z(R.string.basic_transcription_cancel, composer), null, 0L, 0L, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142
                            )
                            composer.endNode()
                        } else {
                            composer.startReplaceGroup(-640207389)
                        }
                        composer.endReplaceGroup()
                        // The color target follows isRecording: y5.p_2.f when true and y5.p_2.b
                        // when false, with n3.e_2.s(300, 6, null) and the label recordButtonColor.
                        // Reading its value below makes this body depend on that State.
                        val recordButtonColor: androidx.compose.runtime.State<Any?> = m3.g2_2.a(
                            if (isRecording.value as Boolean) y5.p_2.f else y5.p_2.b,
                            n3.e_2.s(300, 6, null), "recordButtonColor", null, composer, 432, 8
                        )
                        val interactionRemembered = composer.rememberedValue()
                        val interactionSource =
                            (if (interactionRemembered === emptyMarker) ad.l_2.v(composer) else interactionRemembered) as androidx.compose.foundation.interaction.MutableInteractionSource
                        var consumeRemembered = composer.rememberedValue()
                        if (consumeRemembered === emptyMarker) {
                            // ConsumeGesturesHandler is stored once and given to k6.h0_2.b with
                            // key Unit on emptyModifier; the press handler below is layered on
                            // this result.
                            consumeRemembered = ConsumeGesturesHandler
                            composer.updateRememberedValue(consumeRemembered)
                        }
                        val consumedModifier: androidx.compose.ui.Modifier = k6.h0_2.b(emptyModifier, Unit, consumeRemembered as PointerInputEventHandler)
                        val pointerKey = pointerKeyState.f()
                        // The handler is rebuilt when androidContext changes by equality, when
                        // showCancelHint is a different instance, or when the slot is empty. The
                        // non-short-circuit or runs both checks every time, so both of their slots
                        // stay updated. Both branches pass on the same dragOffset and isRecording
                        // states; only recordHandler differs.
                        val handlerChanged = composer.changed(androidContext) or composer.changedInstance(showCancelHint)
                        val rememberedHandler = composer.rememberedValue()
                        val isRecordingState: androidx.compose.runtime.MutableState<Any?>
                        val dragOffsetState: androidx.compose.runtime.MutableFloatState
                        val recordHandler: Any?
                        if (!handlerChanged && rememberedHandler !== emptyMarker) {
                            isRecordingState = isRecording
                            dragOffsetState = dragOffset
                            recordHandler = rememberedHandler
                        } else {
                            dragOffsetState = dragOffset
                            isRecordingState = isRecording
                            recordHandler = RecordButtonPointerHandler(
                                androidContext, showCancelHint, dragOffsetState, cancelThreshold, isRecordingState
                            )
                            composer.updateRememberedValue(recordHandler)
                        }
                        val pressModifier: androidx.compose.ui.Modifier = k6.h0_2.b(consumedModifier, pointerKey, recordHandler as PointerInputEventHandler)
                        var dragRemembered = composer.rememberedValue()
                        if (dragRemembered === emptyMarker) {
                            // DragOffsetBlock(dragOffsetState, 0) is remembered once with no key,
                            // so it keeps the same dragOffset object that
                            // RecordButtonPointerHandler receives.
                            dragRemembered = DragOffsetBlock(dragOffsetState, 0)
                            composer.updateRememberedValue(dragRemembered)
                        }
                        val offsetModifier: androidx.compose.ui.Modifier = x3.c_2.x(emptyModifier, dragRemembered as DragOffsetBlock)
                        var blockRemembered = composer.rememberedValue()
                        if (blockRemembered === emptyMarker) {
                            blockRemembered = OffsetBlock(19)
                            composer.updateRememberedValue(blockRemembered)
                        }
                        // The button modifier is built inside out: x3.c_2.x with OffsetBlock over
                        // offsetModifier, b_2.m with 80f, v5.g_2.b with f4.e_2.a, p3.l_2.f with
                        // the current color and RectangleShape, x0 with pressModifier, then
                        // sharedElementModifier with both scopes and the key "_".
                        val recordButtonModifier: androidx.compose.ui.Modifier = SharedTransitionUtils.sharedElementModifier(
                            p3.l_2.f(
                                v5.g_2.b(
                                    androidx.compose.foundation.layout.b_2.m(
                                        x3.c_2.x(offsetModifier, blockRemembered as OffsetBlock), bottomPadding
                                    ),
                                    f4.e_2.a
                                ),
                                (recordButtonColor.value as y5.p_2).a, androidx.compose.ui.graphics.RectangleShape
                            ).x0(pressModifier),
                            transitionScope, visibilityScope, "_", composer, 3072
                        )
                        // The button node passes centerAlignment to x3.n_2.d and materializes the
                        // full modifier chain.
                        val buttonPolicy: androidx.compose.ui.layout.MeasurePolicy = x3.n_2.d(centerAlignment, false)
                        val buttonKeyHash = composer.compositeKeyHashCode.hashCode()
                        val buttonLocals: androidx.compose.runtime.CompositionLocalMap = composer.currentCompositionLocalMap
                        val buttonMaterialized: androidx.compose.ui.Modifier = composer.materialize(recordButtonModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        d5.t_2.D(composer, buttonPolicy, setMeasurePolicy)
                        d5.t_2.D(composer, buttonLocals, setLocalMap)
                        h.o.l(buttonKeyHash, composer, setKeyHash, composer, applyNodeUpdate)
                        d5.t_2.D(composer, buttonMaterialized, setModifier)
                        // The current isRecording Boolean drives m3.n_2.a, together with the label
                        // recordIconAnimation and DetailComposableLambdas.recordIconContent.
                        val value = isRecordingState.value as Boolean
                        m3.n_2.a(value, null, null, null, "recordIconAnimation", null, DetailComposableLambdas.recordIconContent, composer, 1597440, 46)
                        ks.m_2.p(composer, true, true, true)
                    }
                } else {
                    // Skipping keeps the nodes and remembered states from the last run, including
                    // the drag, threshold and recording states.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }

}
