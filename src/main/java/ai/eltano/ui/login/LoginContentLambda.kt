/*
 * Implements three composable content bodies behind one Function3 that receives a layout scope, a
 * Composer and a changed bitmask, with the constructor used fixing variant. Variant 0 places a
 * VerificationCodeSheet in a box and wires remembered dismiss, code-submit and view-model
 * callbacks. Variant 1 builds a summary input column with a text field, a character counter, an
 * optional loading indicator and SummaryButtons. Variant 2 shows either an error text block or a
 * view made from a url, with progress feedback. Each body emits nodes straight through the
 * Composer and caches callbacks in remembered slots, so these calls must keep their order across
 * compositions.
 */
@file:Suppress("UNCHECKED_CAST")

package ai.eltano.ui.login

import ai.eltano.R
import ai.eltano.ui.detail.StatePairAction
import ai.eltano.ui.detail.StateViewFactory
import ai.eltano.ui.detail.components.StateCallback
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import b7.v0_2
import callbacks.ViewModelAction
import com.google.android.gms.internal.measurement.z3_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.State
import d5.x2_2
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import progress.FloatStateReader
import summary.SummarySingletons
import summary.SummaryUiState
import summarybuttons.SummaryButtons
import x3.j1_2
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.Typography
import ui.sheet.state.e8_2
import androidx.compose.material3.ColorScheme
import ui.sheet.state.f7_2
import ui.sheet.state.g0_2
import ui.sheet.state.h7_2
import ui.sheet.state.n7_2
import ui.sheet.state.s4_2

/**
 * Every constructor assigns all eight fields, and invoke casts them back to the types that
 * constructor stored, so a field's type depends on variant and pairing a variant with other field
 * types fails at the cast.
 */
class LoginContentLambda : Function3<Any?, Any?, Any?, Any?> {
  // Selects which of the three content bodies runs.
  val variant: Int

  /**
   * Holds AuthViewModel for variant 0, SummaryUiState for variant 1 and the MutableFloatState progress state
   * for variant 2.
   */
  val subject: Any?

  val flagState: MutableState

  /**
   * Together with extraValue, secondValue, thirdValue and fourthValue, this holds per-variant
   * inputs: variant 0 keeps its first, code, email and ui states plus device info; variant 1 keeps
   * four button actions plus the value-change callback; variant 2 keeps the error and message
   * states, the url and two further states handed to the view factory.
   */
  val firstValue: Any?

  val extraValue: Any?

  val secondValue: Any?

  val thirdValue: Any?

  val fourthValue: Any?

  constructor(
    viewModel: AuthViewModel,
    flagState: MutableState,
    firstState: MutableState,
    deviceInfo: DeviceInfo2,
    codeState: MutableState,
    emailState: MutableState,
    uiState: MutableState,
  ) {
    // Variant 0 keeps the view model together with the states the code sheet reads and writes.
    variant = 0
    subject = viewModel
    this.flagState = flagState
    firstValue = firstState
    extraValue = deviceInfo
    secondValue = codeState
    thirdValue = emailState
    fourthValue = uiState
  }

