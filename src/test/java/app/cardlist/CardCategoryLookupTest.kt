package app.cardlist

import ai.eltano.ui.main.CardCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The card list's three sections are found by the category id the server sends. */
class CardCategoryLookupTest {

    @Test
    fun idsOneToThreeAreTodoListenerIdeaOthersHaveNoSection() {
        assertEquals(CardCategory.TODO, CardCategoryLookup.fromId(1))
        assertEquals(CardCategory.LISTENER, CardCategoryLookup.fromId(2))
        assertEquals(CardCategory.IDEA, CardCategoryLookup.fromId(3))
        assertEquals("listener", CardCategoryLookup.fromId(2)!!.displayName)
        assertNull(CardCategoryLookup.fromId(0))
        assertNull(CardCategoryLookup.fromId(4))
    }
}
