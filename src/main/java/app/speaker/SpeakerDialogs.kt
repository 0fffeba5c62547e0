/*
 * Compose UI for managing speakers, written directly against the Composer: a tappable speaker row,
 * a sheet for entering a speaker count, and sheets for renaming and merging speakers. Every
 * function follows the same cycle. It opens a restart group with a fixed key and folds
 * per-parameter change bits into flags. When nothing changed it skips to the group end; otherwise
 * it emits layout nodes and their children. It then stores a restart object on the scope that
 * endRestartGroup returns. Local state sits in remembered slots that are read back in call order.
 * The sheet functions pass their arguments to content lambdas built with integer selectors.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.speaker
import composejoin.h
import composejoin.k
import composejoin.l

import ai.eltano.R
import ai.eltano.server.model.response.SpeakerListItem
import ai.eltano.ui.component.ButtonContentLambda
import ai.eltano.ui.component.ComponentComposables
import ai.eltano.ui.component.ConfirmActionContent
import ai.eltano.ui.component.ContentLambda
import ai.eltano.ui.detail.DetailButtonContent
import ai.eltano.ui.detail.components.KeyboardActionLambda
import ai.eltano.ui.detail.components.StateUpdateLambda
import ai.eltano.ui.login.DelayedActionCoroutine
import androidx.compose.ui.text.TextStyle
import callbacks.ClickCallback
import com.google.android.gms.internal.measurement.z3_2
import composables.IndexedComposableContent
import androidx.compose.runtime.MutableState
import d5.l0_2
import androidx.compose.runtime.Composer
import d5.t_2
import ui.text.keyboard.f1_2
import ui.text.keyboard.g1_2
import ii.t1_2
import lambdas.IndexedComposableLambda
import app.eltano.coroutines.l_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import recompose.RecomposeLambda
import statecallbacks.StateCallback
import theme.ColorPalette
import theme.LocalColorPalette
import x3.n_2
import y5.p_2
import y5.w_2
import androidx.compose.material3.Typography
import ui.sheet.state.e8_2
import ui.sheet.state.f7_2
import ui.sheet.state.h7_2
import ui.sheet.state.n7_2
import ui.sheet.state.p3_2
import ui.sheet.state.u4_2
import androidx.compose.foundation.layout.fillMaxWidth

object SpeakerDialogs {
    /**
     * Each cached lambda is created once by composableLambdaInstance with a fixed key and tracked
     * set to false. It wraps an IndexedComposableLambda or IndexedComposableContent built with an
     * integer argument. The same instance can then be passed to composables instead of being
     * rebuilt on each recomposition.
     */
    @JvmField
    val cachedLambda0 = androidx.compose.runtime.internal.composableLambdaInstance(1376886368, false, IndexedComposableLambda(16))

    @JvmField
    val cachedLambda1 = androidx.compose.runtime.internal.composableLambdaInstance(2104327572, false, IndexedComposableContent(18))

    @JvmField
    val cachedLambda2 = androidx.compose.runtime.internal.composableLambdaInstance(-648367755, false, IndexedComposableContent(19))

    @JvmField
    val cachedLambda3 = androidx.compose.runtime.internal.composableLambdaInstance(-1312360073, false, IndexedComposableContent(20))

    /**
     * cachedLambda4 is the one passed by mergeContent into a slot of the dialog it builds with
     * u4_2.a.
     */
    @JvmField
    val cachedLambda4 = androidx.compose.runtime.internal.composableLambdaInstance(-1435559428, false, IndexedComposableLambda(17))

    @JvmField
    val cachedLambda5 = androidx.compose.runtime.internal.composableLambdaInstance(1252899446, false, IndexedComposableContent(21))

    @JvmField
    val cachedLambda6 = androidx.compose.runtime.internal.composableLambdaInstance(-304043413, false, IndexedComposableLambda(18))

    @JvmField
    val cachedLambda7 = androidx.compose.runtime.internal.composableLambdaInstance(-1580918783, false, IndexedComposableLambda(19))

    @JvmField
    val cachedLambda8 = androidx.compose.runtime.internal.composableLambdaInstance(-1813034724, false, IndexedComposableLambda(20))

    @JvmField
    val cachedLambda9 = androidx.compose.runtime.internal.composableLambdaInstance(658326214, false, IndexedComposableContent(22))

    @JvmField
    val cachedLambda10 = androidx.compose.runtime.internal.composableLambdaInstance(1815858504, false, IndexedComposableContent(23))

    @JvmField
    val cachedLambda11 = androidx.compose.runtime.internal.composableLambdaInstance(2141795341, false, IndexedComposableLambda(21))

    @JvmField
    val cachedLambda12 = androidx.compose.runtime.internal.composableLambdaInstance(-173799595, false, IndexedComposableContent(24))

    @JvmField
    val cachedLambda13 = androidx.compose.runtime.internal.composableLambdaInstance(1736018110, false, IndexedComposableContent(25))

    /**
     * Draws one speaker as a box nested in a box, with the speaker's name as text. onSpeakerClick
     * goes to l_2.m twice: once on the outer row modifier and once on the text modifier.
     */
    @JvmStatic
    fun showSpeakerItem(item: SpeakerListItem, onSpeakerClick: () -> Unit, composer: Composer, changed: Int) {
        // The group key must stay constant and unique to this function so the slot table can match
        // the content emitted in the previous composition.
        composer.startRestartGroup(-53143294)
        // Each parameter takes three bits of the mask: item uses bits 1 to 3 and onSpeakerClick
        // uses bits 4 to 6. Here 4 or 32 marks a changed value and 2 or 16 an unchanged one. Bits
        // the caller already set in changed are kept by the or.
        val flags = changed or (if (composer.changedInstance(item)) 4 else 2) or (if (composer.changed(onSpeakerClick)) 32 else 16)
        // Masking with 0x13 keeps the force bit and the unchanged bit of each parameter. For
        // example, with changed = 0 and both arguments equal, flags is 18 and the test is false,
        // so the body is skipped whenever the composer allows skipping.
        if (composer.shouldExecute((flags and 0x13) != 18, flags and 1)) {
            val base = Modifier
            val rowHeight = androidx.compose.foundation.layout.b_2.f(base, 47f)
            // The same 14f is passed to f4.e_2.a for every shape in this item (outer box, inner
            // box, text and border), so changing it here changes all four together.
            val cornerRadius = 14f
            val clickableRow = l_2.m(v5.g_2.b(rowHeight, f4.e_2.a(cornerRadius)), false, null, onSpeakerClick, 15)
            val noPadding = 0f
            val outerModifier = x3.c_2.E(clickableRow, noPadding, 0f, 2)
            val topStart = androidx.compose.ui.Alignment.TopStart
            val outerPolicy = n_2.d(topStart, false)
            val outerHash = composer.compositeKeyHashCode.hashCode()
            val outerLocals = composer.currentCompositionLocalMap
            val outerMaterialized = composer.materialize(outerModifier)
            val constructor = q6.g_2.b
            // Nodes are emitted in a fixed pattern. startReusableNode comes first, then createNode
            // on first insertion or useNode when reusing. Next the measure policy, local map, key
            // hash and materialized modifier are applied through the q6.g_2 setters. Each start
            // needs exactly one endNode further down.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = q6.g_2.f
            t_2.D(composer, outerPolicy, setMeasurePolicy)
            val setLocals = q6.g_2.e
            t_2.D(composer, outerLocals, setLocals)
            val setCompositeKeyHash = q6.g_2.g
            t_2.q(composer, outerHash, setCompositeKeyHash)
            val applyHash = q6.g_2.h
            t_2.z(composer, applyHash)
            val setModifier = q6.g_2.d
            t_2.D(composer, outerMaterialized, setModifier)
            val center = androidx.compose.ui.Alignment.Center
            val boxScope = x3.r.a
            // The inner modifier is aligned to Center through boxScope, so it belongs inside the
            // outer node opened above and must be emitted before that node is closed.
            val innerModifier = x3.c_2.C(v5.g_2.b(boxScope.a(base, center), f4.e_2.a(cornerRadius)), noPadding)
            val innerPolicy = n_2.d(topStart, false)
            val innerHash = composer.compositeKeyHashCode.hashCode()
            val innerLocals = composer.currentCompositionLocalMap
            val innerMaterialized = composer.materialize(innerModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            t_2.D(composer, innerPolicy, setMeasurePolicy)
            t_2.D(composer, innerLocals, setLocals)
            h.o.l(innerHash, composer, setCompositeKeyHash, composer, applyHash)
            t_2.D(composer, innerMaterialized, setModifier)
            val speakerName = item.name
            // The name text builds its own modifier chain on the same base, Center alignment and
            // shape. onSpeakerClick is passed to it again, then 22f and 13f, and finally the 1f
            // border from l_2.a.
            val textModifier = x3.c_2.D(
                l_2.m(v5.g_2.b(boxScope.a(base, center), f4.e_2.a(cornerRadius)), false, null, onSpeakerClick, 15),
                22f,
                13f
            )
            val border = l_2.a(w_2.c(438049567), 1f)
            val shape = f4.e_2.a(cornerRadius)
            val borderedModifier = l_2.i(textModifier, border.a, border.b, shape)
            // The text style starts from the k style of the Typography read from e8_2.a. It is
            // then overridden with z3_2.w(15) and fontWeight.
            val bodyStyle = (composer.consume(e8_2.a) as Typography).k
            val fontWeight = f7.l_2.e
            val textStyle = v0_2.a(bodyStyle, 0L, z3_2.w(15), fontWeight, null, 0L, null, 0, 0L, null, null, 16777209)
            n7_2.b(
                speakerName, borderedModifier, w_2.d(4280032031L), 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                null, textStyle, composer, 384, 0, 131064
            )
            // The first endNode closes the inner box and the second closes the outer one; dropping
            // either would leave the node stack unbalanced.
            composer.endNode()
            composer.endNode()
        } else {
            // When the body is skipped, skipToGroupEnd keeps the nodes emitted in the previous
            // composition.
            composer.skipToGroupEnd()
        }
        // The restart object is built from the caller's changed value rather than from flags,
        // together with the same arguments and selector 0.
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.d = SpeakerLambda(changed, 0, item, onSpeakerClick)
        }
    }

    /**
     * Shows a sheet for typing a speaker count. Remembered slots hold the typed text, a focus
     * flag, a cached validity result, a FocusRequester and an effect object. These are all handed
     * to SpeakerCountSheetContent together with onCountSelected and onDismiss.
     */
    @JvmStatic
    fun showSpeakerCountDialog(onCountSelected: Function1<Int, Unit>, onDismiss: () -> Unit, composer: Composer, changed: Int) {
        composer.startRestartGroup(-69929636)
        // Both callbacks are checked with changed, which compares by equals, so an equal lambda
        // instance counts as unchanged. onCountSelected takes bits 1 to 3 and onDismiss takes bits
        // 4 to 6.
        val flags = changed or (if (composer.changed(onCountSelected)) 4 else 2) or (if (composer.changed(onDismiss)) 32 else 16)
        if (composer.shouldExecute((flags and 0x13) != 18, flags and 1)) {
            val sheetState = p3_2.f(null, composer, 6, 2)
            // Remembered values are read back in call order, so the five rememberedValue reads
            // here must keep their order and none may become conditional. Otherwise a read would
            // get another slot's object and the cast after it would fail.
            var countCache = composer.rememberedValue()
            val empty = Composer.Empty
            if (countCache === empty) {
                // The text starts empty, so validity starts false until a number is typed.
                countCache = t_2.w("")
                composer.updateRememberedValue(countCache)
            }
            @Suppress("UNCHECKED_CAST")
            val countText = countCache as androidx.compose.runtime.MutableState<String>
            var focusCache = composer.rememberedValue()
            if (focusCache === empty) {
                focusCache = t_2.w(false)
                composer.updateRememberedValue(focusCache)
            }
            @Suppress("UNCHECKED_CAST")
            val isFocused = focusCache as androidx.compose.runtime.MutableState<Boolean>
            // changedInstance compares by identity, so validity is recomputed whenever the text
            // state holds a different string object; otherwise the cached Boolean is read back
            // from its slot.
            val countChanged = composer.changedInstance(countText.value)
            var validCache = composer.rememberedValue()
            if (countChanged || validCache === empty) {
                // A count is accepted only when it parses to a number from 1 to 20
                val count = countText.value.toIntOrNull()
                // For example, "7" parses to 7 and gives true. "0" and "21" parse but fall outside
                // the range and give false. "" and "abc" give null and therefore false.
                validCache = count != null && count in 1..20
                composer.updateRememberedValue(validCache)
            }
            val isCountValid = validCache as Boolean
            var focusRequesterCache = composer.rememberedValue()
            if (focusRequesterCache === empty) {
                // The FocusRequester is created once and kept across recompositions, so the effect
                // object and the sheet content share the same instance.
                focusRequesterCache = androidx.compose.ui.focus.FocusRequester()
                composer.updateRememberedValue(focusRequesterCache)
            }
            val focusRequester = focusRequesterCache as androidx.compose.ui.focus.FocusRequester
            // Reading isFocused.value here makes this function recompose whenever the focus flag
            // is written.
            ComponentComposables.FocusEffect(isFocused.value, false, null, composer, 0, 6)
            var effectCache = composer.rememberedValue()
            if (effectCache === empty) {
                // DelayedActionCoroutine is built once around focusRequester and remembered. It is
                // then cast to a two-argument function and passed to l0_2.d with the key Unit,
                // which never changes between recompositions.
                effectCache = DelayedActionCoroutine(focusRequester, null, 1)
                composer.updateRememberedValue(effectCache)
            }
            @Suppress("UNCHECKED_CAST")
            val focusEffect = effectCache as Function2<Any?, Any?, Any?>
            l0_2.d(composer, Unit, focusEffect)
            // Unlike the rename and merge sheets, this container color is the background read from
            // LocalColorPalette.
            val containerColor = (composer.consume(LocalColorPalette) as ColorPalette).background
            val cornerRadius = 20f
            // onDismiss is the first argument, so (flags shr 3) and 0xe moves its change bits from
            // bits 4 to 6 down to bits 1 to 3. A changed onDismiss sets 32, which becomes 4. The
            // shape gets 20f for two corners and 0f for the other two.
            p3_2.a(
                onDismiss, null, sheetState, 0f, false, f4.e_2.c(cornerRadius, cornerRadius, 0f, 0f, 12), containerColor,
                0L, 0f, 0L, null, null, null,
                l5.l_2.c(
                    -1615399238,
                    SpeakerCountSheetContent(onCountSelected, isCountValid, onDismiss, focusRequester, countText, isFocused),
                    composer
                ),
                composer, (flags shr 3) and 0xe, 3078, 7066
            )
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            // RecomposeLambda gets selector 29, the caller's changed value and both callbacks.
            scope.d = RecomposeLambda(changed, 29, onCountSelected, onDismiss)
        }
    }

    /**
     * Opens a sheet around SpeakerSheetContent with selector 0, giving it the speaker, the list
     * and onConfirm. onDismiss goes only to p3_2.a, not to the content.
     */
    @JvmStatic
    fun renameSpeakerDialog(
        speaker: SpeakerListItem,
        existingSpeakers: List<SpeakerListItem>,
        onConfirm: Function2<Any?, Any?, Unit>,
        onDismiss: () -> Unit,
        composer: Composer,
        changed: Int
    ) {
        composer.startRestartGroup(-1730560461)
        // The four parameters take bits 1 to 3, 4 to 6, 7 to 9 and 10 to 12. 0x493 keeps the force
        // bit plus each unchanged bit, and 1170 is 2 + 16 + 128 + 1024, the value when all four
        // are unchanged.
        val flags = changed or (if (composer.changedInstance(speaker)) 4 else 2) or (if (composer.changed(existingSpeakers)) 32 else 16) or
            (if (composer.changed(onConfirm)) 256 else 128) or (if (composer.changed(onDismiss)) 2048 else 1024)
        if (composer.shouldExecute((flags and 0x493) != 1170, flags and 1)) {
            val sheetState = p3_2.f(null, composer, 6, 2)
            val containerColor = p_2.e
            val cornerRadius = 20f
            // (flags shr 9) and 0xe moves onDismiss's bits 10 to 12 down to the first slot, since
            // onDismiss is the first argument of p3_2.a. For example, 2048 for a changed onDismiss
            // becomes 4.
            p3_2.a(
                onDismiss, null, sheetState, 0f, false, f4.e_2.c(cornerRadius, cornerRadius, 0f, 0f, 12), containerColor,
                0L, 0f, 0L, null, null, null,
                l5.l_2.c(83547157, SpeakerSheetContent(speaker, existingSpeakers, onConfirm, 0), composer), composer,
                ((flags shr 9) and 0xe) or 0x180000, 3078, 7066
            )
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            // The same SpeakerSheetRestart class is used by showMergeSpeakerDialog; the only
            // difference is the last argument, 0 here and 1 there.
            scope.d = SpeakerSheetRestart(speaker, existingSpeakers, onConfirm, onDismiss, changed, 0)
        }
    }

    /**
     * Lays out a column holding a row with a confirm button, a text field for the new name and,
     * for the user's own speaker, a hint. The field text lives in remembered state seeded from
     * speaker.name. The trimmed text is checked against speaker.name and the names in
     * existingSpeakers to give canConfirm, which is passed to the button, its content and the
     * keyboard action.
     */
    @JvmStatic
    fun renameContent(
        speaker: SpeakerListItem,
        existingSpeakers: List<SpeakerListItem>,
        onConfirm: Function2<Any?, Any?, Unit>,
        modifier: Modifier,
        composer: Composer,
        changed: Int
    ) {
        composer.startRestartGroup(-1701745693)
        val flags = changed or (if (composer.changedInstance(speaker)) 4 else 2) or (if (composer.changed(existingSpeakers)) 32 else 16) or
            (if (composer.changed(onConfirm)) 256 else 128)
        if (composer.shouldExecute((flags and 0x493) != 1170, flags and 1)) {
            val id = speaker.id
            val name = speaker.name
            // The name state is keyed on both id and name. When either changes, the typed text is
            // discarded and a new state object seeded from speaker.name takes its place.
            val speakerChanged = composer.changed(id) or composer.changedInstance(name)
            var nameCache = composer.rememberedValue()
            val empty = Composer.Empty
            if (speakerChanged || nameCache === empty) {
                nameCache = t_2.w(speaker.name)
                composer.updateRememberedValue(nameCache)
            }
            @Suppress("UNCHECKED_CAST")
            val nameText = nameCache as androidx.compose.runtime.MutableState<String>
            var focusCache = composer.rememberedValue()
            if (focusCache === empty) {
                focusCache = t_2.w(false)
                composer.updateRememberedValue(focusCache)
            }
            @Suppress("UNCHECKED_CAST")
            val isFocused = focusCache as androidx.compose.runtime.MutableState<Boolean>
            // The text is trimmed before every check, so leading and trailing spaces do not affect
            // the comparisons below.
            val trimmedName = nameText.value.trim()
            // Speakers are skipped by id so the edited speaker cannot clash with itself, and other
            // names are compared untrimmed and case-sensitively. For example, editing Alice (id 1)
            // while Bob has id 2: " Bob " trims to Bob and is taken, "Alice " equals the current
            // name, and "Carol" passes.
            val nameTaken = existingSpeakers.any { it.id != speaker.id && it.name == trimmedName }
            // Confirmable only for a non-empty new name that no other speaker uses
            val canConfirm = trimmedName.length > 0 && trimmedName != speaker.name && !nameTaken
            ComponentComposables.FocusEffect(isFocused.value, false, null, composer, 0, 6)
            // The key hash and local map are read just before the column node is started,
            // following the same emit pattern as showSpeakerItem.
            val columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.Top, androidx.compose.ui.Alignment.Start, composer, 0)
            val columnHash = composer.compositeKeyHashCode.hashCode()
            val columnLocals = composer.currentCompositionLocalMap
            val columnMaterialized = composer.materialize(modifier)
            val constructor = q6.g_2.b
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = q6.g_2.f
            t_2.D(composer, columnPolicy, setMeasurePolicy)
            val setLocals = q6.g_2.e
            t_2.D(composer, columnLocals, setLocals)
            val setCompositeKeyHash = q6.g_2.g
            t_2.q(composer, columnHash, setCompositeKeyHash)
            val applyHash = q6.g_2.h
            t_2.z(composer, applyHash)
            val setModifier = q6.g_2.d
            t_2.D(composer, columnMaterialized, setModifier)
            val base = Modifier
            val rowModifier = x3.c_2.G(base.fillMaxWidth(1.0f), 0f, 0f, 0f, 20f, 7)
            val centerVertically = androidx.compose.ui.Alignment.CenterVertically
            val rowPolicy = x3.p1_2.a(androidx.compose.foundation.layout.Arrangement.Start, centerVertically, composer, 48)
            val rowHash = composer.compositeKeyHashCode.hashCode()
            val rowLocals = composer.currentCompositionLocalMap
            val rowMaterialized = composer.materialize(rowModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            t_2.D(composer, rowPolicy, setMeasurePolicy)
            t_2.D(composer, rowLocals, setLocals)
            h.o.l(rowHash, composer, setCompositeKeyHash, composer, applyHash)
            t_2.D(composer, rowMaterialized, setModifier)
            if (!(1.0f > 0.0)) {
                y3.a_2.a("invalid weight; must be greater than zero")
            }
            x3.c_2.g(composer, x3.a1_2(1.0f, true))
            // confirmFlag equal to 256 means onConfirm was marked changed, and speakerFlag equal
            // to 4 means speaker was. Either of these, or a new trimmedName instance, rebuilds the
            // click callback so it does not keep an outdated speaker or name.
            val confirmFlag = flags and 0x380
            val speakerFlag = flags and 0xe
            val confirmChanged = (confirmFlag == 256) or (speakerFlag == 4) or composer.changedInstance(trimmedName)
            var confirmCache = composer.rememberedValue()
            if (confirmChanged || confirmCache === empty) {
                confirmCache = ClickCallback(onConfirm, speaker, trimmedName, 19)
                composer.updateRememberedValue(confirmCache)
            }
            @Suppress("UNCHECKED_CAST")
            u4_2.n(
                confirmCache as () -> Unit, null, canConfirm, null, null, null,
                l5.l_2.c(270949612, ButtonContentLambda(canConfirm, 3), composer), composer, 805306368, 506
            )
            // This endNode closes the row; the text field below is emitted into the column.
            composer.endNode()
            val currentName = nameText.value
            val fullWidth = base.fillMaxWidth(1.0f)
            val fieldBackground = p_2.i
            val backgroundModifier = l_2.f(fullWidth, fieldBackground, androidx.compose.ui.graphics.RectangleShape)
            var focusChangeCache = composer.rememberedValue()
            if (focusChangeCache === empty) {
                // The focus updater is remembered once without keys because isFocused is itself a
                // remembered object that stays the same.
                focusChangeCache = StateUpdateLambda(isFocused, 25)
                composer.updateRememberedValue(focusChangeCache)
            }
            @Suppress("UNCHECKED_CAST")
            val fieldModifier = w5.d_2.s(backgroundModifier, focusChangeCache as (Any?) -> Unit)
            val textFieldColors = f7_2.c(
                w_2.d(4294309367L), w_2.d(4294309367L), w_2.d(4294309367L), fieldBackground, fieldBackground,
                fieldBackground, composer, 2147469199
            )
            val inset = 16f
            val fieldShape = f4.e_2.a(inset)
            val keyboardOptions = g1_2(0, 7, 119)
            // The done action also captures canConfirm, so unlike the click callback it is also
            // rebuilt when canConfirm changes. Without that check, the action would keep an old
            // canConfirm value.
            val doneChanged = composer.changed(canConfirm) or (confirmFlag == 256) or (speakerFlag == 4) or composer.changedInstance(trimmedName)
            var doneCache = composer.rememberedValue()
            if (doneChanged || doneCache === empty) {
                val onDone = KeyboardActionLambda(canConfirm, onConfirm, speaker, trimmedName, 1)
                composer.updateRememberedValue(onDone)
                doneCache = onDone
            }
            @Suppress("UNCHECKED_CAST")
            val onDoneAction = doneCache as (Any?) -> Unit
            val keyboardActions = f1_2(onDoneAction, null, null, 62)
            // nameText is replaced with a new state object when the speaker changes, and
            // changedInstance notices this. The value updater is then rebuilt so it writes into
            // the current state instead of the discarded one.
            val textStateChanged = composer.changedInstance(nameText)
            var valueChangeCache = composer.rememberedValue()
            if (textStateChanged || valueChangeCache === empty) {
                valueChangeCache = StateUpdateLambda(nameText, 26)
                composer.updateRememberedValue(valueChangeCache)
            }
            @Suppress("UNCHECKED_CAST")
            h7_2.a(
                currentName, valueChangeCache as (Any?) -> Unit, fieldModifier, false, null, null, null, keyboardOptions,
                keyboardActions, true, 0, 0, fieldShape, textFieldColors, composer, 0, 12779520, 1867768
            )
            // isSelf is nullable and only true shows the hint; null and false both take the empty
            // branch. The two branches use different replace-group keys so the slot table keeps
            // their contents apart.
            if (speaker.isSelf == true) {
                composer.startReplaceGroup(1743843182)
                val tips = h.o.i(base, 8f, composer, R.string.speaker_change_name_tips, composer)
                val tipsStyle = (composer.consume(e8_2.a) as Typography).l
                val tipsColor = w_2.d(2568755999L)
                n7_2.b(
                    tips, x3.c_2.E(base, inset, 0f, 2), tipsColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, tipsStyle, composer, 432, 0, 131064
                )
            } else {
                composer.startReplaceGroup(1738616117)
            }
            composer.endReplaceGroup()
            // This endNode closes the column opened at the start of the body, balancing the row's
            // endNode above.
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.d = SpeakerContentRestart(speaker, existingSpeakers, onConfirm, modifier, changed, 0)
        }
    }

    /**
     * Uses the same sheet setup as renameSpeakerDialog, but with its own group keys and
     * SpeakerSheetContent selector 1. onDismiss again reaches only p3_2.a.
     */
    @JvmStatic
    fun showMergeSpeakerDialog(
        sourceSpeaker: SpeakerListItem,
        speakers: List<SpeakerListItem>,
        onConfirmMerge: Function2<Any?, Any?, Unit>,
        onDismiss: () -> Unit,
        composer: Composer,
        changed: Int
    ) {
        composer.startRestartGroup(-1766241269)
        val flags = changed or (if (composer.changedInstance(sourceSpeaker)) 4 else 2) or (if (composer.changed(speakers)) 32 else 16) or
            (if (composer.changed(onConfirmMerge)) 256 else 128) or (if (composer.changed(onDismiss)) 2048 else 1024)
        if (composer.shouldExecute((flags and 0x493) != 1170, flags and 1)) {
            val sheetState = p3_2.f(null, composer, 6, 2)
            val containerColor = p_2.e
            val cornerRadius = 20f
            p3_2.a(
                onDismiss, null, sheetState, 0f, false, f4.e_2.c(cornerRadius, cornerRadius, 0f, 0f, 12), containerColor,
                0L, 0f, 0L, null, null, null,
                l5.l_2.c(2129424749, SpeakerSheetContent(sourceSpeaker, speakers, onConfirmMerge, 1), composer), composer,
                ((flags shr 9) and 0xe) or 0x180000, 3078, 7066
            )
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.d = SpeakerSheetRestart(sourceSpeaker, speakers, onConfirmMerge, onDismiss, changed, 1)
        }
    }

    /**
     * Shows a titled column listing merge candidates and, once one is chosen, a confirm dialog on
     * top. The chosen speaker lives in one remembered nullable state. The list content, the
     * dialog's dismiss callback and both buttons all receive that same state object.
     */
    @JvmStatic
    fun mergeContent(
        sourceSpeaker: SpeakerListItem,
        speakers: List<SpeakerListItem>,
        onConfirmMerge: Function2<Any?, Any?, Unit>,
        modifier: Modifier,
        composer: Composer,
        changed: Int
    ) {
        composer.startRestartGroup(-1723042981)
        val flags = changed or (if (composer.changedInstance(sourceSpeaker)) 4 else 2) or (if (composer.changed(speakers)) 32 else 16) or
            (if (composer.changed(onConfirmMerge)) 256 else 128)
        if (composer.shouldExecute((flags and 0x493) != 1170, flags and 1)) {
            var selectionCache = composer.rememberedValue()
            val empty = Composer.Empty
            if (selectionCache === empty) {
                // The selection starts as null, so the dialog branch below is not entered on first
                // composition.
                selectionCache = t_2.w(null)
                composer.updateRememberedValue(selectionCache)
            }
            @Suppress("UNCHECKED_CAST")
            val selectedSpeaker = selectionCache as androidx.compose.runtime.MutableState<SpeakerListItem?>
            // Merge targets exclude the user's own speaker and the source speaker
            val candidates = speakers.filter { it.isSelf != true && it.id != sourceSpeaker.id }
            val columnPolicy = x3.t_2.a(androidx.compose.foundation.layout.Arrangement.Top, androidx.compose.ui.Alignment.Start, composer, 0)
            val columnHash = composer.compositeKeyHashCode.hashCode()
            val columnLocals = composer.currentCompositionLocalMap
            val columnMaterialized = composer.materialize(modifier)
            val constructor = q6.g_2.b
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            t_2.D(composer, columnPolicy, q6.g_2.f)
            t_2.D(composer, columnLocals, q6.g_2.e)
            t_2.q(composer, columnHash, q6.g_2.g)
            t_2.z(composer, q6.g_2.h)
            t_2.D(composer, columnMaterialized, q6.g_2.d)
            val title = t1_2.z(R.string.speaker_select_speaker_merge, composer)
            val typography = e8_2.a
            val titleStyle = v0_2.a(
                (composer.consume(typography) as Typography).h, 0L, 0L, f7.l_2.e, null, 0L, null, 0, 0L, null, null, 16777211
            )
            val titleColor = w_2.d(4280032031L)
            n7_2.b(
                title, x3.c_2.G(Modifier, 0f, 0f, 0f, 12f, 7), titleColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                null, titleStyle, composer, 432, 0, 131064
            )
            val itemSpacing = 10f
            // ContentLambda gets the candidate list and the selection state, and 10f is passed
            // through x3.h_2.g for both spacing arguments.
            x3.c_2.b(
                null, x3.h_2.g(itemSpacing), x3.h_2.g(itemSpacing), null, 0, 0,
                l5.l_2.c(-211679712, ContentLambda(9, candidates, selectedSpeaker), composer), composer, 1573296
            )
            // When no candidates remain, the detail_transcript_empty string is shown below the
            // list, inside the column.
            if (candidates.isEmpty()) {
                composer.startReplaceGroup(-625225351)
                val emptyText = t1_2.z(R.string.detail_transcript_empty, composer)
                val emptyStyle = (composer.consume(typography) as Typography).k
                n7_2.b(
                    emptyText, null, w_2.d(2568755999L), 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    emptyStyle, composer, 384, 0, 131066
                )
            } else {
                composer.startReplaceGroup(-629140899)
            }
            composer.endReplaceGroup()
            // The column is closed before the dialog branch, so the dialog is not emitted as a
            // child of the column node.
            composer.endNode()
            // Reading selectedSpeaker.value here ties this function to the selection, so writing
            // the state recomposes it and enters or leaves the dialog branch.
            val target = selectedSpeaker.value
            if (target == null) {
                composer.startReplaceGroup(-2017902248)
            } else {
                composer.startReplaceGroup(-2017902247)
                // This remembered callback sits inside the non-null branch's replace group. When
                // the selection returns to null, that group and its slot are dropped, and a new
                // callback is created the next time a speaker is chosen.
                var dismissCache = composer.rememberedValue()
                if (dismissCache === empty) {
                    dismissCache = StateCallback(selectedSpeaker, 24)
                    composer.updateRememberedValue(dismissCache)
                }
                @Suppress("UNCHECKED_CAST")
                val onDismissRequest = dismissCache as () -> Unit
                // The confirm content gets onConfirmMerge, the source, the target read above and
                // the selection state. The target is the value read in this composition.
                val confirmButton = l5.l_2.c(
                    -107574792,
                    ConfirmActionContent(onConfirmMerge, sourceSpeaker, target, selectedSpeaker, 17),
                    composer
                )
                val dismissButton = l5.l_2.c(-771567110, DetailButtonContent(selectedSpeaker, 6), composer)
                val dialogContent = l5.l_2.c(379928061, SpeakerLambda(1, sourceSpeaker, target), composer)
                // cachedLambda4 fills one dialog slot as a shared instance, while the confirm,
                // dismiss and body contents are built with l5.l_2.c each time this branch runs.
                u4_2.a(
                    onDismissRequest, confirmButton, null, dismissButton, cachedLambda4, dialogContent, null, 0L, 0L, 0L,
                    0L, 0f, null, composer, 1772598, 0, 16276
                )
            }
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.d = SpeakerContentRestart(sourceSpeaker, speakers, onConfirmMerge, modifier, changed, 1)
        }
    }
}
