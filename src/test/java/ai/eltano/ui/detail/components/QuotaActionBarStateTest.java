package ai.eltano.ui.detail.components;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuotaActionBarStateTest {
    @Test
    public void onlyAvailabilityCountsAsActiveFlag() {
        assertEquals(1, new QuotaActionBarState(true, true, 30).countActiveFlags());
        assertEquals(0, new QuotaActionBarState(false, true, 30).countActiveFlags());
    }

    @Test
    public void equalStatesHashAndPrintAlike() {
        QuotaActionBarState state = new QuotaActionBarState(false, false, 0);
        assertEquals(QuotaActionBarState.DEFAULT, state);
        assertEquals(QuotaActionBarState.DEFAULT.hashCode(), state.hashCode());
        assertEquals("QuotaActionBarState(isAvailable=true, isUnlimited=true, hasBoundScribe=false, isLocalTranscript=false, availableMinutes=12)",
                new QuotaActionBarState(true, false, 12).toString());
    }
}
