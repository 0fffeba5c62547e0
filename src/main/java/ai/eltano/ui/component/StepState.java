package ai.eltano.ui.component;

/**
 * Progress of one processing step; UploadStatusContent derives it from UploadStatus.
 */
public enum StepState { Todo, InProgress, Done }
