/*
 * Immutable value holding a coefficient and a minimum threshold in seconds, compared, hashed and
 * printed by both fields.
 */
package ai.eltano.utils;

public final class PhaseConfig {
    public final double coefficient;
    public final double minThresholdSec;

    public PhaseConfig(double coefficient, double minThresholdSec) {
        this.coefficient = coefficient;
        this.minThresholdSec = minThresholdSec;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhaseConfig)) {
            return false;
        }
        PhaseConfig phaseConfig = (PhaseConfig) obj;
        // Double.compare counts NaN as equal to itself and 0.0 as unequal to -0.0, which keeps
        // equals consistent with hashCode.
        return Double.compare(this.coefficient, phaseConfig.coefficient) == 0 && Double.compare(this.minThresholdSec, phaseConfig.minThresholdSec) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines as 31 * hash(coefficient) + hash(minThresholdSec).
        return Double.hashCode(this.minThresholdSec) + (Double.hashCode(this.coefficient) * 31);
    }

    @Override
    public final String toString() {
        return "PhaseConfig(coefficient=" + this.coefficient + ", minThresholdSec=" + this.minThresholdSec + ")";
    }
}
