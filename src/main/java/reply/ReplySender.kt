package reply

/**
 * Asks a question in the discussion: about the card [cardId], or about no card when it is null
 * (CaptureResultHandler's text kind). The discussion's view model, AskState, sends it.
 */
interface ReplySender {
    fun reply(text: String, cardId: String?)
}
