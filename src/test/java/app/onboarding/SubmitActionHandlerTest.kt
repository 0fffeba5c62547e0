package app.onboarding

import org.junit.Assert.assertEquals
import org.junit.Test

/** The name step's keyboard Done (SubmitActionHandler mode 0) moves on only with a name typed. */
class SubmitActionHandlerTest {

    @Test
    fun doneRunsOnlyForANonBlankName() {
        var next = 0
        val onNext: () -> Unit = { next++ }
        SubmitActionHandler("", onNext as () -> Unit, 0).invoke(null)
        SubmitActionHandler("   ", onNext as () -> Unit, 0).invoke(null)
        assertEquals(0, next)
        SubmitActionHandler(" Ada ", onNext as () -> Unit, 0).invoke(null)
        assertEquals(1, next)
    }
}
