package ai.eltano.utils;

import ai.eltano.service.model.DisplayStatus;
import app.dispatch6.MapUtils;
import numeric.Pair2;

/**
 * Maps a DisplayStatus to its PhaseConfig; statuses not listed here have no entry.
 */
public abstract class PhaseConfigTable {
    public static final Object phaseConfigs;

    static {
        // The array length must equal the number of pairs filled in.
        Pair2[] pairs = new Pair2[4];
        pairs[0] = new Pair2(DisplayStatus.TRANSFERRING, new PhaseConfig(0.25d, 2.0d));
        pairs[1] = new Pair2(DisplayStatus.UPLOADING, new PhaseConfig(0.001d, 1.0d));
        pairs[2] = new Pair2(DisplayStatus.TRANSCRIBING, new PhaseConfig(0.1d, 5.0d));
        pairs[3] = new Pair2(DisplayStatus.SUMMARIZING, new PhaseConfig(0.05d, 90.0d));
        phaseConfigs = MapUtils.mapOf(pairs);
    }
}
