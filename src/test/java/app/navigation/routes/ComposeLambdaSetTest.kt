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

    @Test
    fun offsetsMirrorUnderRightToLeft() {
        // Kind 21 puts the item at the start edge, kind 22 at the end edge, both mirrored for Rtl.
        assertEquals(0, ComposeLambdaSet(21).invoke(200, LayoutDirection.Ltr))
        assertEquals(200, ComposeLambdaSet(21).invoke(200, LayoutDirection.Rtl))
        assertEquals(200, ComposeLambdaSet(22).invoke(200, LayoutDirection.Ltr))
        assertEquals(0, ComposeLambdaSet(22).invoke(200, LayoutDirection.Rtl))
    }
}
