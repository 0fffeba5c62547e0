package ai.eltano.utils

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

/**
 * The merge step of a stopped recording, run by StopFileRecordingCoroutine under
 * withTimeoutOrNull(MERGE_TIMEOUT_MS): appends the readable [segments], in order, into [output]
 * ([AudioSplitter.mergeSegments]) on the IO dispatcher. The blocking merge runs interruptibly, so
 * the stop's timeout ends a merge that hangs (the session then stays for recovery). A failed merge
 * deletes its partial output and throws to the stop, which reports it.
 */
class SegmentMergeCoroutine(
    private val segments: List<String>,
    private val output: File,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runInterruptible(Dispatchers.IO) { AudioSplitter.mergeSegments(output.absolutePath, segments) }
    }
}
