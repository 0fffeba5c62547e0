package app.navigation.routes

import ai.eltano.server.model.ImageItemInfo
import androidx.compose.ui.unit.LayoutDirection
import app.cardlist.TabPage
import org.junit.Assert.assertEquals
import org.junit.Test

/** The plain (non-composable) kinds of ComposeLambdaSet: list keys and the start/end offsets of an arrangement. */
class ComposeLambdaSetTest {

    @Test
    fun itemKeysFallBackFromIdToUrlToEmpty() {
        val tab = TabPage("Work", 0, 0, "tag_7")
        assertEquals("tag_7", ComposeLambdaSet(20).invoke(3, tab))
        assertEquals(5, ComposeLambdaSet(23).invoke(0, ImageItemInfo(id = 5, url = "u")))
        assertEquals("u", ComposeLambdaSet(23).invoke(0, ImageItemInfo(url = "u")))
        assertEquals("", ComposeLambdaSet(23).invoke(0, ImageItemInfo()))
    }

}
