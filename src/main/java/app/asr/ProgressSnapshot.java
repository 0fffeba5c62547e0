/*
 * Mutable holder for an enabled flag, a float ratio and a seconds value.
 */
package app.asr;

public final class ProgressSnapshot {
    public boolean enabled;
    public float ratio;
    public double seconds;
}
