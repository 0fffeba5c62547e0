package ai.eltano.ui.detail

/** No speaker sheet is open: the starting speaker-flow state of the detail screen. */
object SpeakerFlowIdle : DetailSpeakerFlowState {
    override fun toString(): String = "SpeakerFlowIdle"
}
