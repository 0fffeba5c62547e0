/*
 * Round-trips RecordingSessionMeta through RecordingSessionMetaStore in temporary directories.
 * writeMeta fills sessionId from the directory name and sessionDir from its absolute path.
 * updateSessionName stores the text, clears cancelled and keeps the other fields. A missing or
 * unparsable session_meta.json reads as null, and a missing one cannot be updated.
 */
package ai.eltano.utils

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class RecordingSessionMetaStoreTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val store = RecordingSessionMetaStore(Moshi.Builder().build())

    @Test
    fun writeFillsSessionIdAndDirFromTheDirectoryAndReadsBack() {
        // The directory is not created beforehand, yet writeMeta still returns true.
        val dir = File(tmp.root, "1700000000000")
        assertTrue(store.writeMeta(dir, RecordingSessionMeta(type = SessionType.LISTEN_TOGETHER, createdAt = 42L, cancelled = true)))

        val meta = store.readMeta(dir)!!
        assertEquals(SessionType.LISTEN_TOGETHER, meta.type)
        assertEquals(42L, meta.createdAt)
        assertEquals("1700000000000", meta.sessionId)
        assertEquals(dir.absolutePath, meta.sessionDir)
        assertTrue(meta.cancelled)
    }

    @Test
    fun updateSessionNameStoresTheTextAndClearsCancelled() {
        val dir = File(tmp.root, "session")
        // An explicit sessionId of "kept" is given here; it must survive the name update.
        store.writeMeta(dir, RecordingSessionMeta(type = SessionType.LONG_PRESS, createdAt = 7L, cancelled = true, sessionId = "kept"))

        assertTrue(store.updateSessionName(dir, "hello world"))

        val meta = store.readMeta(dir)!!
        assertEquals("hello world", meta.recognitionText)
        assertFalse(meta.cancelled)
        assertEquals(SessionType.LONG_PRESS, meta.type)
        assertEquals("kept", meta.sessionId)
    }

    @Test
    fun missingOrBrokenMetaReadsAsNullAndIsNotUpdated() {
        val missing = File(tmp.root, "missing")
        assertNull(store.readMeta(missing))
        // With no meta file, the update reports false instead of creating one.
        assertFalse(store.updateSessionName(missing, "x"))

        val broken = tmp.newFolder("broken")
        // session_meta.json is the file name readMeta parses; invalid JSON there gives null rather
        // than an exception.
        File(broken, "session_meta.json").writeText("{not json")
        assertNull(store.readMeta(broken))
    }
}
