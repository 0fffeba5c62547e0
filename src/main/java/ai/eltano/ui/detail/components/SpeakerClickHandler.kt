/*
 * Routes a tapped transcription sentence to a callback. Kind 0 passes a message containing the
 * sentence to ts.c_2.a.b and calls onClickSpeakerName. Any other kind does the same with its own
 * message and calls onClickSpeakerText.
 */
package ai.eltano.ui.detail.components

import ai.eltano.server.model.response.TranscriptionSentenceInfo

class SpeakerClickHandler(
    private val callback: OnClickCallback,
    private val kind: Int,
) : Function1<TranscriptionSentenceInfo, Unit> {
    override fun invoke(sentence: TranscriptionSentenceInfo) {
        when (kind) {
            0 -> {
                ts.c_2.a.b("onSpeakerNameClick $sentence")
                callback.onClickSpeakerName(sentence)
            }

            else -> {
                ts.c_2.a.b("onSpeakerClick $sentence")
                callback.onClickSpeakerText(sentence)
            }
        }
    }
}
