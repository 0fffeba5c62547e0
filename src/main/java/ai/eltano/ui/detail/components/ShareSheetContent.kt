/*
 * Emits the share sheet layout by driving the Compose composer directly, and is invoked with the
 * column scope, composer and change flags. An outer box holds an options column; the option rows,
 * the description and the button row are emitted inside that column. While loading, an overlay box
 * wrapping a card and a column with an indicator and a label is also emitted. Every node repeats
 * one sequence: capture the measure policy, key hash, locals and materialized modifier; start a
 * reusable node; create it or reuse it; then apply the captured values. Click lambdas live in
 * remembered slots and are rebuilt only when their listed inputs change or nothing is stored yet.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package ai.eltano.ui.detail.components
import composejoin.l

import ai.eltano.R
import com.google.android.gms.internal.measurement.z3_2
import androidx.compose.runtime.MutableState
import ii.t1_2
import x3.r1_2
import androidx.compose.material3.Typography
import ui.sheet.state.e8_2
import ui.sheet.state.n7_2
import ui.sheet.state.s4_2
import ui.sheet.state.u4_2
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.zIndex
import androidx.compose.ui.materialize

/**
 * Share sheet body: up to three option rows, a description, primary and secondary buttons, and an
 * overlay while isLoading is true. A row appears only when its has* flag is true, and its checked
 * value is read from the matching MutableState.
 */
