/*
 * Exercises StateSetter as a callable over a MutableState, where the integer kind selects its
 * behaviour. The tests expect kind 4 to limit text length, kind 7 to answer sheet-value
 * confirmations, and kind 17 to write error semantics.
 */
package app.cards2

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Rules of the first commit's state-setter kinds (text limit, sheet confirm, error semantics). */
@OptIn(ExperimentalMaterial3Api::class)
class StateSetterTest {

    @Test
    fun textLongerThan500IsDroppedWhole() {
        val state = mutableStateOf<Any>("old")
        val setter = StateSetter(state, 4)
        // 501 characters is over the limit, so the value is left untouched rather than truncated;
        // exactly 500 is written.
        setter("x".repeat(501))
        assertEquals("old", state.value)
        setter("x".repeat(500))
        assertEquals("x".repeat(500), state.value)
    }

    @Test
    fun sheetMayHideOnlyWhileTheFlagIsSet() {
        val allowHide = mutableStateOf<Any>(false)
        val confirm = StateSetter(allowHide, 7)
        // Hiding is refused while the flag is false, while a request to expand is accepted.
        assertEquals(false, confirm(SheetValue.Hidden))
        assertEquals(true, confirm(SheetValue.Expanded))
        allowHide.value = true
        assertEquals(true, confirm(SheetValue.Hidden))
    }

    @Test
    fun blankErrorTextSetsNoErrorSemantics() {
        val text = mutableStateOf<Any>("   ")
        val setter = StateSetter(text, 17)
        val blank = SemanticsConfiguration()
        // Text of only spaces counts as blank, so the Error property is not set at all.
        setter(blank)
        assertNull(blank.getOrNull(SemanticsProperties.Error))
        text.value = "too short"
        val filled = SemanticsConfiguration()
        setter(filled)
        assertEquals("too short", filled.getOrNull(SemanticsProperties.Error))
    }
}
