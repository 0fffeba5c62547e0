package ai.eltano.async

import ai.eltano.observability.core.MonitorClient
import ai.eltano.server.model.CardItem
import ai.eltano.ui.detail.DetailViewModel
import ai.eltano.ui.login.AuthViewModel
import ai.eltano.ui.login.LoginUiState
import ai.eltano.ui.scribe.ScribeFirmwareViewModel
import android.content.Context
import app.monitoring.reportException
import kotlinx.coroutines.flow.MutableStateFlow

/*
 * Members that MultiTaskContinuation reads under the first commit's names. Task 11 (exportTranscription)
 * on CardDetailViewModel (= DetailViewModel):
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

/*
 * Task 13 (sendCaptcha: the e-mail code request; AuthViewModel.sendEmailCode runs the same request in the build)
 * reads AuthViewModel under the first commit's names.
 */

/** The login screen's state (AuthViewModel._uiState). */
internal val AuthViewModel.uiStateFlow: MutableStateFlow<LoginUiState>
    get() = _uiState

/** The monitor that failures are reported to (AuthViewModel.monitorClient). */
internal val AuthViewModel.errorReporter: MonitorClient
    get() = monitorClient

/** A localized string with format arguments (AuthViewModel.getString). */
internal fun AuthViewModel.formatString(resId: Int, vararg formatArgs: Any?): String = getString(resId, *formatArgs)

/** The first commit's exception report host: app.monitoring.reportException (tag key/value, monitor, exception, category). */
internal object ErrorReports {
    fun report(key: String, value: String, monitorClient: MonitorClient, exception: Throwable, category: String) =
        reportException(key, value, monitorClient, exception, category)
}

/** Task 17 (installFirmware): the Scribe OTA from a downloaded firmware file (ScribeFirmwareViewModel.runDfu(path)). */
internal suspend fun ScribeFirmwareViewModel.startUpgrade(firmwarePath: String) = runDfu(firmwarePath)
