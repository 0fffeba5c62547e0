/*
 * Checks the pure rules on SummaryPreferenceUiState, with no Android runtime. These are canSubmit,
 * and the finished, submitResult and showTranscriptionTimeBank flags that follow from saveSuccess
 * and savedWithChanges. Every case is a copy of one empty state, so only the fields a case names
 * differ.
 */
package app.summary.settings

import ai.eltano.model.SummaryDetailLevel
import ai.eltano.model.SummaryStructure
import ai.eltano.model.SummaryStyle
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import summary.SummaryOptions

/** The summary-preference steps: when the form may be submitted, and what a finished save tells the routes. */
class SummaryPreferenceStepRulesTest {

    /**
     * Nothing is chosen, there is no original preference, the requirements text is empty, and no
     * load, save, edit or recording is under way.
     */
    private val empty = SummaryPreferenceUiState(
        SummaryOptions(0, null, null, null, ""), null,
        isLoading = false, isSaving = false, saveSuccess = false, savedWithChanges = false,
        error = null, isEditing = false, isRecording = false, isTranscribing = false,
    )

    @Test
    fun submitNeedsStructureDetailAndStyleAndNoSaveInFlight() {
        // The options are added one at a time, so the tests show that each missing one alone still
        // blocks submission.
        val structureOnly = empty.copy(currentPreference = empty.currentPreference.copy(structure = SummaryStructure.AUTO))
        val twoSteps = structureOnly.copy(currentPreference = structureOnly.currentPreference.copy(detailLevel = SummaryDetailLevel.STANDARD))
        val allSteps = twoSteps.copy(currentPreference = twoSteps.currentPreference.copy(style = SummaryStyle.CONCISE))
        assertFalse(empty.canSubmit())
        assertFalse(structureOnly.canSubmit())
        assertFalse(twoSteps.canSubmit())
        // The requirements text may stay empty.
        assertTrue(allSteps.canSubmit())
        // A save in flight blocks submission even when all three options are set.
        assertFalse(allSteps.copy(isSaving = true).canSubmit())
    }

    @Test
    fun finishedSaveAsksToRegenerateOnlyWhenSomethingWasWritten() {
        // Both states are finished saves. They differ only in whether anything was written, which
        // alone decides the time-bank prompt.
        val unchanged = empty.copy(saveSuccess = true, savedWithChanges = false)
        val written = empty.copy(saveSuccess = true, savedWithChanges = true)
        assertTrue(unchanged.finished && unchanged.submitResult)
        assertFalse(unchanged.showTranscriptionTimeBank)
        assertTrue(written.finished && written.showTranscriptionTimeBank)
        // onFinishHandled resets both flags, which ends the finish.
        val handled = written.copy(saveSuccess = false, savedWithChanges = false)
        assertFalse(handled.finished || handled.showTranscriptionTimeBank || handled.submitResult)
    }
}
