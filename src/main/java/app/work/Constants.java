/*
 * Shared instances: EMPTY, and the Status2 values for IN_PROGRESS (0) and SUCCESS (1).
 */
package app.work;

public final class Constants {
    public static final Constants EMPTY = new Constants();
    public static final Status2 inProgressState = new Status2(0);
    public static final Status2 successState = new Status2(1);
}
