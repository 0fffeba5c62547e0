package app.cardupload

/**
 * The kind of a text note that the dialog upload posts beside the conversation: REMINDER is a
 * notice from the server about the account (for example the quota warning, code 4104), shown
 * to the user without ending the dialog.
 */
enum class ChatMessageType {
    REMINDER,
}
