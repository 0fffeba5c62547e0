/*
 * Gives switch code a case number for each ListenerPage ordinal: Summary is 1, Transcript is 2,
 * and any other constant is 0. Each assignment catches NoSuchFieldError on its own, so one missing
 * constant cannot block the other.
 */
package ai.eltano.ui.detail.components;

// Ordinal lookup table for switches over ListenerPage.
public abstract class ListenerPageMapping {
    public static final int[] $SwitchMap$ai$eltano$ui$detail$components$ListenerPage;

    static {
        int[] mapping = new int[ListenerPage.values().length];
        try {
            mapping[ListenerPage.Summary.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ListenerPage.Transcript.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$ui$detail$components$ListenerPage = mapping;
    }
}
