/*
 * Names the kinds of upload task, each carrying a string in type, for example "card_text" for
 * CREATE_CARD_TEXT.
 */
package ai.eltano.service.model

import androidx.annotation.Keep

@Keep
enum class UploadTaskType(var type: String) {
    CREATE_CARD_TOGETHER("listen_together"),
    CREATE_CARD_LONG_PRESS("create_card_long_press"),
    CREATE_CARD_DIALOG("card_dialog"),
    CREATE_CARD_TEXT("card_text"),
    CREATE_CARD_IMAGE("card_image"),
    UPDATE_CARD("card_update")
}
