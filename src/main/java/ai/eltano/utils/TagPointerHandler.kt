package ai.eltano.utils

/**
 * The first commit's name (SwitchingProvider index 63, the RecordStorage slot) of the upload state
 * holder UploadStateHolder.
 */
typealias TagPointerHandler = UploadStateHolder
