/*
 * Immutable pair of a feature status and a minimum version; the feature goes through
 * ObjectChecks.checkNotNull before it is stored.
 */
package app.result;

import app.common.ObjectChecks;
import app.features.FeatureStatus;

public final class FeatureRequest {
    public final FeatureStatus feature;

    /**
     * Stored exactly as passed, with no range check, so zero or negative values are kept.
     */
    public final int minVersion;


    public FeatureRequest(FeatureStatus feature, int i) {
        ObjectChecks.checkNotNull(feature);
        this.feature = feature;
        this.minVersion = i;
    }
}
