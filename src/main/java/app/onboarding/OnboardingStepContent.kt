/*
 * Holds the body of a composable lambda with two layouts, chosen by the mode that each secondary
 * constructor fixes: 0 for the name step, 1 for the speaker sheet. The constructors pack their
 * arguments into the generic first–sixth slots, and invoke casts them back in the same order, so
 * both sides must change together. In mode 0, three Animatable alphas drive separate blocks: text
 * from R.string.guide_step1_text, a field box node holding a bar and a text field, and a button
 * box holding the arrow image. The keyboard submit action and the arrow click both lead to
 * onContinue. Mode 1 forwards the selection and five callbacks to ParticipantsContent with a
 * padded full-width modifier.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.onboarding

import ai.eltano.R
import ai.eltano.ui.detail.ActionLambda
import ai.eltano.ui.detail.DetailSpeakerSelection
import ai.eltano.ui.detail.components.StateLambda
import ai.eltano.ui.detail.components.StringLambda
import app.speaker.ParticipantsContent
import ai.eltano.server.model.response.SpeakerListItem
import composejoin.ComposableCall
import androidx.compose.ui.text.TextStyle
import com.google.android.gms.internal.measurement.g5_2
import com.google.android.gms.internal.measurement.z3_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import ui.text.keyboard.f1_2
import ui.text.keyboard.g1_2
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.focus.FocusRequester as t_2
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.materialize
import ui.sheet.state.n7_2

/**
 * Mode 0 draws the name step of the onboarding (title, name field and continue arrow);
 * mode 1 draws the speaker sheet content.
 */