class ShareSheetContent(
    private val isLoading: Boolean,
    private val hasSummary: Boolean,
    private val hasAudio: Boolean,
    private val hasTranscript: Boolean,
    private val summaryChecked: androidx.compose.runtime.MutableState<Boolean>,
    private val audioChecked: androidx.compose.runtime.MutableState<Boolean>,
    private val transcriptChecked: androidx.compose.runtime.MutableState<Boolean>,
    private val onPrimaryAction: Function3<Any?, Any?, Any?, Any?>,
    private val onSecondaryAction: Function3<Any?, Any?, Any?, Any?>,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(columnScope: Any?, composer: Any?, changed: Any?): Any? {
        val composerImpl = composer as androidx.compose.runtime.Composer
        val flags = changed as Int
        // shouldExecute gets two things: whether the change bits allow skipping, and the low force
        // bit. With changed = 16, (16 and 0x11) is 16, so the first argument is false and the body
        // may be skipped. With changed = 0 or any odd value, the body runs.
        if (composerImpl.shouldExecute((flags and 0x11) != 16, flags and 1)) {
            // Outer box
            val rootPolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
            // The hash, locals and materialized modifier are read before startReusableNode, for
            // the node about to be emitted; every node below repeats this order.
            val rootHash = composerImpl.compositeKeyHashCode.hashCode()
            val rootLocals = composerImpl.currentCompositionLocalMap
            val modifierCompanion = androidx.compose.ui.Modifier
            val rootModifier = composerImpl.materialize(modifierCompanion)
            val nodeFactory = q6.g_2.b
            composerImpl.startReusableNode()
            // inserting is true on first composition, when the node must be created from
            // nodeFactory. On recomposition, useNode moves onto the existing node instead.
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeFactory)
            } else {
                composerImpl.useNode()
            }
            val setMeasurePolicy = q6.g_2.f
            // Each captured value goes to d5.t_2 together with its matching q6.g_2 entry. The same
            // five entries are reused by every node in this lambda.
            d5.t_2.D(composerImpl, rootPolicy, setMeasurePolicy)
            val setLocals = q6.g_2.e
            d5.t_2.D(composerImpl, rootLocals, setLocals)
            val setHash = q6.g_2.g
            d5.t_2.q(composerImpl, rootHash, setHash)
            val applyHash = q6.g_2.h
            d5.t_2.z(composerImpl, applyHash)
            val setModifier = q6.g_2.d
            d5.t_2.D(composerImpl, rootModifier, setModifier)

            // Options column
            val fullWidth = modifierCompanion.fillMaxWidth(1.0f)
            // horizontalPadding (20f) is reused as the button row spacing and as both buttons'
            // corner size. verticalPadding (2f) is reused as the column's item spacing. Changing
            // either one moves several things.
            val horizontalPadding = 20f
            val verticalPadding = 2f
            val columnModifier = x3.c_2.D(fullWidth, horizontalPadding, verticalPadding)
            val columnPolicy = x3.t_2.a(x3.h_2.g(verticalPadding), androidx.compose.ui.Alignment.Start, composerImpl, 6)
            val columnHash = composerImpl.compositeKeyHashCode.hashCode()
            val columnLocals = composerImpl.currentCompositionLocalMap
            val columnMaterialized = composerImpl.materialize(columnModifier)
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeFactory)
            } else {
                composerImpl.useNode()
            }
            d5.t_2.D(composerImpl, columnPolicy, setMeasurePolicy)
            d5.t_2.D(composerImpl, columnLocals, setLocals)
            // h.o.l receives the hash together with both setHash and applyHash, where the outer
            // box used separate d5.t_2.q and d5.t_2.z calls.
            h.o.l(columnHash, composerImpl, setHash, composerImpl, applyHash)
            d5.t_2.D(composerImpl, columnMaterialized, setModifier)

            val loading = isLoading
            val showSummary = hasSummary
            val summaryState = summaryChecked
            val empty = androidx.compose.runtime.Composer.Empty
            // Each option row sits in its own replace group. A hidden row opens group 1562378052
            // instead, the same key in all three hidden cases, so the endReplaceGroup after each
            // if always has a group to close.
            if (showSummary) {
                composerImpl.startReplaceGroup(1567850265)
                val summaryLabel = t1_2.z(R.string.card_share_option_summary, composerImpl)
                // Reading summaryState.value here subscribes this lambda to the state, so toggling
                // the option recomposes it with the new checked value.
                val isSummaryChecked = summaryState.value
                val loadingChanged = composerImpl.changed(loading)
                var onToggle = composerImpl.rememberedValue()
                // The toggle is rebuilt only when loading changes or nothing is remembered yet;
                // the state object itself is not checked. The last argument 0 marks the summary
                // row, and 1 and 2 mark the audio and transcript rows.
                if (loadingChanged || onToggle === empty) {
                    onToggle = ShareOptionToggle(loading, summaryState, 0)
                    composerImpl.updateRememberedValue(onToggle)
                }
                ShareSheetParts.ShareOptionItem(
                    summaryLabel,
                    R.drawable.ic_summary,
                    isSummaryChecked,
                    onToggle as () -> Unit,
                    composerImpl,
                    0
                )
            } else {
                composerImpl.startReplaceGroup(1562378052)
            }
            composerImpl.endReplaceGroup()

            val showAudio = hasAudio
            val audioState = audioChecked
            if (showAudio) {
                composerImpl.startReplaceGroup(1568242787)
                val audioLabel = t1_2.z(R.string.card_share_option_audio, composerImpl)
                val isAudioChecked = audioState.value
                val loadingChanged = composerImpl.changed(loading)
                var onToggle = composerImpl.rememberedValue()
                if (loadingChanged || onToggle === empty) {
                    onToggle = ShareOptionToggle(loading, audioState, 1)
                    composerImpl.updateRememberedValue(onToggle)
                }
                ShareSheetParts.ShareOptionItem(
                    audioLabel,
                    R.drawable.ic_audio,
                    isAudioChecked,
                    onToggle as () -> Unit,
                    composerImpl,
                    0
                )
            } else {
                composerImpl.startReplaceGroup(1562378052)
            }
            composerImpl.endReplaceGroup()

            val showTranscript = hasTranscript
            val transcriptState = transcriptChecked
            if (showTranscript) {
                composerImpl.startReplaceGroup(1568631434)
                val transcriptLabel = t1_2.z(R.string.card_share_option_transcript, composerImpl)
                val isTranscriptChecked = transcriptState.value
                val loadingChanged = composerImpl.changed(loading)
                var onToggle = composerImpl.rememberedValue()
                if (loadingChanged || onToggle === empty) {
                    onToggle = ShareOptionToggle(loading, transcriptState, 2)
                    composerImpl.updateRememberedValue(onToggle)
                }
                ShareSheetParts.ShareOptionItem(
                    transcriptLabel,
                    R.drawable.ic_transcript,
                    isTranscriptChecked,
                    onToggle as () -> Unit,
                    composerImpl,
                    0
                )
            } else {
                composerImpl.startReplaceGroup(1562378052)
            }
            composerImpl.endReplaceGroup()

            val descSpacing = 8f
            // The description comes from h.o.i with the description string resource and
            // descSpacing. descSpacing (8f) is also passed to x3.c_2.E for the text modifier and
            // to ks.m_2.k for the button row modifier.
            val desc = h.o.i(modifierCompanion, descSpacing, composerImpl, R.string.card_share_option_desc, composerImpl)
            val descStyle = (composerImpl.consume(e8_2.a) as Typography).l
            val descColor = y5.w_2.c(855638016)
            val descFontSize = z3_2.w(12)
            val descLineHeight = z3_2.w(20)
            n7_2.b(
                desc,
                x3.c_2.E(modifierCompanion, 0.0f, descSpacing, 1),
                descColor,
                descFontSize,
                null,
                null,
                0L,
                null,
                null,
                descLineHeight,
                0,
                false,
                0,
                0,
                null,
                descStyle,
                composerImpl,
                25008,
                48,
                129000
            )

            // Button row
            val rowModifier = ks.m_2.k(modifierCompanion, descSpacing, composerImpl, modifierCompanion, 1.0f)
            val rowPolicy = x3.p1_2.a(x3.h_2.g(horizontalPadding), androidx.compose.ui.Alignment.Top, composerImpl, 6)
            val rowHash = composerImpl.compositeKeyHashCode.hashCode()
            val rowLocals = composerImpl.currentCompositionLocalMap
            val rowMaterialized = composerImpl.materialize(rowModifier)
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeFactory)
            } else {
                composerImpl.useNode()
            }
            d5.t_2.D(composerImpl, rowPolicy, setMeasurePolicy)
            d5.t_2.D(composerImpl, rowLocals, setLocals)
            h.o.l(rowHash, composerImpl, setHash, composerImpl, applyHash)
            d5.t_2.D(composerImpl, rowMaterialized, setModifier)

            // Both buttons share the 54f height, the horizontalPadding corner size and the enabled
            // flag. That flag is false while loading, so neither button can be pressed then.
            val buttonHeight = 54f
            val primaryModifier = androidx.compose.foundation.layout.b_2.f(r1_2.a(), buttonHeight)
            z4.w_2.a
            val primaryColors = z4.w_2.a(y5.p_2.b, 0L, 0L, 0L, composerImpl, 14)
            val primaryShape = f4.e_2.a(horizontalPadding)
            val buttonsEnabled = !loading
            // All five changed calls run because the or does not short-circuit. The three
            // MutableStates are captured as references rather than checked here.
            val primaryInvalid = composerImpl.changed(loading) or composerImpl.changedInstance(onPrimaryAction) or
                composerImpl.changed(showSummary) or composerImpl.changed(showAudio) or composerImpl.changed(showTranscript)
            var onPrimaryClick = composerImpl.rememberedValue()
            if (primaryInvalid || onPrimaryClick === empty) {
                // ShareButtonClick captures loading, the action, the three has* flags and the
                // three checked states. The trailing 0 selects the primary variant, and 1 selects
                // the secondary one below.
                onPrimaryClick = ShareButtonClick(
                    loading,
                    onPrimaryAction,
                    showSummary,
                    showAudio,
                    showTranscript,
                    summaryState,
                    audioState,
                    transcriptState,
                    0
                )
                composerImpl.updateRememberedValue(onPrimaryClick)
            }
            u4_2.b(
                onPrimaryClick as () -> Unit,
                primaryModifier,
                buttonsEnabled,
                primaryShape,
                primaryColors,
                null,
                null,
                null,
                ShareSheetParts.primaryButtonContent,
                composerImpl,
                805306368,
                480
            )

            val secondaryModifier = androidx.compose.foundation.layout.b_2.f(r1_2.a(), buttonHeight)
            // The secondary button differs from the primary one only in its colour argument, its
            // click variant, its action and its content.
            val secondaryColors = z4.w_2.a(y5.w_2.d(4294309365L), 0L, 0L, 0L, composerImpl, 14)
            val secondaryShape = f4.e_2.a(horizontalPadding)
            val secondaryInvalid = composerImpl.changed(loading) or composerImpl.changedInstance(onSecondaryAction) or
                composerImpl.changed(showSummary) or composerImpl.changed(showAudio) or composerImpl.changed(showTranscript)
            var onSecondaryClick = composerImpl.rememberedValue()
            if (secondaryInvalid || onSecondaryClick === empty) {
                onSecondaryClick = ShareButtonClick(
                    loading,
                    onSecondaryAction,
                    showSummary,
                    showAudio,
                    showTranscript,
                    summaryState,
                    audioState,
                    transcriptState,
                    1
                )
                composerImpl.updateRememberedValue(onSecondaryClick)
            }
            u4_2.b(
                onSecondaryClick as () -> Unit,
                secondaryModifier,
                buttonsEnabled,
                secondaryShape,
                secondaryColors,
                null,
                null,
                null,
                ShareSheetParts.secondaryButtonContent,
                composerImpl,
                805306368,
                480
            )
            // Closes the button row node.
            composerImpl.endNode()
            val bottomSpacing = 16f
            // bottomSpacing (16f) follows the row, and the same value later spaces the loading
            // indicator and label apart.
            ks.m_2.v(modifierCompanion, bottomSpacing, composerImpl, true)

            // Loading overlay that swallows clicks while sharing
            if (loading) {
                // The overlay is composed only while loading, in group 1226731067. The else branch
                // opens a different key, so when loading flips, the composer drops the overlay's
                // slots and nodes instead of reusing them.
                composerImpl.startReplaceGroup(1226731067)
                // zIndex 1000 lifts the overlay above the sibling content drawn with it.
                val overlayBase = x3.r.a.b().zIndex(1000.0f)
                var consumeClick = composerImpl.rememberedValue()
                // This value is remembered with no inputs, so one n4.f_2(24) instance is kept for
                // as long as this group stays composed. That instance is passed to p3.l_2.m on
                // each pass.
                if (consumeClick === empty) {
                    consumeClick = n4.f_2(24)
                    composerImpl.updateRememberedValue(consumeClick)
                }
                val overlayModifier = p3.l_2.m(overlayBase, false, null, consumeClick as () -> Unit, 14)
                val center = androidx.compose.ui.Alignment.Center
                val overlayPolicy = x3.n_2.d(center, false)
                val overlayHash = composerImpl.compositeKeyHashCode.hashCode()
                val overlayLocals = composerImpl.currentCompositionLocalMap
                val overlayMaterialized = composerImpl.materialize(overlayModifier)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeFactory)
                } else {
                    composerImpl.useNode()
                }
                d5.t_2.D(composerImpl, overlayPolicy, setMeasurePolicy)
                d5.t_2.D(composerImpl, overlayLocals, setLocals)
                h.o.l(overlayHash, composerImpl, setHash, composerImpl, applyHash)
                d5.t_2.D(composerImpl, overlayMaterialized, setModifier)

                // The card nests inside the overlay and centers its child, the loading column.
                // That column spaces the indicator and the label by bottomSpacing and centers them
                // horizontally.
                val cardModifier = x3.c_2.C(p3.l_2.f(modifierCompanion, y5.p_2.e, f4.e_2.a(12f)), 24f)
                val cardPolicy = x3.n_2.d(center, false)
                val cardHash = composerImpl.compositeKeyHashCode.hashCode()
                val cardLocals = composerImpl.currentCompositionLocalMap
                val cardMaterialized = composerImpl.materialize(cardModifier)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeFactory)
                } else {
                    composerImpl.useNode()
                }
                d5.t_2.D(composerImpl, cardPolicy, setMeasurePolicy)
                d5.t_2.D(composerImpl, cardLocals, setLocals)
                h.o.l(cardHash, composerImpl, setHash, composerImpl, applyHash)
                d5.t_2.D(composerImpl, cardMaterialized, setModifier)

                val centerHorizontally = androidx.compose.ui.Alignment.CenterHorizontally
                val loadingPolicy = x3.t_2.a(x3.h_2.g(bottomSpacing), centerHorizontally, composerImpl, 54)
                val loadingHash = composerImpl.compositeKeyHashCode.hashCode()
                val loadingLocals = composerImpl.currentCompositionLocalMap
                val loadingMaterialized = composerImpl.materialize(modifierCompanion)
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeFactory)
                } else {
                    composerImpl.useNode()
                }
                d5.t_2.D(composerImpl, loadingPolicy, setMeasurePolicy)
                d5.t_2.D(composerImpl, loadingLocals, setLocals)
                h.o.l(loadingHash, composerImpl, setHash, composerImpl, applyHash)
                d5.t_2.D(composerImpl, loadingMaterialized, setModifier)

                val indicatorModifier = androidx.compose.foundation.layout.b_2.m(modifierCompanion, 40f)
                val themeColors = j1.a_2.b
                s4_2.a(
                    indicatorModifier,
                    (composerImpl.consume(themeColors) as j1.b_2).g,
                    3f,
                    0L,
                    0,
                    0.0f,
                    composerImpl,
                    390,
                    56
                )
                val loadingLabel = t1_2.z(R.string.loading, composerImpl)
                val loadingFontSize = z3_2.w(14)
                n7_2.b(
                    loadingLabel,
                    null,
                    (composerImpl.consume(themeColors) as j1.b_2).i,
                    loadingFontSize,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composerImpl,
                    24576,
                    0,
                    262122
                )
                // Three endNode calls close the loading column, the card and the overlay box,
                // innermost first.
                composerImpl.endNode()
                composerImpl.endNode()
                composerImpl.endNode()
            } else {
                composerImpl.startReplaceGroup(1216565454)
            }
            composerImpl.endReplaceGroup()
            composerImpl.endNode()
        } else {
            // When the body is skipped, the composer keeps the nodes and remembered callbacks from
            // the previous pass unchanged.
            composerImpl.skipToGroupEnd()
        }
        return Unit
    }
}
