package ai.eltano.ui.component;

/**
 * Progress of one processing step; UploadStatusContent derives it from UploadStatus.
 */
enum StepState { Todo, InProgress, Done }
