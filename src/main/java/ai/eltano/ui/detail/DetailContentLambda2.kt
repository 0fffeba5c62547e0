/*
 * Runs one of five composable bodies from a single Function3 type. Each secondary constructor
 * stores a kind number and packs its five arguments into the same five Any? fields, and invoke
 * casts them back according to kind. Kind 0 passes labelled click handlers for a card from
 * DetailUiState to z4.m_2.b. Kind 1 lays out an email entry area around EmailField with an error
 * line, kind 2 shows the options section picked by a tab string, kind 3 shows a preview while an
 * image is held in state, and kind 4 shows CardDetailScreen for a loaded card or a message. invoke
 * takes the composer as its second argument, and kinds 0 to 2 take the changed bitmask as their
 * third.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.server.model.CardItem
import ai.eltano.server.model.CategoryInfo
import ai.eltano.ui.component.ComponentCallbackLambda
import ai.eltano.ui.login.EmailChangedLambda
import ai.eltano.ui.login.EmailFieldKt
import ai.eltano.ui.login.EmailSubmitLambda
import ai.eltano.ui.login.LoginLaunchedEffectLambda
import ai.eltano.ui.login.LoginUiState
import ai.eltano.ui.login.LoginViewModel
import cards.CardEditor
import cards.CardScreenState
import cards.CardScreenViewModel
import cards.DefaultInputLambda
import cards.EditorInputLambda
import cards.PreviewContentLambda
import cards.ViewModelActionLambda
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import options.OptionSectionsKt
import options.OptionsState
import p3.l_2 as p3L2
import ui.sheet.state.n7_2
import ui.sheet.state.u4_2
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.materialize

/**
 * Composable lambda bodies shared by several screens; [kind] selects which body runs.
 * Group keys and skip checks follow the Compose compiler's output.
 */