  /**
   * Each branch casts scopeArg, composerArg and changedArg itself because the scope type differs:
   * ColumnScope for variant 0 and j1_2 padding for the others.
   */
  override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
    // Composer.Empty is what rememberedValue returns for a slot not yet filled, so an identity
    // check against it separates the first composition from later ones.
    val empty = androidx.compose.runtime.Composer.Empty
    when (variant) {
      0 -> {
        val viewModel = subject as AuthViewModel
        val firstState = firstValue as MutableState
        val deviceInfo = extraValue as DeviceInfo2
        val codeState = secondValue as MutableState
        val emailState = thirdValue as MutableState
        val uiState: State = fourthValue as MutableState
        val sheetScope = scopeArg as androidx.compose.foundation.layout.ColumnScope
        val composer = composerArg as androidx.compose.runtime.Composer
        val changed = changedArg as Int
        // When the masked flags equal 16 and the composer allows skipping, skipToGroupEnd keeps
        // the previous output instead of rebuilding the sheet.
        if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
          // The sheet sits in a full-width box with a top-start measure policy; the node is
          // created while the composer is inserting and reused on recomposition, and the endNode
          // after the sheet closes it.
          val boxModifier = androidx.compose.foundation.layout.b_2.f(androidx.compose.ui.Modifier.fillMaxWidth(
            1.0f), 500f)
          val boxPolicy: MeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
          val keyHash = composer.compositeKeyHashCode.hashCode()
          val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
          val materialized = composer.materialize(boxModifier)
          val factory = q6.g_2.b
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(factory)
          } else {
            composer.useNode()
          }
          // The measure policy, composition-local map, key hash and materialized modifier are each
          // passed with the composer and their own q6.g_2 entry, in this order, before any child
          // is emitted.
          d5.t_2.D(composer, boxPolicy, q6.g_2.f)
          d5.t_2.D(composer, localMap, q6.g_2.e)
          d5.t_2.q(composer, keyHash, q6.g_2.g)
          d5.t_2.z(composer, q6.g_2.h)
          d5.t_2.D(composer, materialized, q6.g_2.d)
          // Remembered slots are read in a fixed sequence of dismiss action, code handler and
          // view-model action; reordering them or making one conditional would hand a cached
          // object to the wrong slot. The dismiss action pairing flagState and firstState is built
          // once and then kept.
          var dismissAction = composer.rememberedValue()
          if (dismissAction === empty) {
            dismissAction = StatePairAction(flagState, firstState, 2)
            composer.updateRememberedValue(dismissAction)
          }
          val onDismiss = dismissAction as () -> Unit
          // A different view model rebuilds the code handler so that it captures the new one;
          // deviceInfo and the two states are captured alongside it but are not compared.
          val viewModelChanged = composer.changed(viewModel)
          var codeHandler = composer.rememberedValue()
          if (viewModelChanged || codeHandler === empty) {
            codeHandler = CodeSubmitHandler(viewModel, deviceInfo, codeState, emailState)
            composer.updateRememberedValue(codeHandler)
          }
          val onCodeEntered = codeHandler as Function1<Any?, Any?>
          // Each changed call uses its own slot, so the view model is compared again for the third
          // callback rather than reusing the earlier result.
          val viewModelChangedAgain = composer.changed(viewModel)
          var viewModelAction = composer.rememberedValue()
          if (viewModelChangedAgain || viewModelAction === empty) {
            viewModelAction = ViewModelAction(7, viewModel, emailState)
            composer.updateRememberedValue(viewModelAction)
          }
          // isLoading is read from uiState during composition, which ties this body to that state,
          // so a change recomposes it and passes the new flag to the sheet.
          VerificationCodeSheet(0, onDismiss, onCodeEntered, viewModelAction as () -> Unit, 0,
            (uiState.value as LoginUiState).isLoading, composer, 48)
          // Closes the box opened before the sheet.
          composer.endNode()
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      1 -> {
        // Variant 1 reads state for the input text, the loading flag and the selection, and
        // receives the four actions and onValueChange from the caller.
        val state = subject as SummaryUiState
        val firstAction = firstValue as () -> Unit
        val secondAction = secondValue as () -> Unit
        val thirdAction = thirdValue as () -> Unit
        val fourthAction = fourthValue as () -> Unit
        val onValueChange = extraValue as Function1<Any?, Any?>
        val padding = scopeArg as j1_2
        val composer = composerArg as androidx.compose.runtime.Composer
        var changed = changedArg as Int
        // If the caller left the padding's change bits unset, changedInstance decides them: 4
        // marks a different padding object and 2 marks the same one.
        if ((changed and 6) == 0) {
          changed = changed or (if (composer.changedInstance(padding)) 4 else 2)
        }
        // A masked value of 18 marks the padding as unchanged, and in that case the composer may
        // skip the whole column.
        if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
          // The outer column starts from fillMaxSize combined with the padding, centres its
          // children horizontally and stacks them from the top.
          val columnModifier = x3.c_2.E(x3.c_2.B(androidx.compose.ui.Modifier.fillMaxSize(), padding), 15f, 0.0f, 2)
          val horizontal = androidx.compose.ui.Alignment.CenterHorizontally
          val vertical = androidx.compose.foundation.layout.Arrangement.Top
          val columnPolicy = x3.t_2.a(vertical, horizontal, composer, 48)
          val keyHash = composer.compositeKeyHashCode.hashCode()
          val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
          val materialized = composer.materialize(columnModifier)
          val factory = q6.g_2.b
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(factory)
          } else {
            composer.useNode()
          }
          val setMeasurePolicy = q6.g_2.f
          d5.t_2.D(composer, columnPolicy, setMeasurePolicy)
          val setLocalMap = q6.g_2.e
          d5.t_2.D(composer, localMap, setLocalMap)
          val setKeyHash = q6.g_2.g
          d5.t_2.q(composer, keyHash, setKeyHash)
          val setKeyHashOnInsert = q6.g_2.h
          d5.t_2.z(composer, setKeyHashOnInsert)
          val setModifier = q6.g_2.d
          d5.t_2.D(composer, materialized, setModifier)
          // The value 24 is shared by the title call, the input box modifier chain and the loading
          // indicator below, so changing it affects all three.
          val spacing = 24f
          val modifier = androidx.compose.ui.Modifier
          val title = h.o.i(modifier, spacing, composer, R.string.peronalized_summary_requirements, composer)
          val typography: x2_2 = e8_2.a
          // The value consumed through e8_2.a is cast to Typography; both the title style and the
          // counter style start from it.
          val baseStyle: v0_2 = (composer.consume(typography) as Typography).e
          val weight = f7.l_2.f
          val titleStyle = v0_2.a(baseStyle, 0L, z3_2.w(26), weight, null, 0L, null, 0, z3_2.w(34), null, null, 16646137)
          n7_2.b(title, modifier.fillMaxWidth(1.0f), 0L, 0L, null, null, 0L, null,
            m7.k_2(3), 0L, 0, false, 0, 0, null, titleStyle, composer, 48, 0, 130044)
          // The input area is a box holding an inner start-aligned column, and the two endNode
          // calls after the counter close them in reverse order.
          val boxModifier = x3.c_2.C(p3.l_2.f(androidx.compose.foundation.layout.b_2.g(ks.m_2.k(modifier, spacing, composer,
            modifier, 1.0f), 200f, 320f), y5.p_2.e, f4.e_2.a(20f)), 4f)
          val boxPolicy: MeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
          val boxKeyHash = composer.compositeKeyHashCode.hashCode()
          val boxLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
          val boxMaterialized = composer.materialize(boxModifier)
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(factory)
          } else {
            composer.useNode()
          }
          d5.t_2.D(composer, boxPolicy, setMeasurePolicy)
          d5.t_2.D(composer, boxLocalMap, setLocalMap)
          h.o.l(boxKeyHash, composer, setKeyHash, composer, setKeyHashOnInsert)
          d5.t_2.D(composer, boxMaterialized, setModifier)
          val innerPolicy = x3.t_2.a(vertical, androidx.compose.ui.Alignment.Start, composer, 0)
          val innerKeyHash = composer.compositeKeyHashCode.hashCode()
          val innerLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
          val innerMaterialized = composer.materialize(modifier)
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(factory)
          } else {
            composer.useNode()
          }
          d5.t_2.D(composer, innerPolicy, setMeasurePolicy)
          d5.t_2.D(composer, innerLocalMap, setLocalMap)
          h.o.l(innerKeyHash, composer, setKeyHash, composer, setKeyHashOnInsert)
          d5.t_2.D(composer, innerMaterialized, setModifier)
          val text = state.input.text
          val transparent = y5.p_2.i
          val colors: TextFieldColors = f7_2.c(transparent, transparent, 0L, transparent, transparent, 0L, composer, 2147477455)
          val fieldModifier = modifier.fillMaxWidth(1.0f)
          val columnScope = x3.w_2.a
          val weightedField = columnScope.b(fieldModifier, 1.0f, true)
          // The focus callback is built around flagState once, on first composition, and is
          // attached to the weighted field modifier, so a different flagState passed in later is
          // not picked up.
          var focusCallback = composer.rememberedValue()
          if (focusCallback === empty) {
            focusCallback = StateCallback(flagState, 13)
            composer.updateRememberedValue(focusCallback)
          }
          // The field is given state.input.text as its text and reports edits through
          // onValueChange; its placeholder comes from SummarySingletons.
          h7_2.a(text, onValueChange, w5.d_2.s(weightedField, focusCallback as Function1<Any?, Any?>), false, null,
            SummarySingletons.placeholderContent, null, null, null, false, 0, 0, null, colors, composer, 12582912, 0,
            4194168)
          // Character counter shown under the input, e.g. "120/1500".
          val counter = h.o.e(state.input.text.length, "/1500")
          val counterStyle = v0_2.a((composer.consume(typography) as Typography).l, y5.p_2.c, z3_2.w(12), null, null, 0L, null, 0,
            0L, null, null, 16777212)
          // The counter is aligned to the end of the inner column, under the field.
          val counterModifier = columnScope.a(modifier, androidx.compose.ui.Alignment.End)
          val smallSpacing = 8f
          n7_2.b(counter, x3.c_2.G(counterModifier, 0.0f, 0.0f, 12f, smallSpacing, 3), 0L, 0L, null, null, 0L, null, null,
            0L, 0, false, 0, 0, null, counterStyle, composer, 0, 0, 131068)
          // These close the inner column and then the box, mirroring the order in which they were
          // opened.
          composer.endNode()
          composer.endNode()
          x3.c_2.g(composer, columnScope.b(modifier, 1.0f, true))
          // Each branch opens a replace group with its own key, so when isLoading flips, the
          // composer swaps the loading content for an empty group instead of reusing its slots.
          if (state.isLoading) {
            composer.startReplaceGroup(-1840221998)
            s4_2.a(androidx.compose.foundation.layout.b_2.m(modifier, spacing), 0L, 2f, 0L, 0, 0.0f, composer, 390, 58)
            ks.m_2.v(modifier, smallSpacing, composer, false)
          } else {
            composer.startReplaceGroup(-1847114476)
            composer.endReplaceGroup()
          }
          // The buttons receive the current selection and the four actions in constructor order.
          SummaryButtons(state.selection, firstAction, secondAction, thirdAction, fourthAction,
            x3.c_2.G(modifier, 0.0f, 0.0f, 0.0f, 32f, 7), composer, 196608)
          // Closes the outer column opened at the start of this branch.
          composer.endNode()
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
      else -> {
        // Variant 2 reads flagState as the loading flag, progressState for how far loading has
        // got, and the error and message states for the failure text.
        val progressState = subject as MutableFloatState
        val errorState: State = firstValue as MutableState
        val messageState: State = secondValue as MutableState
        val url = extraValue as String
        val thirdState = thirdValue as MutableState
        val fourthState = fourthValue as MutableState
        val paddingValues = scopeArg as j1_2
        val composer = composerArg as androidx.compose.runtime.Composer
        var changed = changedArg as Int
        val center = androidx.compose.ui.Alignment.Center
        // This uses the same padding-bit handling as variant 1: unset bits are filled from
        // changedInstance before deciding whether to skip.
        if ((changed and 6) == 0) {
          changed = changed or (if (composer.changedInstance(paddingValues)) 4 else 2)
        }
        if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
          // The fillMaxSize modifier is kept in fill because the created view and the loading
          // overlay both reuse it.
          val fill: FillElement = androidx.compose.ui.Modifier.fillMaxSize()
          val columnModifier = x3.c_2.B(fill, paddingValues)
          val vertical = androidx.compose.foundation.layout.Arrangement.Top
          val columnPolicy = x3.t_2.a(vertical, androidx.compose.ui.Alignment.Start, composer, 0)
          val keyHash = composer.compositeKeyHashCode.hashCode()
          val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
          val materialized = composer.materialize(columnModifier)
          val factory = q6.g_2.b
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(factory)
          } else {
            composer.useNode()
          }
          val setMeasurePolicy = q6.g_2.f
          d5.t_2.D(composer, columnPolicy, setMeasurePolicy)
          val setLocalMap = q6.g_2.e
          d5.t_2.D(composer, localMap, setLocalMap)
          val setKeyHash = q6.g_2.g
          d5.t_2.q(composer, keyHash, setKeyHash)
          val setKeyHashOnInsert = q6.g_2.h
          d5.t_2.z(composer, setKeyHashOnInsert)
          val setModifier = q6.g_2.d
          d5.t_2.D(composer, materialized, setModifier)
          val loadingState: State = flagState
          val loading = loadingState.value as Boolean
          val modifier = androidx.compose.ui.Modifier
          // The progress element appears only while loading with progress above zero, and it reads
          // progress through a FloatStateReader that is built once. For example, loading at 0.4
          // shows it; loading at 0.0 shows nothing here and, when there is no error, shows the
          // centred overlay further down instead.
          if (loading && progressState.floatValue > 0.0f) {
            composer.startReplaceGroup(-908742924)
            var progressReader = composer.rememberedValue()
            if (progressReader === empty) {
              progressReader = FloatStateReader(progressState, 0)
              composer.updateRememberedValue(progressReader)
            }
            s4_2.c(progressReader as () -> Unit, modifier.fillMaxWidth(1.0f), 0L, 0L, 0, 0.0f,
              null, composer, 54, 124)
          } else {
            // The empty branch still opens a group with its own key, and both branches share the
            // endReplaceGroup below.
            composer.startReplaceGroup(-912240406)
          }
          composer.endReplaceGroup()
          // With the error flag set, no view is built: a weighted box centres a column holding a
          // fixed title string, coloured from the ColorScheme, and the text from messageState.
          if (errorState.value as Boolean) {
            composer.startReplaceGroup(-908488507)
            val fillWidth = modifier.fillMaxWidth(1.0f)
            if (!(1.0f > 0.0)) {
              y3.a_2.a("invalid weight; must be greater than zero")
            }
            val weighted = fillWidth.x0(x3.a1_2(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true))
            val boxPolicy: MeasurePolicy = x3.n_2.d(center, false)
            val boxKeyHash = composer.compositeKeyHashCode.hashCode()
            val boxLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val boxMaterialized = composer.materialize(weighted)
            composer.startReusableNode()
            if (composer.inserting) {
              composer.createNode(factory)
            } else {
              composer.useNode()
            }
            d5.t_2.D(composer, boxPolicy, setMeasurePolicy)
            d5.t_2.D(composer, boxLocalMap, setLocalMap)
            h.o.l(boxKeyHash, composer, setKeyHash, composer, setKeyHashOnInsert)
            d5.t_2.D(composer, boxMaterialized, setModifier)
            val errorPolicy = x3.t_2.a(vertical, androidx.compose.ui.Alignment.CenterHorizontally, composer, 48)
            val errorKeyHash = composer.compositeKeyHashCode.hashCode()
            val errorLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val errorMaterialized = composer.materialize(modifier)
            composer.startReusableNode()
            if (composer.inserting) {
              composer.createNode(factory)
            } else {
              composer.useNode()
            }
            d5.t_2.D(composer, errorPolicy, setMeasurePolicy)
            d5.t_2.D(composer, errorLocalMap, setLocalMap)
            h.o.l(errorKeyHash, composer, setKeyHash, composer, setKeyHashOnInsert)
            d5.t_2.D(composer, errorMaterialized, setModifier)
            val typography: x2_2 = e8_2.a
            val titleStyle: v0_2 = (composer.consume(typography) as Typography).f
            n7_2.b("\u52a0\u8f7d\u5931\u8d25", null, (composer.consume(g0_2.a) as ColorScheme).w, 0L, null, null, 0L, null,
              null, 0L, 0, false, 0, 0, null, titleStyle, composer, 6, 0, 131066)
            // The message is read during composition, so a new messageState value recomposes this
            // branch.
            val message = messageState.value as String
            val messageStyle: v0_2 = (composer.consume(typography) as Typography).k
            n7_2.b(message, x3.c_2.G(modifier, 0.0f, 8f, 0.0f, 0.0f, 13), 0L, 0L, null, null, 0L, null,
              m7.k_2(3), 0L, 0, false, 0, 0, null, messageStyle, composer, 48, 0, 130044)
            ks.m_2.p(composer, true, true, false)
          } else {
            // Without an error, a weighted top-start box holds the created view and, only during
            // zero-progress loading, a centred overlay on top of it.
            composer.startReplaceGroup(-907367764)
            val fillWidth = modifier.fillMaxWidth(1.0f)
            if (!(1.0f > 0.0)) {
              y3.a_2.a("invalid weight; must be greater than zero")
            }
            val weighted = fillWidth.x0(x3.a1_2(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true))
            val boxPolicy: MeasurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
            val boxKeyHash = composer.compositeKeyHashCode.hashCode()
            val boxLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val boxMaterialized = composer.materialize(weighted)
            composer.startReusableNode()
            if (composer.inserting) {
              composer.createNode(factory)
            } else {
              composer.useNode()
            }
            d5.t_2.D(composer, boxPolicy, setMeasurePolicy)
            d5.t_2.D(composer, boxLocalMap, setLocalMap)
            h.o.l(boxKeyHash, composer, setKeyHash, composer, setKeyHashOnInsert)
            d5.t_2.D(composer, boxMaterialized, setModifier)
            // Only the url is compared: a different url instance rebuilds the factory, while the
            // states given to it stay the ones captured when it was built.
            val urlChanged = composer.changedInstance(url)
            var viewFactory = composer.rememberedValue()
            if (urlChanged || viewFactory === empty) {
              viewFactory = StateViewFactory(url, thirdState, loadingState, errorState, fourthState, messageState,
                progressState, 1)
              composer.updateRememberedValue(viewFactory)
            }
            q7.j.b(viewFactory as Function1<Any?, Any?>, fill, null, composer, 48, 4)
            // Loading with progress exactly 0.0 adds a centred overlay over the view in its own
            // full-size box; once progress rises above zero, the element at the top of the column
            // is shown instead.
            if ((loadingState.value as Boolean) && progressState.floatValue == 0.0f) {
              composer.startReplaceGroup(-679974550)
              val overlayPolicy: MeasurePolicy = x3.n_2.d(center, false)
              val overlayKeyHash = composer.compositeKeyHashCode.hashCode()
              val overlayLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
              val overlayMaterialized = composer.materialize(fill)
              composer.startReusableNode()
              if (composer.inserting) {
                composer.createNode(factory)
              } else {
                composer.useNode()
              }
              d5.t_2.D(composer, overlayPolicy, setMeasurePolicy)
              d5.t_2.D(composer, overlayLocalMap, setLocalMap)
              h.o.l(overlayKeyHash, composer, setKeyHash, composer, setKeyHashOnInsert)
              d5.t_2.D(composer, overlayMaterialized, setModifier)
              s4_2.a(null, 0L, 0.0f, 0L, 0, 0.0f, composer, 0, 63)
              // Closes the overlay box inside its replace group.
              composer.endNode()
            } else {
              composer.startReplaceGroup(-690347925)
            }
            composer.endReplaceGroup()
            // Closes the weighted box, then the replace group of the non-error branch.
            composer.endNode()
            composer.endReplaceGroup()
          }
          // Closes the outer column.
          composer.endNode()
        } else {
          composer.skipToGroupEnd()
        }
        return Unit
      }
    }
  }

  /**
   * The loading flag comes first and is stored in flagState; the progress state becomes subject,
   * and the url is used only by the factory and its change check.
   */
  constructor(
    flagState: MutableState,
    progressState: MutableFloatState,
    errorState: MutableState,
    messageState: MutableState,
    url: String,
    thirdState: MutableState,
    fourthState: MutableState,
  ) {
    variant = 2
    this.flagState = flagState
    subject = progressState
    firstValue = errorState
    secondValue = messageState
    extraValue = url
    thirdValue = thirdState
    fourthValue = fourthState
  }

  /**
   * focusState is stored as flagState, and the remembered focus callback captures it on first
   * composition.
   */
  constructor(
    state: SummaryUiState,
    firstAction: () -> Unit,
    secondAction: () -> Unit,
    thirdAction: () -> Unit,
    fourthAction: () -> Unit,
    onValueChange: Function1<Any?, Any?>,
    focusState: MutableState,
  ) {
    variant = 1
    subject = state
    firstValue = firstAction
    secondValue = secondAction
    thirdValue = thirdAction
    fourthValue = fourthAction
    extraValue = onValueChange
    flagState = focusState
  }
}
