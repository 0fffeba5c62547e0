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

    /** c(v, h, m) = (h + Integer.hashCode(v)) * m. */
    public static int c(int v, int h, int m) {
        return (h + Integer.hashCode(v)) * m;
    }

    /** y(key, value, client, e, category) = app.monitoring.reportException. */
    public static void y(String key, String value, ai.eltano.observability.core.MonitorClient client, Throwable e, String category) {
        app.monitoring.MonitorReportsKt.reportException(key, value, client, e, category);
    }

    /**
     * x(changed, content, composer, isNode): the R8 outline that ends an inline
     * Column/Box (its twin in the tree: ComposeUtils.invokeAndSetFlag): calls the captured content with
     * the given changed bits, then closes the layout node (isNode) or the replace group.
     */
    public static void x(int changed, androidx.compose.runtime.internal.ComposableLambda content,
            androidx.compose.runtime.Composer composer, boolean endNode) {
        content.invoke(composer, changed);
        if (endNode) {
            composer.endNode();
        } else {
            composer.endReplaceGroup();
        }
    }

    /** l(a, b) = a + b: an outlined two-string concatenation. */
    public static String l(String a, String b) {
        return a + b;
    }

    /** f(value, prefix) = prefix + value: the todo card's "+N" image count. */
    public static String f(int value, String prefix) {
        return prefix + value;
    }

    /** k(prefix, value) = prefix + value (R8-outlined string concatenation). */
    public static String k(String prefix, long value) {
        return prefix + value;
    }
}
