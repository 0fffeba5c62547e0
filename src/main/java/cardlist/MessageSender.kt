package cardlist

/**
 * Makes a text into a card (CaptureResultHandler's text kind: a reminder, or any text while the
 * ask function is off). AskState queues it as the upload queue's text card.
 */
interface MessageSender {
    fun submitMessage(text: String)
}
