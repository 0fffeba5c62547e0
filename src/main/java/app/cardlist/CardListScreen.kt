package app.cardlist

import androidx.compose.runtime.Composable

/**
 * Base of the card list's screen states; [IdleState] is the state before anything was chosen
 * (the record view model's initial sort mode).
 */
abstract class CardListScreen {
    companion object {
        /** The empty listener list's hint at the record button: "Hold to record". */
        val listenerHint: @Composable () -> Unit get() = CardDetailComposables.recordingHintContent

        /** The empty todo / idea list's hint at the record button: "Hold to talk". */
        val defaultHint: @Composable () -> Unit get() = CardDetailComposables.talkHintContent
    }
}
