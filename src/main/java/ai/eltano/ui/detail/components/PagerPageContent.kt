/*
 * Renders one pager page for a card, and is called with the pager scope, page index, composer and
 * change flags. The index picks a ListenerPage, with Summary used when the index is out of range.
 * Everything is emitted inside a movable group. Ordinal 0 builds a markdown-based page with
 * remembered regenerate and section-action callbacks, ordinal 1 delegates to
 * TranscriptionPage.Content, and any other ordinal throws.
 */
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package ai.eltano.ui.detail.components

import ai.eltano.server.model.CardItem
import ai.eltano.service.model.UploadStatus
import ai.eltano.ui.detail.CardDetailViewModel
import ai.eltano.ui.detail.RegenerateLoadingMode
import com.google.android.gms.internal.measurement.c4_2
import androidx.compose.animation.SharedTransitionScope
import app.cardlist.v2_2
import androidx.compose.foundation.layout.fillMaxSize

class PagerPageContent(
    private val pages: List<ListenerPage>,
    private val card: CardItem,
    private val detailState: CardDetailViewModel,
    private val scrollState: v2_2,
    private val nestedScrollConnection: c4.a_2,
    private val onRegenerate: (Any?, Any?) -> Unit,
    private val onSectionAction: (Any?, Any?) -> Unit,
    private val uploadState: SharedTransitionScope,
    private val navigator: androidx.compose.animation.AnimatedVisibilityScope,
    private val loadingMode: RegenerateLoadingMode,
    private val uploadStatus: UploadStatus,
    private val onUpload: (Any?, Any?) -> Unit,
    private val callback: OnClickCallback,
    private val mode: Int,
) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(pagerScope: Any?, pageIndex: Any?, composer: Any?, changed: Any?): Any? {
        val composerImpl = composer as androidx.compose.runtime.Composer
        val page = pages.getOrNull(pageIndex as Int) ?: ListenerPage.Summary
        val cardId = card.id
        // Movable group keyed by card id and page so each page keeps its own state
        val reader = composerImpl.G
        val groupIndex = reader.g
        // The slot at the reader's current group index is read only while that index is below
        // reader.h_3; past the end the lookup gets null. If d5.t_2.o returns null, d5.t0_2(cardId,
        // page) supplies the key.
        val groupKey = d5.t_2.o(
            if (groupIndex < reader.h_3) reader.p(reader.b, groupIndex) else null,
            cardId,
            page
        )
        composerImpl.startMovableGroup(-1925215312, groupKey ?: d5.t0_2(cardId, page))
        val detail = detailState
        val sectionAction = onSectionAction
        when (page.ordinal) {
            0 -> {
                composerImpl.startReplaceGroup(447946648)
                val markdownEditor = detail.getMarkdownEditor()
                val modifier = j6.f_2.a(androidx.compose.ui.Modifier.fillMaxSize(), nestedScrollConnection, null)
                val regenerate = onRegenerate
                // The non-short-circuit or makes every changed call run and record its argument.
                // With ||, a true first result would skip the later calls, and their slots would
                // fall out of step on the next recomposition.
                val regenerateInvalid = composerImpl.changed(detail) or composerImpl.changedInstance(regenerate) or composerImpl.changed(card)
                var onRegenerateClick = composerImpl.rememberedValue()
                val empty = androidx.compose.runtime.Composer.Empty
                // Composer.Empty means nothing has been remembered here yet, so a
                // RegenerateCallback is created and stored. Otherwise the remembered instance is
                // reused until detail, regenerate or card changes.
                if (regenerateInvalid || onRegenerateClick === empty) {
                    onRegenerateClick = RegenerateCallback(detail, regenerate, card, 0)
                    composerImpl.updateRememberedValue(onRegenerateClick)
                }
                // This follows the same remember pattern, keyed on the section action and the
                // card; SectionActionCallback is not given detail.
                val sectionInvalid = composerImpl.changedInstance(sectionAction) or composerImpl.changed(card)
                var onSectionActionClick = composerImpl.rememberedValue()
                if (sectionInvalid || onSectionActionClick === empty) {
                    onSectionActionClick = SectionActionCallback(sectionAction, card, 1)
                    composerImpl.updateRememberedValue(onSectionActionClick)
                }
                c4_2.b(
                    card,
                    markdownEditor,
                    detail,
                    scrollState,
                    modifier,
                    null,
                    false,
                    false,
                    onRegenerateClick as (Any?, Any?) -> Unit,
                    onSectionActionClick as SectionActionCallback,
                    null,
                    null,
                    uploadState,
                    navigator,
                    loadingMode,
                    uploadStatus,
                    onUpload,
                    composerImpl,
                    0,
                    0,
                    3296,
                )
                composerImpl.endReplaceGroup()
            }

            1 -> {
                composerImpl.startReplaceGroup(449368525)
                // Only mode 1 turns speaker labels on; every other mode value passes false.
                val showSpeakerLabels = mode == 1
                TranscriptionPage.Content(
                    card,
                    detail,
                    callback,
                    showSpeakerLabels,
                    sectionAction,
                    composerImpl,
                    0,
                )
                composerImpl.endReplaceGroup()
            }

            else -> throw h.o.b(-1925213931, composerImpl, false)
        }
        // Closes the movable group opened before the page switch.
        composerImpl.endReplaceGroup()
        return Unit
    }
}
