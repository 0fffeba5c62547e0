package app.onboarding

import ai.eltano.ui.language.SpeakLanguageEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Choosing the speaking language: stored codes map back to languages, and the picker's order. */
class SpeakLanguageSelectionTest {

    @Test
    fun storedCodesFindTheirLanguageAsWholeTags() {
        assertSame(SpeakLanguageEnum.ZH_HANS, SpeakLanguageEnum.findByCode("zh-Hans"))
        assertSame(SpeakLanguageEnum.ZH_HANS, SpeakLanguageEnum.findByCode("ZH-hans"))
        assertSame(SpeakLanguageEnum.DE_CH, SpeakLanguageEnum.findByCode("de-CH"))
        assertSame(SpeakLanguageEnum.DE, SpeakLanguageEnum.fromCode("de"))
        // A prefix is not a match, and unknown codes give nothing.
        assertNull(SpeakLanguageEnum.findByCode("zh"))
        assertNull(SpeakLanguageEnum.findByCode("xx"))
        assertNull(SpeakLanguageEnum.findByCode(null))
        // The empty code is "follow the system".
        assertSame(SpeakLanguageEnum.FOLLOW_SYSTEM, SpeakLanguageEnum.findByCode(""))
    }

}
