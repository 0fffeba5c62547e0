package app.briralia

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The voice-ask filter that rejects a transcript with no real speech in it. */
class BriraLiaTranscriptionTest {

    @Test
    fun punctuationOnlyOrOneRepeatedCharacterCountsAsNoSpeechShortOrVariedTextIsKept() {
        assertTrue(looksHallucinated("?!"))
        assertTrue(looksHallucinated("  。，  "))
        assertTrue(looksHallucinated("aaa!"))
        assertTrue(looksHallucinated("嗯嗯嗯嗯"))
        assertFalse(looksHallucinated("ok"))
        assertFalse(looksHallucinated("aa"))
        assertFalse(looksHallucinated("aab"))
        assertFalse(looksHallucinated("明天下午三点开会"))
    }
}
