/*
 * Emits the timestamp to the host's stopEvents when kind is 0 and to cancelEvents otherwise.
 */
package app.cardlist

class TimestampEmitter(
    private val kind: Int,
    private val host: RecordingViewModel,
    private val timestamp: Long,
) {
    suspend fun emit() {
        if (kind == 0) {
            host.stopEvents.emit(timestamp)
        } else {
            host.cancelEvents.emit(timestamp)
        }
    }
}
