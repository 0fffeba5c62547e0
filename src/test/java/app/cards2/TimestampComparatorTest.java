/*
 * Checks that TimestampComparator orders CardEntry objects by timestamp alone, ascending, so 300,
 * 100, 200 sort to 100, 200, 300; the first constructor argument is null in every entry.
 */
package app.cards2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TimestampComparatorTest {
    @Test
    public void sortsEntriesByTimestampOnly() {
        CardEntry late = new CardEntry(null, 300L);
        CardEntry early = new CardEntry(null, 100L);
        CardEntry middle = new CardEntry(null, 200L);
        List<CardEntry> entries = new ArrayList<>(Arrays.asList(late, early, middle));

        entries.sort(new TimestampComparator());

        assertEquals(Arrays.asList(early, middle, late), entries);
        // Equal timestamps compare as equal.
        assertEquals(0, new TimestampComparator().compare(new CardEntry(null, 5L), new CardEntry(null, 5L)));
    }
}
