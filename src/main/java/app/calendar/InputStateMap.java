/*
 * Fills a table indexed by FocusPhase position, mapping positions 0, 1 and 2 to 1, 2 and 3, and
 * publishes it as switchMapping; the table's length is the number of FocusPhase constants.
 */
package app.calendar;

public abstract class InputStateMap {
    public static final int[] switchMapping;

    static {
        int[] variantOrdinals = new int[FieldVariant.values().length];
        try {
            variantOrdinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        // Each write sits in a try block that catches NoSuchFieldError, so a constant missing at
        // runtime leaves its entry at 0.
        try {
            FieldVariant variant = FieldVariant.Filled;
            variantOrdinals[1] = 2;
        } catch (NoSuchFieldError e) {}
        int[] phaseOrdinals = new int[FocusPhase.values().length];
        try {
            phaseOrdinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FocusPhase phase = FocusPhase.Focused;
            phaseOrdinals[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FocusPhase phase = FocusPhase.Focused;
            phaseOrdinals[2] = 3;
        } catch (NoSuchFieldError e) {}
        switchMapping = phaseOrdinals;
    }
}
