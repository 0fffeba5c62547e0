/*
 * Intercepts each OkHttp request and handles only POST, PUT or PATCH requests whose X-Trace-Id
 * header is absent or blank. For those it copies the trimmed trace id from a TraceRequestContext
 * tag into that header before passing the request on, and all other requests proceed unchanged.
 */
package app.trace2;

import kotlin.text.StringsKt;
import kotlin.collections.SetsKt;

import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Copies the trace id from the request's context tag into the X-Trace-Id header
 * when the header is missing or blank and the method carries a body.
 */
public final class TraceIdInterceptor implements Interceptor {
    public static final Set methodsWithBody = SetsKt.setOf(new String[]{"POST", "PUT", "PATCH"});

    @Override
    public final Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String headerTrace = request.header("X-Trace-Id");
        boolean headerMissing = (headerTrace == null || StringsKt.isBlank(headerTrace));
        boolean hasBody = methodsWithBody.contains(request.method());
        TraceRequestContext fromContext = (TraceRequestContext) TraceRequestContext.class.cast(request.tag(TraceRequestContext.class));
        if (fromContext != null) {
            // An existing non-blank header wins, and a method such as GET never gets the tag's id,
            // because the context is discarded.
            if (!headerMissing || !hasBody) {
                fromContext = null;
            }
        }
        String traceValue = null;
        if (fromContext != null) {
            traceValue = StringsKt.trim(fromContext.getTraceId()).toString();
            // An id that trims to empty sets no header, so a blank header stays as it was.
            boolean lengthOk = (0) < traceValue.length();
            if (traceValue == null || !lengthOk) {
                traceValue = null;
            }
        }
        if (traceValue != null) {
            Request.Builder builder = request.newBuilder();
            builder.header("X-Trace-Id", traceValue);
            request = builder.build();
        }
        return chain.proceed(request);
    }
}
