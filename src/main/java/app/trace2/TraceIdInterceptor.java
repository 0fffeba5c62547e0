package app.trace2;

import em.q_2;
import app.dispatch6.m_2;

import java.util.Set;

import pm.a0_2;
import pm.b0_2;
import pm.h0_2;
import pm.s_2;

import um.e_2;

/**
 * Copies the trace id from the request's context tag into the X-Trace-Id header
 * when the header is missing or blank and the method carries a body.
 */
public final class TraceIdInterceptor implements s_2 {
    public static final Set methodsWithBody = m_2.B0(new String[]{"POST", "PUT", "PATCH"});

    @Override
    public final h0_2 a(e_2 chain) {
        b0_2 request = chain.e;
        String headerTrace = request.c.a("X-Trace-Id");
        boolean headerMissing = (headerTrace == null || q_2.l0(headerTrace));
        boolean hasBody = methodsWithBody.contains(request.b);
        // A request without this context tag yields null here and passes through with its headers
        // unchanged.
        TraceRequestContext fromContext = (TraceRequestContext) TraceRequestContext.class.cast(request.e.get(TraceRequestContext.class));
        if (fromContext != null) {
            // The context value is kept only when the header is missing or blank and the method is
            // POST, PUT or PATCH; otherwise any existing header wins.
            if (!headerMissing || !hasBody) {
                fromContext = null;
            }
        }
        String traceValue = null;
        if (fromContext != null) {
            traceValue = q_2.I0(fromContext.traceId).toString();
            // toString never returns null, so only an empty result stops the header from being
            // set.
            boolean lengthOk = (0) < traceValue.length();
            if (traceValue == null || !lengthOk) {
                traceValue = null;
            }
        }
        if (traceValue != null) {
            // The rebuilt request, not the original, is the one passed down the chain.
            a0_2 builder = request.b();
            builder.d("X-Trace-Id", traceValue);
            request = builder.b();
        }
        return chain.b(request);
    }
}
