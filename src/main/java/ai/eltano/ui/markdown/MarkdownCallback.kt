/*
 * Packs three unrelated zero-argument actions behind one function object, chosen by kind and read
 * from four untyped slots plus a Boolean. Kind 0 runs after new markdown reaches the editor web
 * view: it schedules header and footer image updates on the main looper and records the card id
 * against that view in the DetailViewModel. Kind 1 leaves the recording screen, either by asking
 * for confirmation or by cancelling and navigating back. Any other kind builds a Material3
 * SheetState from the slots.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package ai.eltano.ui.markdown

import ai.eltano.server.model.CardItem
import ai.eltano.ui.detail.DetailViewModel
import android.os.Handler
import android.os.Looper
import app.cardlist.DiscussViewModel
import app.cardlist.RecordingViewModel

class MarkdownCallback : () -> Any {
    private var kind = 0
    private var flag: Boolean = false
    /**
     * What each slot holds depends on kind. invoke casts each slot to the type its kind expects,
     * so a slot of the wrong type fails there with ClassCastException.
     */
    private var first: Any? = null
    private var second: Any? = null
    private var third: Any? = null
    private var fourth: Any? = null

    /**
     * The caller must order the slots to match invoke's casts. For the SheetState kind, flag
     * becomes SheetState's first argument and the four slots follow in order.
     */
    constructor(
        kind: Int,
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        flag: Boolean,
    ) {
        this.kind = kind
        this.flag = flag
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Fixes kind 0 and stores isCardLoading in flag, which decides whether footer images are set.
     */
    constructor(
        newNoteMarkdown: List<*>,
        markdownWebView: MarkdownEditorWebView,
        isCardLoading: Boolean,
        item: CardItem,
        viewModel: DetailViewModel,
    ) {
        this.kind = 0
        this.first = newNoteMarkdown
        this.second = markdownWebView
        this.flag = isCardLoading
        this.third = item
        this.fourth = viewModel
    }

    /**
     * Returns Unit for kinds 0 and 1 and a new SheetState for any other kind.
     */
    override fun invoke(): Any {
        val logger = ts.c_2.a
        when (kind) {
            0 -> {
                val newNoteMarkdown = first as List<*>
                val markdownWebView = second as MarkdownEditorWebView
                val item = third as CardItem
                val viewModel = fourth as DetailViewModel
                logger.b("MarkdownScreen: setMarkdown completed. Image list size=${newNoteMarkdown.size}, urls=$newNoteMarkdown")
                // A non-empty list is handed to a MarkdownDispatchRunnable of kind 2, posted on
                // the main looper 50 ms later. An empty list clears the header images at once
                // instead.
                if (!newNoteMarkdown.isEmpty()) {
                    Handler(
                        Looper.getMainLooper()
                    ).postDelayed(
                        MarkdownDispatchRunnable(
                            2,
                            markdownWebView,
                            newNoteMarkdown
                        ), 50L
                    )
                } else {
                    markdownWebView.setHeaderImages(emptyList(), null)
                    logger.b(
                        "MarkdownScreen: Image list is empty, skipping setHeaderImagesWithURL"
                    )
                }
                // Body images are set only once the card has finished loading. Otherwise they are cleared.
                if (!flag) {
                    // A null imageInfoList gives no URLs, and entries with a null url are dropped.
                    // For example, three entries with one null url yield two URLs.
                    val urls = item.imageInfoList?.mapNotNull { it.url } ?: emptyList()
                    if (!urls.isEmpty()) {
                        Handler(
                            Looper.getMainLooper()
                        ).postDelayed(
                            MarkdownDispatchRunnable(
                                3,
                                markdownWebView,
                                urls
                            ), 50L
                        )
                    } else {
                        markdownWebView.setFooterImages(emptyList())
                    }
                } else {
                    markdownWebView.setFooterImages(emptyList())
                }
                val id = item.id
                // This runs on every path after the image work is scheduled, so the id is recorded
                // before either delayed runnable fires.
                viewModel.webViewCardIds.put(markdownWebView, id)
                return Unit
            }

            1 -> {
                val recordingViewModel = first as RecordingViewModel
                val discussViewModel = second as DiscussViewModel
                val navController = third as androidx.navigation.NavController
                val showExitConfirmDialogState = fourth as androidx.compose.runtime.MutableState<Boolean>
                // When flag is set, only the confirmation dialog is shown, and nothing is
                // cancelled here.
                if (flag) {
                    showExitConfirmDialogState.value = true
                } else {
                    // Otherwise the recording is cancelled, the record screen is hidden, and then
                    // the back stack is popped, in that order.
                    recordingViewModel.cancelRecording()
                    discussViewModel.setShowRecordScreen(false)
                    navController.popBackStack()
                }
                return Unit
            }

            else -> return androidx.compose.material3.SheetState(
                flag,
                first as () -> Float,
                second as () -> Float,
                third as androidx.compose.material3.SheetValue,
                fourth as (androidx.compose.material3.SheetValue) -> Boolean
            )
        }
    }
}
