package summary

import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The server's summary option values map back to their constants; anything else is ignored (null). */
class SummaryParsersTest {
    @Test
    fun apiValuesMapToConstants() {
        assertEquals(SummaryStyle.CONCISE, SummaryStyleParser.parse("concise"))
        assertEquals(SummaryStructure.STEP_BY_STEP, SummaryStructureParser.parse("step_by_step"))
        assertEquals(SummaryDetailLevel.DETAILED, SummaryDetailLevelParser.parse("detailed"))
    }

    @Test
    fun unknownOrConstantNamesGiveNull() {
        assertNull(SummaryStyleParser.parse("CONCISE"))
        assertNull(SummaryStructureParser.parse(""))
        assertNull(SummaryDetailLevelParser.parse("verbose"))
    }
}
