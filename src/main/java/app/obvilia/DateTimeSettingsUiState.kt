/*
 * Immutable snapshot of the date and time editor: which switches are on, which pickers are open,
 * the chosen duration and reminder texts, status messages, and per-field dirty flags that decide
 * which fields a save sends.
 */
package app.obvilia

data class DateTimeSettingsUiState(
    val dateEnabled: Boolean = false,
    val timeEnabled: Boolean = false,
    val dateOpened: Boolean = false,
    val timeOpened: Boolean = false,
    val durationOpened: Boolean = false,
    val reminderOpened: Boolean = false,
    val durationText: String = "",
    val reminderText: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val message: String? = null,
    val dateDirty: Boolean = false,
    val timeDirty: Boolean = false,
    val alldayDirty: Boolean = false,
    val reminderDirty: Boolean = false,
    val durationDirty: Boolean = false,
)
