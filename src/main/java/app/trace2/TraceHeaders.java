/*
 * Adds an X-Trace-Id header to an OkHttp request builder from a value the caller supplies, after
 * trimming it. A null or whitespace-only value leaves the builder unchanged.
 */
package app.trace2;

import kotlin.text.StringsKt;
import kotlin.collections.SetsKt;

import java.util.Set;

import okhttp3.Request;

public abstract class TraceHeaders {
    public static final Set methodsWithBody = SetsKt.setOf(new String[]{"POST", "PUT", "PATCH"});

    /**
     * Sets the X-Trace-Id header when the trimmed value is not empty.
     */
    public static final void addTraceHeader(Request.Builder builder, String traceValue) {
        TraceRequestContext ctx = null;
        if (traceValue != null) {
            // Trimming first means "  " becomes empty and is rejected, while " abc " passes "abc"
            // to TraceRequestContext.
            traceValue = StringsKt.trim(traceValue).toString();
            String candidate = traceValue;
            boolean nonEmpty = (0) < candidate.length();
            if (traceValue == null || !nonEmpty) {
                candidate = null;
            }
            if (candidate != null) {
                ctx = new TraceRequestContext(candidate);
            }
        }
        if (ctx != null) {
            builder.header("X-Trace-Id", ctx.getTraceId());
        }
    }
}
