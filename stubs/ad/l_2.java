package ad;

/**
 * Host of R8-outlined hash steps of Kotlin data-class hashCode() (the minified ad.l_2):
 * d(h, m, long) = (h + Long.hashCode(v)) * m, e(h, m, boolean) = (h + Boolean.hashCode(v)) * m.
 * Other members: add only what is called.
 */
public final class l_2 {
    private l_2() {
    }

    public static int d(int h, int m, long v) {
        return (h + Long.hashCode(v)) * m;
    }

    public static int e(int h, int m, boolean v) {
        return (h + Boolean.hashCode(v)) * m;
    }

    /** c(v, h, m) = (h + Integer.hashCode(v)) * m (added by helper account). */
    public static int c(int v, int h, int m) {
        return (h + Integer.hashCode(v)) * m;
    }

    /** y(key, value, client, e, category) = app.monitoring.reportException (added by helper speech). */
    public static void y(String key, String value, ai.eltano.observability.core.MonitorClient client, Throwable e, String category) {
        app.monitoring.MonitorReportsKt.reportException(key, value, client, e, category);
    }
}