class OnboardingStepContent private constructor(
    val mode: Int,
    val first: Any?,
    val onValueChange: (String) -> Unit,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val onContinue: () -> Unit,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Sets mode 1 and places selection in first and the five callbacks in second to sixth. The
     * mode-1 branch later reads onValueChange back through an unchecked cast to (SpeakerListItem)
     * -> Unit.
     */
    constructor(
        selection: DetailSpeakerSelection,
        onValueChange: (String) -> Unit,
        second: Function1<*, *>,
        third: Function1<*, *>,
        fourth: Function1<*, *>,
        fifth: Function1<*, *>,
        sixth: Function1<*, *>,
        onContinue: () -> Unit,
    ) : this(1, selection, onValueChange, second, third, fourth, fifth, sixth, onContinue)

    /**
     * Sets mode 0 and stores, in slot order: welcomeAlpha in first, nameAlpha in second,
     * buttonAlpha in third, focusRequester in fourth, text in fifth and focusState in sixth. Note
     * that onValueChange and onContinue keep their named fields rather than these slots.
     */
    constructor(
        welcomeAlpha: Animatable<Float, AnimationVector1D>,
        nameAlpha: Animatable<Float, AnimationVector1D>,
        buttonAlpha: Animatable<Float, AnimationVector1D>,
        focusRequester: t_2,
        text: String,
        onContinue: () -> Unit,
        onValueChange: (String) -> Unit,
        focusState: MutableState<Boolean>,
    ) : this(0, welcomeAlpha, onValueChange, nameAlpha, buttonAlpha, focusRequester, text, focusState, onContinue)

    /**
     * The slots are typed Any?, so every cast back to a generic type such as Animatable<Float,
     * AnimationVector1D> or Function1 is unchecked. Only the raw class is verified at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?,
        changedArg: Any?,
    ): Any? {
        // Mode 0 comes only from the alpha constructor. The else branch covers mode 1 and any
        // other value the private constructor might receive.
        when (mode) {
            0 -> {
                // These casts mirror the second constructor's slot order. A String cast on the
                // wrong slot would throw ClassCastException, while the generic casts check only
                // the outer class.
                val welcomeAlpha = first as Animatable<Float, AnimationVector1D>
                val nameAlpha = second as Animatable<Float, AnimationVector1D>
                val buttonAlpha = third as Animatable<Float, AnimationVector1D>
                val focusRequester = fourth as t_2
                val text = fifth as String
                val focusState = sixth as MutableState<Any?>
                val scope = p1 as ColumnScope
                val composer = p2 as Composer
                var changed = changedArg as Int
                // If the caller left bits 1–2 at 0, changedInstance(scope) supplies them: 4 for
                // changed, 2 for unchanged.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changedInstance(scope)) 4 else 2
                }
                // Skipping is allowed only when the masked bits equal 18, meaning the scope is
                // marked unchanged, bit 16 is set and bit 0 is clear. In every other case the body
                // runs.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val spacing = 20f
                    val modifier = androidx.compose.ui.Modifier
                    val title = h.o.i(modifier, spacing, composer, R.string.guide_step1_text, composer)
                    val titleSize = z3_2.w(32)
                    val bold = FontWeight.Bold
                    val titleLineHeight = z3_2.w(48)
                    val colorsLocal = theme.ColorPalette.shapes
                    // composer.consume returns the current value of the theme.ColorPalette.shapes
                    // composition local. Its field i colors both this text and the input text
                    // further down.
                    val titleColor = (composer.consume(colorsLocal) as theme.ButtonColors).i
                    val horizontalPadding = 32f
                    // welcomeAlpha.value is read during composition, and an Animatable's value is
                    // snapshot state. Each animation step that changes it therefore recomposes
                    // this block.
                    n7_2.b(
                        title,
                        v5.g_2.a(x3.c_2.E(modifier, horizontalPadding, 0.0f, 2), (welcomeAlpha.value as Number).toFloat()),
                        titleColor,
                        titleSize,
                        null,
                        bold,
                        0L,
                        null,
                        null,
                        titleLineHeight,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        1597440,
                        48,
                        260008,
                    )
                    // nameAlpha.value is read the same way, so the whole field box follows the
                    // second animation independently of the welcome text.
                    val fieldModifier =
                        v5.g_2.a(
                            x3.c_2.E(ks.m_2.k(modifier, spacing, composer, modifier, 1.0f), horizontalPadding, 0.0f, 2),
                            (nameAlpha.value as Number).toFloat(),
                        )
                    // The value 52 is reused as the argument for the arrow's modifier in the
                    // button box.
                    val fieldHeight = 52f
                    val fieldBackground =
                        p3.l_2.f(
                            v5.g_2.b(androidx.compose.foundation.layout.b_2.f(fieldModifier, fieldHeight), f4.e_2.a(15)),
                            (composer.consume(colorsLocal) as theme.ButtonColors).a,
                            androidx.compose.ui.graphics.RectangleShape,
                        )

                    // Field box node
                    val fieldPolicy = x3.n_2.d(androidx.compose.ui.Alignment.CenterStart, false)
                    // The key hash and local map are captured before startReusableNode. They
                    // describe the composition position of this box and are handed to the node
                    // through the q6.g_2 members.
                    val fieldKeyHash = composer.compositeKeyHashCode.hashCode()
                    val fieldLocalMap = composer.currentCompositionLocalMap
                    // Composer.materialize resolves any composed modifier elements in
                    // fieldBackground against this composer before the node receives them.
                    val fieldBoxModifier = composer.materialize(fieldBackground)
                    val nodeFactory = q6.g_2.b
                    // startReusableNode opens a node that stays open while the bar and the text
                    // field are emitted, so both become children of this box. endNode must follow
                    // after them.
                    composer.startReusableNode()
                    // When inserting, as on first composition, a new node is created from
                    // q6.g_2.b. Otherwise the existing node is reused via useNode.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // The five q6.g_2 members read here are reused in the same order for the
                    // button box below, together with the same nodeFactory.
                    val setMeasurePolicy = q6.g_2.f
                    d5.t_2.D(composer, fieldPolicy, setMeasurePolicy)
                    val setLocalMap = q6.g_2.e
                    d5.t_2.D(composer, fieldLocalMap, setLocalMap)
                    val setKeyHash = q6.g_2.g
                    d5.t_2.q(composer, fieldKeyHash, setKeyHash)
                    val applyKeyHash = q6.g_2.h
                    d5.t_2.z(composer, applyKeyHash)
                    val setModifier = q6.g_2.d
                    d5.t_2.D(composer, fieldBoxModifier, setModifier)

                    val barModifier = x3.c_2.G(modifier, 14f, 0.0f, 0.0f, 0.0f, 14)
                    val barWidth = 2f
                    // The bar takes ButtonColors.g, the same field used for the cursor brush, so
                    // the bar and the cursor change color together.
                    x3.n_2.a(
                        p3.l_2.f(
                            androidx.compose.foundation.layout.b_2.f(androidx.compose.foundation.layout.b_2.q(barModifier, barWidth), 18f),
                            (composer.consume(colorsLocal) as theme.ButtonColors).g,
                            f4.e_2.a(barWidth),
                        ),
                        composer,
                        0,
                    )
                    val inputModifier =
                        w5.d_2.j(
                            x3.c_2.G(modifier.fillMaxWidth(1.0f), 24f, 0.0f, 16f, 0.0f, 10),
                            focusRequester,
                        )
                    // No change key guards this slot, so the StateLambda stays the instance built
                    // on first composition.
                    var onFocusChanged = composer.rememberedValue()
                    val empty = Composer.Empty
                    // This lambda is built only when the slot holds Composer.Empty and has no change
                    // key, so the first focusState passed in stays captured.
                    if (onFocusChanged === empty) {
                        onFocusChanged = StateLambda(focusState, 8)
                        composer.updateRememberedValue(onFocusChanged)
                    }
                    val focusModifier = w5.d_2.s(inputModifier, onFocusChanged as Function1<*, *>)
                    val inputFontSize = 16.sp
                    val inputColor = (composer.consume(colorsLocal) as theme.ButtonColors).i
                    // The ButtonColors fields are Longs. toULong converts the bit pattern
                    // unchanged into the value that Color wraps.
                    val inputStyle = TextStyle(color = Color(inputColor.toULong()), fontSize = inputFontSize)
                    val cursorBrush = SolidColor(Color((composer.consume(colorsLocal) as theme.ButtonColors).g.toULong()))
                    val keyboardOptions = g1_2(0, 7, 119)
                    // Both changedInstance calls run because `or` does not short-circuit. A new
                    // text or onContinue rebuilds the submit handler, so it never tests stale
                    // text.
                    val textChanged = composer.changedInstance(text)
                    val changedAny = textChanged or composer.changedInstance(onContinue)
                    var onSubmit = composer.rememberedValue()
                    if (changedAny || onSubmit === empty) {
                        // Mode 0 calls onContinue only when text.isBlank() is false, which is the
                        // same test that enables the arrow.
                        onSubmit = SubmitActionHandler(text, onContinue, 0)
                        composer.updateRememberedValue(onSubmit)
                    }
                    val keyboardActions = f1_2(onSubmit as Function1<*, *>, null, null, 62)
                    // A new StringLambda capturing the current text is created on every run of
                    // this branch and passed with the fixed key 910073934.
                    val decoration = l5.l_2.c(910073934, StringLambda(text, 3), composer)
                    // g4.w_2.b receives the current text together with onValueChange, the focus
                    // modifier built from focusRequester, the keyboard options and actions, and
                    // the decoration. It is emitted inside the open field box.
                    g4.w_2.b(
                        text,
                        onValueChange,
                        focusModifier,
                        false,
                        inputStyle,
                        keyboardOptions,
                        keyboardActions,
                        true,
                        0,
                        0,
                        null,
                        null,
                        null,
                        cursorBrush,
                        decoration,
                        composer,
                        102236160,
                        196608,
                        15896,
                    )
                    // This closes the node opened by startReusableNode for the field box. Without
                    // it the weighted call and the button box would nest inside the field.
                    composer.endNode()
                    // weight is a ColumnScope member, so with(scope) is needed to build the
                    // modifier passed to x3.c_2.g.
                    x3.c_2.g(composer, with(scope) { modifier.weight(1.0f) })

                    // Continue button box node
                    val buttonRowModifier =
                        v5.g_2.a(
                            x3.c_2.E(modifier.fillMaxWidth(1.0f), horizontalPadding, 0.0f, 2),
                            (buttonAlpha.value as Number).toFloat(),
                        )
                    // The field box uses CenterStart, while this box uses CenterEnd.
                    val buttonPolicy = x3.n_2.d(androidx.compose.ui.Alignment.CenterEnd, false)
                    // The key hash is read again here because the composition position has moved
                    // past the field box.
                    val buttonKeyHash = composer.compositeKeyHashCode.hashCode()
                    val buttonLocalMap = composer.currentCompositionLocalMap
                    val buttonBoxModifier = composer.materialize(buttonRowModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    d5.t_2.D(composer, buttonPolicy, setMeasurePolicy)
                    d5.t_2.D(composer, buttonLocalMap, setLocalMap)
                    // h.o.l receives the same key hash setter and apply member that the field box
                    // passed to separate d5.t_2 calls.
                    h.o.l(buttonKeyHash, composer, setKeyHash, composer, applyKeyHash)
                    d5.t_2.D(composer, buttonBoxModifier, setModifier)
                    val arrow = g5_2.A(R.drawable.ic_onboarding_arrow_right, composer, 0)
                    // The arrow is drawn at 1.0 when text.isBlank() is false and at 0.2
                    // otherwise. enabled uses the same test, so a dimmed arrow is always a
                    // disabled one.
                    val arrowAlpha = if (!text.isBlank()) 1.0f else 0.2f
                    // fieldHeight (52) is passed to b_2.m for the arrow.
                    val arrowModifier = v5.g_2.b(androidx.compose.foundation.layout.b_2.m(modifier, fieldHeight), f4.e_2.a)
                    val enabled = !text.isBlank()
                    // The arrow's click lambda captures only onContinue, so text is not a key.
                    // Blank text is handled by the enabled flag passed next to it.
                    val continueChanged = composer.changedInstance(onContinue)
                    var onArrowClick = composer.rememberedValue()
                    // This is rebuilt when onContinue changes or on first composition. Otherwise
                    // the remembered ActionLambda keeps its identity across recompositions.
                    if (continueChanged || onArrowClick === empty) {
                        onArrowClick = ActionLambda(onContinue as () -> Unit, 15)
                        composer.updateRememberedValue(onArrowClick)
                    }
                    // arrowAlpha is passed separately from the modifier, so the dimming follows
                    // the text test even while buttonAlpha animates the whole box.
                    p3.l_2.c(
                        arrow,
                        "Continue",
                        p3.l_2.m(arrowModifier, enabled, null, onArrowClick as () -> Unit, 14),
                        null,
                        null,
                        arrowAlpha,
                        composer,
                        56,
                        88,
                    )
                    ks.m_2.o(composer, true, modifier, spacing, composer)
                } else {
                    // skipToGroupEnd leaves the previously emitted nodes in place without running
                    // any of the calls above.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Slots second to sixth are cast to Function1<Any?, Unit>. This matches the first
                // constructor, which accepts them as Function1<*, *>.
                val selection = first as DetailSpeakerSelection
                val secondCallback = second as Function1<Any?, Unit>
                val thirdCallback = third as Function1<Any?, Unit>
                val fourthCallback = fourth as Function1<Any?, Unit>
                val fifthCallback = fifth as Function1<Any?, Unit>
                val sixthCallback = sixth as Function1<Any?, Unit>
                val composer = p2 as Composer
                val changed = changedArg as Int
                // p1 is not read in this mode, so no scope bits are computed. Skipping depends
                // only on the mask 0x11 being exactly 16.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val fullWidth = androidx.compose.ui.Modifier.fillMaxWidth(1.0f)
                    val padding = 20f
                    // Starting from full width, three nested x3.c_2 calls all use 20, passing flag
                    // values 13, 2 and 7.
                    val sheetModifier =
                        x3.c_2.G(
                            x3.c_2.E(x3.c_2.G(fullWidth, 0.0f, padding, 0.0f, 0.0f, 13), padding, 0.0f, 2),
                            0.0f,
                            0.0f,
                            0.0f,
                            padding,
                            7,
                        )
                    // onValueChange and onContinue come from the named fields rather than the
                    // slots. onValueChange is passed as (SpeakerListItem) -> Unit, the type
                    // ParticipantsContent expects.
                    ComposableCall.call(composer) { ParticipantsContent(
                        selection,
                        onValueChange as (SpeakerListItem) -> Unit,
                        secondCallback,
                        thirdCallback,
                        fourthCallback,
                        fifthCallback,
                        sixthCallback,
                        onContinue as () -> Unit,
                        sheetModifier,
                    ) }
                } else {
                    composer.skipToGroupEnd()
                }
                // invoke returns Unit in both modes because Function3 requires an Any? result.
                return Unit
            }
        }
    }
}
