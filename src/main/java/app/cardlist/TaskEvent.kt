package app.cardlist

/**
 * A one-shot event of the upload queue screen that [UploadViewModel.taskEventFlow] hands to the UI
 * (collected once, not replayed).
 */
sealed interface TaskEvent
