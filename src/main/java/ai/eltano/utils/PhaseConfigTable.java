/*
 * Builds a fixed map from four display statuses to their PhaseConfig coefficient and minimum
 * seconds, once, when the class loads.
 */
package ai.eltano.utils;

import ai.eltano.service.model.DisplayStatus;
import kotlin.collections.MapsKt;
import kotlin.Pair;

public abstract class PhaseConfigTable {
    /**
     * Declared as Object, so readers must cast it to a Map before a lookup; statuses outside these
     * four have no entry.
     */
    public static final Object phaseConfigs;

    static {
        Pair[] pairs = new Pair[4];
        pairs[0] = new Pair(DisplayStatus.TRANSFERRING, new PhaseConfig(0.25d, 2.0d));
        pairs[1] = new Pair(DisplayStatus.UPLOADING, new PhaseConfig(0.001d, 1.0d));
        pairs[2] = new Pair(DisplayStatus.TRANSCRIBING, new PhaseConfig(0.1d, 5.0d));
        pairs[3] = new Pair(DisplayStatus.SUMMARIZING, new PhaseConfig(0.05d, 90.0d));
        phaseConfigs = MapsKt.mapOf(pairs);
    }
}