class DetailContentLambda2 private constructor(
    @JvmField val kind: Int,
    @JvmField val state: Any?,
    @JvmField val cardState: Any?,
    @JvmField val uiState: Any?,
    @JvmField val model: Any?,
    @JvmField val onAction: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Kind 0 keeps the argument order: detailState goes into state, viewModel into cardState,
     * callback into uiState, menuState into model and extraState into onAction. The field names do
     * not describe what each kind stores, so always read the casts in the matching branch of
     * invoke.
     */
    constructor(
        detailState: androidx.compose.runtime.MutableState<Any?>,
        viewModel: DetailViewModel,
        callback: () -> Unit,
        menuState: androidx.compose.runtime.MutableState<Any?>,
        extraState: androidx.compose.runtime.MutableState<Any?>,
    ) : this(0, detailState, viewModel, callback, menuState, extraState)

    /**
     * Kind 3 reorders its arguments. imageState goes into state, scaleState into cardState,
     * firstState into uiState, boundsState into model and secondState into onAction. Changing this
     * order without changing the casts in branch 3 would make those casts fail at runtime.
     */
    constructor(
        imageState: androidx.compose.runtime.MutableState<Any?>,
        boundsState: androidx.compose.runtime.MutableState<Any?>,
        scaleState: androidx.compose.runtime.MutableFloatState,
        firstState: androidx.compose.runtime.MutableState<Any?>,
        secondState: androidx.compose.runtime.MutableState<Any?>,
    ) : this(3, imageState, scaleState, firstState, boundsState, secondState)

    /**
     * Kind 2 stores tab in state, onDetailsChange in cardState, onStyleChange in uiState,
     * optionsState in model and onStructureChange in onAction. This is not the order of the
     * parameters.
     */
    constructor(
        tab: String,
        optionsState: OptionsState,
        onStructureChange: Function1<*, *>,
        onDetailsChange: Function1<*, *>,
        onStyleChange: Function1<*, *>,
    ) : this(2, tab, onDetailsChange, onStyleChange, optionsState, onStructureChange)

    /**
     * Kind 4 stores screenState in state, editor in cardState, callback in uiState, host in model
     * and viewModel in onAction. The primary constructor is private, so kind can only be 0 to 4,
     * and the else branch of invoke serves kind 4 alone.
     */
    constructor(
        host: androidx.navigation.NavController,
        viewModel: CardScreenViewModel,
        editor: CardEditor,
        callback: () -> Unit,
        screenState: androidx.compose.runtime.MutableState<Any?>,
    ) : this(4, screenState, editor, callback, host, viewModel)

    /**
     * Kind 1 stores clickState in state, requester in cardState, loginViewModel in uiState,
     * emailState in model and loginState in onAction.
     */
    constructor(
        requester: androidx.compose.ui.focus.FocusRequester,
        clickState: androidx.compose.runtime.MutableState<Any?>,
        loginViewModel: LoginViewModel,
        emailState: androidx.compose.runtime.MutableState<Any?>,
        loginState: androidx.compose.runtime.MutableState<Any?>,
    ) : this(1, clickState, requester, loginViewModel, emailState, loginState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (kind) {

            0 -> {
                val detailState = state as androidx.compose.runtime.MutableState<Any?>
                val viewModel = cardState as DetailViewModel
                val callback = uiState as () -> Unit
                val menuState = model as androidx.compose.runtime.MutableState<Any?>
                val extraState = onAction as androidx.compose.runtime.MutableState<Any?>
                val composer = p2 as androidx.compose.runtime.Composer
                val changed = p3 as Int
                // 0x11 keeps bits 0 and 4 of the mask. A result of exactly 16 means bit 4 is set
                // and bit 0 is clear, and only then may the composer skip. For example, changed =
                // 16 gives 16 and allows a skip, while 17 or 0 forces the body to run. A skipped
                // pass must call skipToGroupEnd.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Reading the state value during composition subscribes this body to it, so a
                    // new DetailUiState makes it recompose.
                    val cardItem: CardItem? = (detailState.getValue() as DetailUiState).cardItem
                    val empty = androidx.compose.runtime.Composer.Empty
                    // The null and non-null cases use distinct replace-group keys, so the
                    // remembered slots inside each case never get mixed up when cardItem appears
                    // or disappears.
                    if (cardItem == null) {
                        composer.startReplaceGroup(-1829546287)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1829546286)
                        val category: CategoryInfo? = cardItem.category
                        val categoryId: Int? = if (category != null) category.id else null
                        // Three cases are picked by category id. Id 3 takes the outer else, id 1
                        // takes the inner else, and any other id, or a missing category or id,
                        // opens an empty group. For example, id 2 fails both equality tests and
                        // reaches the empty 256185907 group.
                        if (categoryId == null || categoryId != 3) {
                            if (categoryId == null || categoryId != 1) {
                                // This empty group still has to be opened, because the shared
                                // endReplaceGroup after the if/else closes whichever inner group
                                // was started.
                                composer.startReplaceGroup(256185907)
                            } else {
                                composer.startReplaceGroup(272415554)
                                val label = DetailComposableSingletons.categoryOneMenuText
                                var onClick = composer.rememberedValue()
                                if (onClick == empty) {
                                    // This handler is built only when P yields Composer.Empty; any other
                                    // value P yields is used as is. Unlike the two actions below,
                                    // it is not rebuilt when callback changes. The category 3
                                    // handler works the same way.
                                    onClick = CallbackLambda(callback, 2)
                                    composer.updateRememberedValue(onClick)
                                }
                                z4.m_2.b(label, onClick as () -> Unit, null, null, null, false, null, null, composer, 54, 508)
                            }
                            // This closes the inner group for either the empty case or the
                            // category 1 case.
                            composer.endReplaceGroup()
                        } else {
                            // Category 3 passes a separate label and a CallbackLambda with code 1,
                            // where category 1 uses code 2. Both wrap the same callback.
                            composer.startReplaceGroup(271054530)
                            val label = DetailComposableSingletons.categoryThreeMenuText
                            var onClick = composer.rememberedValue()
                            if (onClick == empty) {
                                onClick = CallbackLambda(callback, 1)
                                composer.updateRememberedValue(onClick)
                            }
                            z4.m_2.b(label, onClick as () -> Unit, null, null, null, false, null, null, composer, 54, 508)
                            composer.endReplaceGroup()
                        }
                        // This closes the -1829546286 group that wraps the category choice.
                        composer.endReplaceGroup()
                    }
                    // The three entries below are emitted whether or not cardItem is null. Only
                    // the category entry depends on the card.
                    val firstLabel = DetailComposableSingletons.firstActionMenuText
                    // The handler is rebuilt when the detailState instance changes or when
                    // viewModel changes. The two checks are joined with a non-short-circuit or, so
                    // both record their slots on every pass and the slot order stays fixed.
                    val firstChanged = composer.changedInstance(detailState) or composer.changed(viewModel)
                    var firstClick = composer.rememberedValue()
                    if (firstChanged || firstClick == empty) {
                        firstClick = CardActionLambda(1, viewModel, detailState, menuState)
                        composer.updateRememberedValue(firstClick)
                    }
                    z4.m_2.b(firstLabel, firstClick as () -> Unit, null, null, null, false, null, null, composer, 6, 508)
                    // The same u4_2.g call with all-default arguments follows each of the first
                    // two entries. It does not follow the last one.
                    u4_2.g(null, 0.0f, 0L, composer, 0, 7)
                    val secondLabel = DetailComposableSingletons.secondActionMenuText
                    // This repeats the first entry's checks for a second remembered slot, because
                    // each rememberedValue call reads the next slot in order.
                    val secondChanged = composer.changedInstance(detailState) or composer.changed(viewModel)
                    var secondClick = composer.rememberedValue()
                    if (secondChanged || secondClick == empty) {
                        // The only difference from the first handler is code 2. Both share
                        // viewModel, detailState and menuState.
                        secondClick = CardActionLambda(2, viewModel, detailState, menuState)
                        composer.updateRememberedValue(secondClick)
                    }
                    z4.m_2.b(secondLabel, secondClick as () -> Unit, null, null, null, false, null, null, composer, 6, 508)
                    u4_2.g(null, 0.0f, 0L, composer, 0, 7)
                    val lastLabel = DetailComposableSingletons.lastActionMenuText
                    // This handler has no change check, so the MenuStateLambda built on the first
                    // pass keeps the original menuState and extraState objects for as long as this
                    // slot lives.
                    var lastClick = composer.rememberedValue()
                    if (lastClick == empty) {
                        lastClick = MenuStateLambda(menuState, extraState, 0)
                        composer.updateRememberedValue(lastClick)
                    }
                    z4.m_2.b(lastLabel, lastClick as () -> Unit, null, null, null, false, null, null, composer, 54, 508)
                } else {
                    // On a skipped pass no remembered slots are read, so none of the handlers are
                    // rebuilt.
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // This branch opens three nested layout nodes: an outer clickable box, a column inside
            // it and a title row. The row is closed after the title, and the column and box are
            // closed at the end.
            1 -> {
                val requester = cardState as androidx.compose.ui.focus.FocusRequester
                val clickState = state as androidx.compose.runtime.MutableState<Any?>
                val loginViewModel = uiState as LoginViewModel
                val emailState = model as androidx.compose.runtime.MutableState<Any?>
                val loginState = onAction as androidx.compose.runtime.MutableState<Any?>
                val composer = p2 as androidx.compose.runtime.Composer
                val changed = p3 as Int
                // The skip rule is the same as in kind 0: only a masked value of 16 allows a skip.
                val shouldRun = composer.shouldExecute((changed and 0x11) != 16, changed and 1)
                val unit = Unit
                if (shouldRun) {
                    var effect = composer.rememberedValue()
                    val empty = androidx.compose.runtime.Composer.Empty
                    if (effect == empty) {
                        // This effect is built once with requester and never rebuilt. d5.l0_2.d
                        // gets the same Unit key on every pass.
                        effect = LoginLaunchedEffectLambda(requester, null, 0)
                        composer.updateRememberedValue(effect)
                    }
                    // Because the key is the constant Unit, d5.l0_2.d receives the same remembered
                    // effect and key on every recomposition.
                    d5.l0_2.d(composer, unit, effect as (Any?, Any?) -> Unit)
                    val modifier = androidx.compose.ui.Modifier
                    // The top area fills the full width and is given 200f with the modifier.
                    val topArea = androidx.compose.foundation.layout.b_2.f(
                        modifier.fillMaxWidth(1.0f), 200f)
                    val backgroundColor = y5.p_2.e
                    val shape = androidx.compose.ui.graphics.RectangleShape
                    // The same backgroundColor and shape are applied here and again to the
                    // column's modifier below.
                    val withBackground = p3L2.f(topArea, backgroundColor, shape)
                    var onAreaClick = composer.rememberedValue()
                    if (onAreaClick == empty) {
                        // This is remembered once with clickState and never rebuilt. It becomes
                        // the click handler of the top area.
                        onAreaClick = a4.m_2(clickState, 23)
                        composer.updateRememberedValue(onAreaClick)
                    }
                    val clickableArea = p3L2.m(withBackground, false, null, onAreaClick as () -> Unit, 15)
                    val boxPolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val boxHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxModifier = composer.materialize(clickableArea)
                    val nodeConstructor = q6.g_2.b
                    // Every node follows the same order. startReusableNode comes first, then
                    // createNode on first insertion or useNode when an existing node is reused,
                    // then measure policy, locals, hash and modifier are set through d5.t_2, and
                    // endNode comes last.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    // The q6.g_2 setters are read once here and reused for the column and the row,
                    // so all three nodes use the same nodeConstructor and setters.
                    val setMeasurePolicy = q6.g_2.f
                    d5.t_2.D(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = q6.g_2.e
                    d5.t_2.D(composer, boxLocals, setLocals)
                    val setHash = q6.g_2.g
                    d5.t_2.q(composer, boxHash, setHash)
                    val applyHash = q6.g_2.h
                    d5.t_2.z(composer, applyHash)
                    val setModifier = q6.g_2.d
                    d5.t_2.D(composer, boxModifier, setModifier)
                    val sheetBackground = p3L2.f(modifier, backgroundColor, shape)
                    val topCenter = androidx.compose.ui.Alignment.BottomCenter
                    // The column's modifier combines sheetBackground, alignment to BottomCenter,
                    // fillMaxSize and 26f through x3.c_2.C.
                    val columnModifier = x3.c_2.C(
                        x3.r.a.a(sheetBackground, topCenter).x0(androidx.compose.ui.Modifier.fillMaxSize()), 26f)
                    val columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.Top, androidx.compose.ui.Alignment.Start, composer, 0)
                    val columnHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnContent = composer.materialize(columnModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    d5.t_2.D(composer, columnPolicy, setMeasurePolicy)
                    d5.t_2.D(composer, columnLocals, setLocals)
                    // The column and the row apply the hash through h.o.l, where the box makes
                    // separate d5.t_2.q and d5.t_2.z calls.
                    h.o.l(columnHash, composer, setHash, composer, applyHash)
                    d5.t_2.D(composer, columnContent, setModifier)
                    val rowModifier = modifier.fillMaxWidth(1.0f)
                    val centerVertically = androidx.compose.ui.Alignment.CenterVertically
                    // Arrangement.Center and CenterVertically centre the email title inside a row
                    // that fills the width.
                    val rowPolicy = x3.p1_2.a(androidx.compose.foundation.layout.Arrangement.Center, centerVertically, composer, 54)
                    val rowHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowContent = composer.materialize(rowModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    d5.t_2.D(composer, rowPolicy, setMeasurePolicy)
                    d5.t_2.D(composer, rowLocals, setLocals)
                    h.o.l(rowHash, composer, setHash, composer, applyHash)
                    d5.t_2.D(composer, rowContent, setModifier)
                    val title = ii.t1_2.z(R.string.email, composer)
                    val titleWeight = f7.l_2.g
                    n7_2.b(title, null, 0L, com.google.android.gms.internal.measurement.z3_2.w(18), null, titleWeight, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062)
                    // Only the row is closed here. The spacer-like x3.c_2.g call and the email
                    // field that follow go into the column.
                    composer.endNode()
                    x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(modifier, 16f))
                    var invalidHolder = composer.rememberedValue()
                    if (invalidHolder == empty) {
                        // The invalid flag starts as false and is remembered, so it survives
                        // recompositions. Only the handlers built below receive it.
                        invalidHolder = d5.t_2.w(false)
                        composer.updateRememberedValue(invalidHolder)
                    }
                    val emailInvalid = invalidHolder as androidx.compose.runtime.MutableState<Any?>
                    val email = emailState.getValue() as String?
                    var onEmailChange = composer.rememberedValue()
                    if (onEmailChange == empty) {
                        // The change handler gets emailState and the shared emailInvalid state. It
                        // has no change check and is built once.
                        onEmailChange = EmailChangedLambda(emailState, emailInvalid, 0)
                        composer.updateRememberedValue(onEmailChange)
                    }
                    val emailChangeHandler = onEmailChange as Function1<Any?, Any?>
                    // Only the submit handler is rebuilt when loginViewModel changes. It also
                    // closes over emailState and emailInvalid.
                    val viewModelChanged = composer.changed(loginViewModel)
                    var onSubmit = composer.rememberedValue()
                    if (viewModelChanged || onSubmit == empty) {
                        onSubmit = EmailSubmitLambda(loginViewModel, emailState, emailInvalid)
                        composer.updateRememberedValue(onSubmit)
                    }
                    // The field receives the current email, the remembered handlers, the focus
                    // requester, the invalid flag and inputState from the current LoginUiState,
                    // which is read here during composition.
                    EmailFieldKt.EmailField(email, emailChangeHandler, onSubmit as () -> Unit, requester, emailInvalid.getValue() as Boolean,
                        (loginState.getValue() as LoginUiState).inputState, composer, 3120)
                    // Reading emailInvalid here subscribes this body to it, so a change to the
                    // flag shows or hides the error text on the next pass.
                    if (emailInvalid.getValue() as Boolean) {
                        composer.startReplaceGroup(-1585406925)
                        // The error text is the sign_in_email_invalid string resource at size 12,
                        // with 8f passed as the second padding value.
                        val errorText = ii.t1_2.z(R.string.sign_in_email_invalid, composer)
                        val errorColor = y5.p_2.f
                        val errorSize = com.google.android.gms.internal.measurement.z3_2.w(12)
                        n7_2.b(errorText,
                            x3.c_2.G(modifier.fillMaxWidth(1.0f), 0.0f, 8f, 0.0f, 0.0f,
                                13), errorColor, errorSize, null, null, 0L, null, m7.k_2(3), 0L, 0, false, 0, 0, null, null, composer,
                            25008, 0, 261096)
                    } else {
                        // The else case opens an empty group with its own key. This lets the
                        // single endReplaceGroup below close either case.
                        composer.startReplaceGroup(-1603205110)
                    }
                    composer.endReplaceGroup()
                    // These two calls close the column first and then the outer box, matching the
                    // order in which they were opened.
                    composer.endNode()
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }

            2 -> {
                val tab = state as String
                val optionsState = model as OptionsState
                val onStructureChange = onAction as Function1<Any?, Any?>
                val onDetailsChange = cardState as Function1<Any?, Any?>
                val onStyleChange = uiState as Function1<Any?, Any?>
                val padding = p1 as androidx.compose.foundation.layout.PaddingValues
                val composer = p2 as androidx.compose.runtime.Composer
                var changed = p3 as Int
                // When bits 1 and 2 are both clear, the caller gave no stability information for
                // padding. The composer then records 4 if the instance changed or 2 if it did not.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changedInstance(padding)) 4 else 2
                }
                // 0x13 keeps bits 0, 1 and 4. The value 18 means padding is unchanged (2) plus bit
                // 4, and only then may the body skip. For example, a changed padding sets 4,
                // giving 20, so the body runs.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val columnModifier = x3.c_2.E(
                        x3.c_2.B(androidx.compose.ui.Modifier.fillMaxSize(), padding), 15f, 0.0f, 2)
                    val columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.Top, androidx.compose.ui.Alignment.Start, composer, 0)
                    val columnHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnContent = composer.materialize(columnModifier)
                    val nodeConstructor = q6.g_2.b
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    d5.t_2.D(composer, columnPolicy, q6.g_2.f)
                    d5.t_2.D(composer, columnLocals, q6.g_2.e)
                    d5.t_2.q(composer, columnHash, q6.g_2.g)
                    d5.t_2.z(composer, q6.g_2.h)
                    d5.t_2.D(composer, columnContent, q6.g_2.d)
                    val topWeight = 0.6f
                    // The weight must be greater than zero, and values above Float.MAX_VALUE are
                    // clamped. Since 0.6 passes both tests, it is used unchanged.
                    if (!(0.6f > 0.0)) {
                        y3.a_2.a("invalid weight; must be greater than zero")
                    }
                    val maxWeight = Float.MAX_VALUE
                    x3.c_2.g(composer, x3.a1_2(if (0.6f > Float.MAX_VALUE) Float.MAX_VALUE else topWeight, true))
                    // The tab string picks which part of optionsState.options to show and which
                    // callback goes with it. Each section has its own group key.
                    when (tab) {
                        "details" -> {
                            composer.startReplaceGroup(289488889)
                            OptionSectionsKt.DetailsSection(optionsState.options.details, onDetailsChange, composer, 0)
                            composer.endReplaceGroup()
                        }
                        "structure" -> {
                            composer.startReplaceGroup(289483127)
                            OptionSectionsKt.StructureSection(optionsState.options.structure, onStructureChange, composer, 0)
                            composer.endReplaceGroup()
                        }
                        "style" -> {
                            composer.startReplaceGroup(289494635)
                            OptionSectionsKt.StyleSection(optionsState.options.style, onStyleChange, composer, 0)
                            composer.endReplaceGroup()
                        }
                        else -> {
                            // An unknown tab opens an empty group, so only the two weighted
                            // elements are emitted.
                            composer.startReplaceGroup(380497249)
                            composer.endReplaceGroup()
                        }
                    }
                    // The same positive check and clamp are applied to 1.4, which also passes
                    // through unchanged.
                    if (!(1.4f > 0.0)) {
                        y3.a_2.a("invalid weight; must be greater than zero")
                    }
                    x3.c_2.g(composer, x3.a1_2(if (!(1.4f > Float.MAX_VALUE)) 1.4f else maxWeight, true))
                    // This closes the single column node opened above.
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            // This branch never reads the changed mask and has no skip path, so it runs its body
            // on every invocation.
            3 -> {
                val imageState = state as androidx.compose.runtime.MutableState<Any?>
                val boundsState: androidx.compose.runtime.State<Any?> = model as androidx.compose.runtime.MutableState<Any?>
                val scaleState = cardState as androidx.compose.runtime.MutableFloatState
                val firstState = uiState as androidx.compose.runtime.State<Any?>
                val secondState = onAction as androidx.compose.runtime.MutableState<Any?>
                val composer = p2 as androidx.compose.runtime.Composer
                // Reading imageState here subscribes the body to it. A null image only opens an
                // empty group, so nothing is shown.
                val image = imageState.getValue() as q.a_2?
                if (image == null) {
                    composer.startReplaceGroup(-854272627)
                } else {
                    composer.startReplaceGroup(-854272626)
                    // The bounds are read as an Offset, and its a value is passed on together with
                    // the current float scale.
                    val packedBounds = (boundsState.getValue() as androidx.compose.ui.geometry.Offset).a
                    val scale = scaleState.floatValue
                    var onDismiss = composer.rememberedValue()
                    if (onDismiss == androidx.compose.runtime.Composer.Empty) {
                        // The dismiss handler is built once with imageState and is not rebuilt
                        // later.
                        onDismiss = u0.f_2(imageState, 14)
                        composer.updateRememberedValue(onDismiss)
                    }
                    // Both composable lambdas are wrapped by l5.l_2.c under fixed keys with this
                    // composer. One shows the image through PreviewContentLambda, and the other
                    // gets firstState and secondState.
                    bd.s_2.a(packedBounds, scale, onDismiss as () -> Unit, l5.l_2.c(-963364565, PreviewContentLambda(image), composer),
                        l5.l_2.c(-106714422, r0.f_2(16, firstState, secondState), composer), composer, 28032)
                }
                // The single endReplaceGroup closes whichever of the two groups was opened above.
                composer.endReplaceGroup()
                Unit
            }

            else -> {
                val host = model as androidx.navigation.NavController
                val viewModel = onAction as CardScreenViewModel
                val editor = cardState as CardEditor
                val callback = uiState as () -> Unit
                val screenState: androidx.compose.runtime.State<Any?> = state as androidx.compose.runtime.MutableState<Any?>
                val composer = p2 as androidx.compose.runtime.Composer
                // screenState is read several times in this branch. Each read returns the current
                // CardScreenState, and the reads in composition subscribe the body to changes.
                val cardItem: CardItem? = (screenState.getValue() as CardScreenState).cardItem
                val empty = androidx.compose.runtime.Composer.Empty
                // The three cases are checked in order: a card present, then no card but a
                // message, then neither, which opens an empty group and shows nothing.
                if (cardItem != null) {
                    composer.startReplaceGroup(-1163002810)
                    val currentCard = (screenState.getValue() as CardScreenState).cardItem
                    val editable = (screenState.getValue() as CardScreenState).isEditable
                    // The back handler is a ViewModelActionLambda with code 7, and it is rebuilt
                    // when viewModel changes.
                    val viewModelChanged = composer.changed(viewModel)
                    var onBack = composer.rememberedValue()
                    if (viewModelChanged || onBack == empty) {
                        onBack = ViewModelActionLambda(viewModel, 7)
                        composer.updateRememberedValue(onBack)
                    }
                    val backAction = onBack as () -> Unit
                    // The editor is checked twice because each changed call records its own slot.
                    // That keeps the order of the following rememberedValue calls stable.
                    val editorChanged = composer.changed(editor)
                    var onInput = composer.rememberedValue()
                    if (editorChanged || onInput == empty) {
                        onInput = EditorInputLambda(editor, 0)
                        composer.updateRememberedValue(onInput)
                    }
                    val inputHandler = onInput as Function1<Any?, Any?>
                    val editorChangedAgain = composer.changed(editor)
                    var onEdit = composer.rememberedValue()
                    if (editorChangedAgain || onEdit == empty) {
                        onEdit = EditorCallbackLambda(editor, 1)
                        composer.updateRememberedValue(onEdit)
                    }
                    // When a card is present, CardDetailScreen receives the card, the editable
                    // flag, the rebuilt handlers, callback, host and viewModel.
                    CardDetailScreenKt.CardDetailScreen(host, currentCard, null, backAction, inputHandler, onEdit as (Any?, Any?, Any?, Any?) -> Unit, callback, null, null, null,
                        editable, null, null, null, viewModel, null, null, null, null, false, composer, 384, 0, 4159360)
                    composer.endReplaceGroup()
                } else {
                    // With no card, a non-null message is shown instead. That path uses back code
                    // 8 and passes editable as false.
                    if ((screenState.getValue() as CardScreenState).message != null) {
                        composer.startReplaceGroup(-1161734290)
                        val message = (screenState.getValue() as CardScreenState).message
                        val viewModelChanged = composer.changed(viewModel)
                        var onBack = composer.rememberedValue()
                        if (viewModelChanged || onBack == empty) {
                            onBack = ViewModelActionLambda(viewModel, 8)
                            composer.updateRememberedValue(onBack)
                        }
                        val backAction = onBack as () -> Unit
                        // These handlers have no change check, so DefaultInputLambda and
                        // ComponentCallbackLambda are each built once with code 10.
                        var onInput = composer.rememberedValue()
                        if (onInput == empty) {
                            onInput = DefaultInputLambda(10)
                            composer.updateRememberedValue(onInput)
                        }
                        val inputHandler = onInput as Function1<Any?, Any?>
                        var onEdit = composer.rememberedValue()
                        if (onEdit == empty) {
                            onEdit = ComponentCallbackLambda(10)
                            composer.updateRememberedValue(onEdit)
                        }
                        // The card argument is null here and message takes its place. All other
                        // optional arguments are null, as in the card case.
                        CardDetailScreenKt.CardDetailScreen(host, null, message, backAction, inputHandler, onEdit as (Any?, Any?, Any?, Any?) -> Unit, callback, null, null, null,
                            false, null, null, null, viewModel, null, null, null, null, false, composer, 221232, 0, 4161408)
                    } else {
                        composer.startReplaceGroup(-1254592248)
                    }
                    // This closes either the message group or the empty group opened in the else
                    // case.
                    composer.endReplaceGroup()
                }
                Unit
            }
        }
    }
}
