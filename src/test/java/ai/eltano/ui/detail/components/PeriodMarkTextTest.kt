/*
 * Checks buildPeriodMarkedText: each <period_mark> pair is removed from the text, and its inner
 * text gets a span with a cardColor background. Input without such a pair comes back unchanged and
 * has no spans.
 */
package ai.eltano.ui.detail.components

import org.junit.Assert.assertEquals
import org.junit.Test

/** The transcript's <period_mark> highlighting (CardItemContent.buildPeriodMarkedText, as renderTranscriptSentence uses it). */
class PeriodMarkTextTest {
    /**
     * The lazy (.*?) stops at the nearest closing tag, so the two marked phrases match separately
     * instead of as one long span.
     */
    private val regex = Regex("<period_mark>(.*?)</period_mark>")

    @Test
    fun marksAreDroppedAndTheirTextHighlighted() {
        val text = buildPeriodMarkedText(regex, "We <period_mark>ship Friday</period_mark> and <period_mark>review</period_mark>.")
        assertEquals("We ship Friday and review.", text.text)
        val spans = text.spanStyles.map { text.text.substring(it.start, it.end) to it.item.background }
        assertEquals(listOf("ship Friday" to cardColor, "review" to cardColor), spans)
        // Text without marks stays as it is.
        val plain = buildPeriodMarkedText(regex, "plain <b>text</b>")
        assertEquals("plain <b>text</b>", plain.text)
        assertEquals(0, plain.spanStyles.size)
    }
}
