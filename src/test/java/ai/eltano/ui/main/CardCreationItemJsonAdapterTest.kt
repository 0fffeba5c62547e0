/*
 * Checks the generated Moshi CardCreationItemJsonAdapter. A fully filled item read back after
 * writing equals the original, and JSON holding only text gets each missing field from its
 * default.
 */
package ai.eltano.ui.main

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The queued text-card item survives a write and read through its generated Moshi adapter. */
class CardCreationItemJsonAdapterTest {

    private val adapter = CardCreationItemJsonAdapter(Moshi.Builder().build())

    @Test
    fun roundTripKeepsEveryField() {
        // Each field differs from the defaults asserted below (category 1 vs 3, FAILED vs PENDING,
        // two retries vs zero, a card id vs null). A field lost in the round trip would therefore
        // fall back to its default and break equality.
        val item = CardCreationItem(
            id = "abc123",
            text = "Buy milk tomorrow",
            categoryId = 1,
            status = CardCreationItemStatus.FAILED,
            createdTime = 1_700_000_000_000L,
            errorMessage = "timeout",
            retryCount = 2,
            cardId = "42",
        )
        val json = adapter.toJson(item)
        assertEquals(item, adapter.fromJson(json))
    }

    @Test
    fun missingFieldsTakeTheirDefaults() {
        val item = adapter.fromJson("""{"text":"an idea"}""")!!
        assertEquals("an idea", item.text)
        assertEquals(3, item.categoryId)
        assertEquals(CardCreationItemStatus.PENDING, item.status)
        assertEquals(0, item.retryCount)
        // Only the length of the defaulted id is checked, not its content.
        assertEquals(32, item.id.length)
        assertNull(item.cardId)
    }
}
