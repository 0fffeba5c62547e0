/*
 * Checks QuotaActionBarState.countActiveFlags: only the first constructor flag counts, giving 1
 * when it is true and 0 when it is false.
 */
package ai.eltano.ui.detail.components;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuotaActionBarStateTest {
    @Test
    public void onlyAvailabilityCountsAsActiveFlag() {
        assertEquals(1, new QuotaActionBarState(true, true, 30).countActiveFlags());
        assertEquals(0, new QuotaActionBarState(false, true, 30).countActiveFlags());
    }

}
