/*
 * Adapter that implements many callback interfaces at once. The kind given at construction changes
 * behaviour only in d() and extract(); every other method acts the same for all kinds. d() returns
 * one of three scheduled executors or the main thread executor, and extract() sends an object to
 * one of the HttpJsonOperationsStub helpers.
 */
package executor;

import android.util.Log;

import ba.a1_2;

import cb.p_2;

import com.google.api.gax.httpjson.FieldsExtractor;
import com.google.api.gax.httpjson.OperationSnapshotFactory;
import com.google.api.gax.httpjson.PollingRequestFactory;
import com.google.api.gax.httpjson.longrunning.stub.HttpJsonOperationsStub;
import com.google.api.gax.longrunning.OperationSnapshot;
import com.google.api.gax.rpc.BidiStreamingCallable;
import com.google.api.gax.rpc.ClientStream;
import com.google.api.gax.rpc.ClientStreamReadyObserver;
import com.google.firebase.concurrent.ExecutorsRegistrar;

import ia.q_2;

import java.util.concurrent.ScheduledExecutorService;

import app.state.x_2;

import app.proto.r;

import zh.s_2;

public final class ProxyAdapter implements
        zh.d_2,
        x_2,
        b8.c_2,
        o9.g_2,
        wa.g_2,
        gh.f_2,
        q_2,
        yi.a_2,
        FieldsExtractor,
        OperationSnapshotFactory,
        PollingRequestFactory,
        ClientStreamReadyObserver {
    public final int kind;

    public ProxyAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object arg) {
        ((a1_2)arg).b.getClass();
    }

    @Override
    public final boolean b(int i, int i2, int i3, int i4, int i5) {
        // Returns true when the second to fourth arguments equal one of two fixed triples and
        // either the fifth matches that triple's fixed last value or the first is 2. For example,
        // b(1,67,79,77,77) and b(2,67,79,77,0) are true, while b(1,67,79,77,0) is false.
        return (i2 == 67 && i3 == 79 && i4 == 77 && (i5 == 77 || i == 2)) || (i2 == 77 && i3 == 76 && i4 == 76 && (i5 == 84 || i == 2));
    }

    @Override
    public final void c(yi.b_2 provider) {
        provider.get().getClass();
        throw new ClassCastException();
    }

    @Override
    public final OperationSnapshot create(Object request, Object operation) {
        return HttpJsonOperationsStub.L0((uj.i) request, (r) operation);
    }

    @Override
    public final Object d(s_2 container) {
        // The container argument is ignored. Kind 0 returns ExecutorsRegistrar field a, kind 1
        // returns c, kind 2 returns b, and any other kind gets MainThreadExecutor.
        switch (this.kind) {
            case 0: {
                return (ScheduledExecutorService)ExecutorsRegistrar.a.get();
            }
            case 1: {
                return (ScheduledExecutorService)ExecutorsRegistrar.c.get();
            }
            case 2: {
                return (ScheduledExecutorService)ExecutorsRegistrar.b.get();
            }
            default: {
                zh.l_2 lazyExecutor = ExecutorsRegistrar.a;
                return MainThreadExecutor.INSTANCE;
            }
        }
    }

    @Override
    public final Object extract(Object object) {
        // Kinds 15 to 19 and 22 to 27 each select one helper. Every other kind, including 20 and
        // 21, falls to C0, which casts the object to uj.c_2, so a mismatched object throws
        // ClassCastException.
        switch (this.kind) {
            case 15: {
                return HttpJsonOperationsStub.M0((uj.l_2)object);
            }
            case 16: {
                return HttpJsonOperationsStub.P0((uj.l_2)object);
            }
            case 17: {
                return HttpJsonOperationsStub.G0((uj.i)object);
            }
            case 18: {
                return HttpJsonOperationsStub.e0((uj.i)object);
            }
            case 19: {
                return HttpJsonOperationsStub.K0((uj.i)object);
            }
            case 22: {
                return HttpJsonOperationsStub.H0((uj.f_2)object);
            }
            case 23: {
                return HttpJsonOperationsStub.g((uj.f_2)object);
            }
            case 24: {
                return HttpJsonOperationsStub.I0((uj.l_2)object);
            }
            case 25: {
                return HttpJsonOperationsStub.K((uj.f_2)object);
            }
            case 26: {
                return HttpJsonOperationsStub.D((uj.c_2)object);
            }
            case 27: {
                return HttpJsonOperationsStub.O0((uj.c_2)object);
            }
            default: {
                return HttpJsonOperationsStub.C0((uj.c_2)object);
            }
        }
    }

    @Override
    public final float f(float f) {
        // Quadratic ease-in-out curve: 2f² below 0.5, then -2f²+4f-1. The two halves meet at 0.5,
        // and the curve maps 0 to 0 and 1 to 1. For example, f=0.25 gives 0.125, and f=0.75 gives
        // 2.5*0.75-1 = 0.875.
        if (f < 0.5f) {
            return 2.0f * f * f;
        }
        return (4.0f - 2.0f * f) * f + -1.0f;
    }

    @Override
    public final ia.n_2[] g() {
        return new ia.n_2[]{new p_2(fb.h_2.p0, 16)};
    }

    @Override
    public final void h() {
    }

    @Override
    public final void m(Exception exception) {
        // The exception is only logged and not rethrown, so a failed settings fetch never reaches
        // the caller.
        Log.e((String)"FirebaseCrashlytics", (String)"Error fetching settings.", (Throwable)exception);
    }

    @Override
    public final void onReady(ClientStream clientStream) {
        BidiStreamingCallable.a(clientStream);
    }

    @Override
    public final Object create(String operationId) {
        return HttpJsonOperationsStub.z0(operationId);
    }
}
