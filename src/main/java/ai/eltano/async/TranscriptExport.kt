package ai.eltano.async

import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.model.CardItem
import ai.eltano.ui.detail.DetailViewModel
import android.content.Context

/*
 * Members that MultiTaskContinuation's task 11 (exportTranscription, job 17) reads on CardDetailViewModel
 * (= DetailViewModel) under the names of the first commit's view model.
 */

/** The view model's application context (DetailViewModel.appContext): the cache folder and the FileProvider. */
internal val DetailViewModel.context: Context
    get() = appContext

/** The monitor that export failures are reported to (DetailViewModel.monitorClient). */
internal val DetailViewModel.errorReporter: MonitorClient
    get() = monitorClient

private val transcriptMarkup = Regex("</?(?:img_mark|period_mark)>")

/**
 * The transcript of [card] as the text of the exported .md file, by the rule the first commit's detail
 * screen uses for a card's transcript text (DetailViewModel.buildPlainText, DetailInvokeLambda's copy):
 * the sentences, markup tags (img_mark, period_mark) removed, one paragraph each, prefixed "Name: " when
 * the sentence's speaker label has a non-blank name in the card's speaker list; without sentences the
 * plain transcription. A card with neither gives "" (exportTranscription then writes no file).
 */
fun DetailViewModel.buildTranscriptMarkdown(card: CardItem): String {
    val sentences = card.textInfo?.transcriptionJson?.sentences
    if (sentences.isNullOrEmpty()) {
        return card.textInfo?.transcription ?: ""
    }
    val speakerNames = LinkedHashMap<Int, String>()
    card.speakerList?.forEach { info ->
        val label = info.detectedSpeakerLabel
        val name = info.name
        if (label != null && name != null && name.isNotBlank()) {
            speakerNames[label] = name
        }
    }
    return sentences.joinToString("\n\n") { sentence ->
        val text = transcriptMarkup.replace(sentence.text.orEmpty(), "")
        val speaker = sentence.detectedSpeakerLabel?.let { speakerNames[it] }
        if (speaker != null) "$speaker: $text" else text
    }
}
