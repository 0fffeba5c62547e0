/*
 * Builds zero-argument callbacks whose behaviour is picked by kind, with loosely typed fields cast
 * back in invoke. Kind 0 copies a card's content to the clipboard in a shape that depends on its
 * category and content type, then reports the same text to DetailViewModel.copyToClipboard. The
 * exception is idea and listener cards: their markdown is reduced to plain text and handed to a
 * coroutine and to a listener on markdownView. Kind 1 launches a loading coroutine for a sheet and
 * routes its completion to LoginErrorHandler. Any other kind formats the current text field value
 * for a locale.
 */
package ai.eltano.ui.detail

import ai.eltano.R
import ai.eltano.ui.detail.components.DetailLoadingLambda
import ai.eltano.ui.login.AuthViewModel
import ai.eltano.ui.login.LoginErrorHandler
import ai.eltano.ui.main.CardCategory
import ai.eltano.ui.markdown.MarkdownTextFormatter
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale
import androidx.compose.material3.SheetState

class DetailInvokeLambda : () -> Any? {
    /**
     * 0 selects the clipboard copy and 1 the sheet coroutine; any other value selects text
     * formatting.
     */
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?
    @JvmField val state: androidx.compose.runtime.MutableState<Any?>

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, state: androidx.compose.runtime.MutableState<Any?>, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.state = state
    }

    /**
     * Sets kind 1; the parameters map to fields by name, not position, so the scope lands in
     * fourth and the extra MutableState in third.
     */
    constructor(fourth: CoroutineScope, first: SheetState, second: AuthViewModel, state: androidx.compose.runtime.MutableState<Any?>, third: androidx.compose.runtime.MutableState<Any?>) {
        this.kind = 1
        this.fourth = fourth
        this.first = first
        this.second = second
        this.state = state
        this.third = third
    }

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val detailViewModel = first as DetailViewModel
                val clipboard = second as r6.d1_2
                val context = third as Context
                val scope = fourth as CoroutineScope
                // The cast assumes state holds a DetailUiState. A null cardItem makes id null,
                // which later falls through to the summary branch and copies an empty string.
                val cardItem = (state.value as DetailUiState).cardItem
                var title: String? = null
                val id = cardItem?.category?.id
                val cardCategory = CardCategory.LISTENER
                val i_id = cardCategory.id
                var text = ""
                // Listener cards take the transcript path only when retryCount is exactly 1; with
                // any other count they fall to the markdown branch, like idea cards. A contentType
                // of 3 takes the transcript path whatever the category.
                val constraints = id == i_id && detailViewModel.retryCount == 1
                if (constraints || cardItem?.contentType == 3) {
                    // Transcript: join the sentences, resolving speaker labels to names
                    val sentences = cardItem?.textInfo?.transcriptionJson?.sentences
                    if (sentences != null && !sentences.isEmpty()) {
                        // Only labels with a non-blank name enter the map; a label listed twice
                        // keeps the later name, because assignment overwrites.
                        val linkedHashMap = LinkedHashMap<Int, String>()
                        val speakerList = cardItem?.speakerList
                        if (speakerList != null) {
                            for (speakerItemInfo in speakerList) {
                                val detectedSpeakerLabel = speakerItemInfo.detectedSpeakerLabel
                                val name = speakerItemInfo.name
                                if (detectedSpeakerLabel != null && name != null && !name.isBlank()) {
                                    linkedHashMap[detectedSpeakerLabel] = name
                                }
                            }
                        }
                        // Matches the img_mark and period_mark tags, with or without the closing
                        // slash; SentenceFormatter receives it together with the names and the
                        // context.
                        val markRegex = Regex("</?(?:img_mark|period_mark)>")
                        // A blank line separates consecutive sentences.
                        text = sentences.joinToString("\n\n", transform = SentenceFormatter(linkedHashMap, context, markRegex, 1))
                    } else {
                        // With no sentences, the fallback order is the raw transcription, then the
                        // title, then the empty string.
                        val transcription = cardItem?.textInfo?.transcription
                        if (transcription != null) {
                            text = transcription
                        } else {
                            if (cardItem != null) {
                                title = cardItem.title
                            }
                            if (title != null) {
                                text = title
                            }
                        }
                    }
                    (clipboard as r6.i).a(androidx.compose.ui.text.AnnotatedString(text))
                    detailViewModel.copyToClipboard(text)
                    return Unit
                }
                // cardCategory is LISTENER, so this test routes every category other than idea and
                // listener here, including a null id; everything except to-do then copies the
                // summary or title.
                if (id != CardCategory.IDEA.id && id != cardCategory.id) {
                    if (id != CardCategory.TODO.id) {
                        val summary = cardItem?.textInfo?.summary
                        if (summary != null) {
                            text = summary
                        } else {
                            if (cardItem != null) {
                                title = cardItem.title
                            }
                            if (title != null) {
                                text = title
                            }
                        }
                        (clipboard as r6.i).a(androidx.compose.ui.text.AnnotatedString(text))
                        detailViewModel.copyToClipboard(text)
                        return Unit
                    }
                    // To-do: the name followed by one checkbox line per sub task
                    val todoInfo = cardItem?.todoInfo
                    // Example: a name of Trip with children Pack (completed) and Book gives Trip,
                    // newline, ☑ Pack, newline, ☐ Book; a child with a null name still gets its
                    // mark and a space.
                    val sb = StringBuilder()
                    val name = todoInfo?.name
                    if (name != null && !name.isBlank()) {
                        sb.append(name)
                    }
                    if (todoInfo != null) {
                        val children = todoInfo.children
                        if (children != null) {
                            for (subTaskItem in children) {
                                sb.append("\n")
                                val mark = if (subTaskItem.isCompleted == true) "☑" else "☐"
                                val itemName = subTaskItem.name ?: ""
                                sb.append("$mark $itemName")
                            }
                        }
                    }
                    // trim drops the leading newline when there is no name, so a single child X
                    // yields ☐ X; a blank result, with no name and no children, falls back to the
                    // summary and then the title.
                    var todoText = sb.toString().trim()
                    if (todoText.isBlank()) {
                        val summary = cardItem?.textInfo?.summary
                        if (summary != null) {
                            text = summary
                        } else {
                            if (cardItem != null) {
                                title = cardItem.title
                            }
                            if (title != null) {
                                text = title
                            }
                        }
                        todoText = text
                    }
                    (clipboard as r6.i).a(androidx.compose.ui.text.AnnotatedString(todoText))
                    detailViewModel.copyToClipboard(todoText)
                    return Unit
                }
                // Idea or listener card: render the markdown summary to plain text
                val summary = cardItem?.textInfo?.summary
                if (summary == null) {
                    val title2 = cardItem?.title
                    if (title2 != null) {
                        text = title2
                    }
                } else {
                    text = summary
                }
                // Built like the transcript map: an entry needs a label and a non-blank name, and
                // toMap keeps the last name for a repeated label.
                val speakerList = cardItem?.speakerList
                val speakerLabel = context.getString(R.string.speaker)
                val speakerNames: Map<Int, String> = if (speakerList != null) {
                    val pairs = ArrayList<Pair<Int, String>>()
                    for (speakerItemInfo in speakerList) {
                        val detectedSpeakerLabel = speakerItemInfo.detectedSpeakerLabel
                        var pair: Pair<Int, String>? = null
                        if (detectedSpeakerLabel != null) {
                            var speakerName = speakerItemInfo.name
                            if (speakerName != null) {
                                if (speakerName.isBlank()) {
                                    speakerName = null
                                }
                                if (speakerName != null) {
                                    pair = Pair(detectedSpeakerLabel, speakerName)
                                }
                            }
                        }
                        if (pair != null) {
                            pairs.add(pair)
                        }
                    }
                    pairs.toMap()
                } else {
                    emptyMap()
                }
                val plainText = MarkdownTextFormatter.format(text, a4.r(11, speakerNames, speakerLabel))
                // Unlike the other branches, nothing is written to the clipboard here directly;
                // the formatted text goes to the coroutine and to the listener below.
                val copied = kotlin.jvm.internal.u_2()
                // The coroutine and the listener get the same copied instance, and the listener
                // also gets the job, so both work on one shared state for this copy.
                val job = scope.launch(block = SuspendTaskCoroutine(copied, clipboard, plainText, detailViewModel, null, 1))
                detailViewModel.markdownView.addListener(DetailLambda(copied, job, clipboard, detailViewModel, plainText, 0))
                return Unit
            }
            1 -> {
                val scope = fourth as CoroutineScope
                val loadingState = first as SheetState
                val authViewModel = second as AuthViewModel
                val otherState = third as androidx.compose.runtime.MutableState<Any?>
                // invokeOnCompletion fires once the job ends, whether it completes, fails or is
                // cancelled, so LoginErrorHandler sees every outcome together with both
                // MutableState holders.
                scope.launch(block = DetailLoadingLambda(loadingState, null, 4))
                    .invokeOnCompletion(LoginErrorHandler(authViewModel, state, otherState))
                return Unit
            }
            else -> {
                val formatter = first as z4.u0_2
                val parser = second as a5.p0_2
                val options = third as a5.w0_2
                val locale = fourth as Locale
                val textState = state
                // An empty text field yields the empty string without calling the parser;
                // otherwise the text is parsed with options.c and the locale, then formatted back
                // with the same locale.
                return d5.t_2.w(
                    if ((textState.value as androidx.compose.ui.text.input.TextFieldValue).a.b.length > 0)
                        formatter.a(parser.c((textState.value as androidx.compose.ui.text.input.TextFieldValue).a.b, options.c, locale), locale)
                    else ""
                )
            }
        }
    }
}
