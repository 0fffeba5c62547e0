/*
 * Holds content-type codes for CardItem; only the basic-transcription code is read, by an
 * extension that compares it with contentType.
 */
package ai.eltano.server.model

private const val CONTENT_TYPE_NORMAL           = 0
private const val CONTENT_TYPE_EMPTY            = 1
private const val CONTENT_TYPE_SUMMARY          = 2
private const val CONTENT_TYPE_TRANSCRIPT       = 3
private const val CONTENT_TYPE_BASIC_TRANSCRIPTION       = 4

fun CardItem.isBasicTranscription(): Boolean {
    return this.contentType == CONTENT_TYPE_BASIC_TRANSCRIPTION
}
