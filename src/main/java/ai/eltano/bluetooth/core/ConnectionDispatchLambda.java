/*
 * Routes a two-argument callback to one of four actions chosen by kind, each using the stored long
 * value and target object. Kind 0 sends an Integer code and String message to the connection
 * service's heartbeat failure handler. Kind 1 sends them to
 * BluetoothManager.deleteDeviceFileResult along with the stored Function1. Kind 2 draws a
 * composable. Any other kind emits a layout node around a composable when value is not the
 * unspecified marker, and otherwise draws the composable directly with the given modifier.
 */
package ai.eltano.bluetooth.core;

import kotlin.jvm.functions.Function1;

public final class ConnectionDispatchLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final long value;
    public final Object target;

    /**
     * kind selects the branch in invoke, so obj must be the type that branch casts target to: a
     * service for 0, a Function1 for 1, and a Modifier for any kind above 2.
     */
    public ConnectionDispatchLambda(long j, Object obj, int i) {
        this.kind = i;
        this.value = j;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return BluetoothConnectionService.onHeartbeatFailure((BluetoothConnectionService) this.target, this.value, ((Integer) obj).intValue(), (String) obj2);
            case 1:
                return BluetoothManager.deleteDeviceFileResult(this.value, (Function1) this.target, ((Integer) obj).intValue(), (String) obj2);
            case 2:
                ((Integer) obj2).getClass();
                b5.n_2.a((a5.c1_2) this.target, this.value, (androidx.compose.runtime.Composer) obj, d5.t_2.G(1));
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.target;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int KEY_EDEFAULT = ((Integer) obj2).intValue();
                // The first flag is false only when the low two bits of the int are 2 (for example
                // 2 or 6), and the low bit is passed as the second flag. If shouldExecute returns
                // false, the whole body is skipped.
                if (composer.shouldExecute((KEY_EDEFAULT & 3) != 2, KEY_EDEFAULT & 1)) {
                    long j = this.value;
                    // 9205357640488583168L is the packed "unspecified" value
                    if (j != 9205357640488583168L) {
                        // Each branch opens a replace group with its own key and closes it before
                        // leaving, so the two layouts stay distinct across recompositions; every
                        // start call must stay paired with its end call.
                        composer.startReplaceGroup(-1244013944);
                        androidx.compose.ui.Modifier paddedModifier = androidx.compose.foundation.layout.b_2.k(modifier, n7.h_2.b(j), n7.h_2.a(j), 0.0F, 0.0F, 12);
                        androidx.compose.ui.layout.MeasurePolicy measurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.Companion.getTopCenter(), false);
                        int hashCode = Long.hashCode(composer.getCompositeKeyHashCode());
                        androidx.compose.runtime.CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                        androidx.compose.ui.Modifier modifier2 = androidx.compose.ui.ComposedModifierKt.materializeModifier(composer, paddedModifier);
                        q6.h_2.n1.getClass();
                        q6.f_2 composeNodeFactory = q6.g_2.b;
                        // startReusableNode is matched by endNode below. On first insertion a node
                        // is created from the factory, and on later passes the existing node is
                        // reused through useNode.
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(composeNodeFactory);
                        } else {
                            composer.useNode();
                        }
                        // The measure policy, composition locals, key hash and materialized
                        // modifier computed above are handed over here, between the node start and
                        // endNode, before the node is closed.
                        d5.t_2.D(composer, measurePolicy, q6.g_2.f);
                        d5.t_2.D(composer, localMap, q6.g_2.e);
                        d5.t_2.q(composer, hashCode, q6.g_2.g);
                        d5.t_2.z(composer, q6.g_2.h);
                        d5.t_2.D(composer, modifier2, q6.g_2.d);
                        // The inner composable gets a null modifier here because the derived
                        // modifier is already attached to the enclosing node.
                        g4.b_2.b(null, composer, 0, 1);
                        composer.endNode();
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(-1243644858);
                        // With value equal to the unspecified marker, no wrapping node is emitted
                        // and modifier goes straight to the inner composable.
                        g4.b_2.b(modifier, composer, 0, 0);
                        composer.endReplaceGroup();
                    }
                } else {
                    // When execution is not required, the group is skipped and its previous
                    // content is kept.
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * The third parameter is ignored; kind is always 2.
     */
    public ConnectionDispatchLambda(a5.c1_2 target, long value, int i) {
        this.kind = 2;
        this.target = target;
        this.value = value;
    }

    /**
     * kind is always 0 here, routing invoke to the heartbeat failure handler.
     */
    public ConnectionDispatchLambda(BluetoothConnectionService service, long value) {
        this.kind = 0;
        this.target = service;
        this.value = value;
    }
}
