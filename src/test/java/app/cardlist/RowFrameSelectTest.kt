package app.cardlist

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import app.util.withComposeHost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The todo / idea / all-cards rows' swipe frame (CardRowFrame): a row that is only shown does not
 * select itself (else an open row closes whenever another row scrolls into view); opening it does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class RowFrameSelectTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules = withComposeHost(compose)

    @Test
    fun shownRowDoesNotSelectItselfOpenedRowDoes() {
        var selects = 0
        compose.setContent {
            CardRowFrame(
                onDelete = {}, onEdit = {}, onLabelClick = {}, tagColors = emptyList(), tagColorIndex = -1,
                isSelected = false, onSwipeStateChange = { selects++ }, modifier = Modifier.fillMaxWidth(),
                isEditActive = false,
            ) { Text("row one") }
        }
        compose.waitForIdle()
        assertEquals(0, selects)
        compose.onNodeWithText("row one").performTouchInput { swipeLeft(startX = right, endX = left - 600f) }
        compose.waitForIdle()
        assertEquals(1, selects)
    }
}
