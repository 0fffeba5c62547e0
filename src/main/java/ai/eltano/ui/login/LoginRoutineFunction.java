/*
 * Composable lambda that holds the arguments for one of three screen pieces and draws it when
 * invoked. Each constructor fixes kind, and invoke casts the Object fields back to the types that
 * constructor stored. Kind 0 draws LoginScreenKt.VerificationContent, kind 1 calls d1.a_2.i and
 * kind 2 calls x3.c_2.a. The int argument of invoke is only unboxed; the flags come from stored
 * values or a constant.
 */
package ai.eltano.ui.login;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class LoginRoutineFunction implements kotlin.jvm.functions.Function2 {
    public final int kind;
    /**
     * Kind 0 passes this as VerificationContent's first argument. Kinds 1 and 2 OR it with 1 and
     * use the result as the flags, so for example 4 becomes 5.
     */
    public final int value;
    /**
     * Function0 for kinds 0 and 1, Modifier for kind 2.
     */
    public final Object primary;
    /**
     * Function1 for kind 0, String for kind 1, ComposableLambda for kind 2.
     */
    public final Object content;
    /**
     * Function0 for kind 0, String for kind 1, an r5.e_2 for kind 2.
     */
    public final Object secondary;
    /**
     * Forwarded unchanged, as the fifth argument for kind 0 and the last argument for kinds 1 and
     * 2.
     */
    public final int extra;
    public final boolean enabled;

    public LoginRoutineFunction(int value, kotlin.jvm.functions.Function0 primary, Function1 content, kotlin.jvm.functions.Function0 secondary, int extra, boolean enabled, int changed) {
        kind = 0;
        this.value = value;
        this.primary = primary;
        this.content = content;
        this.secondary = secondary;
        this.extra = extra;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // Any kind other than 0 or 1 is read with kind 2's types, so the casts throw
        // ClassCastException if the fields hold anything else.
        switch (kind) {
            case 0:
                {
                    kotlin.jvm.functions.Function0 primary = (kotlin.jvm.functions.Function0) this.primary;
                    Function1 content = (Function1) this.content;
                    kotlin.jvm.functions.Function0 secondary = (kotlin.jvm.functions.Function0) this.secondary;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
                    ((Integer) o1).getClass();
                    int changed = d5.t_2.G(49);
                    LoginScreenKt.VerificationContent(value, primary, content, secondary, extra, this.enabled, composer, changed);
                    break;
                }
            case 1:
                {
                    String secondary = (String) this.secondary;
                    String content = (String) this.content;
                    kotlin.jvm.functions.Function0 primary = (kotlin.jvm.functions.Function0) this.primary;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
                    ((Integer) o1).getClass();
                    int changed = d5.t_2.G(value | 1);
                    d1.a_2.i(secondary, content, primary, this.enabled, composer, changed, extra);
                    break;
                }
            default:
                {
                    androidx.compose.ui.Modifier primary = (androidx.compose.ui.Modifier) this.primary;
                    r5.e_2 secondary = (r5.e_2) this.secondary;
                    androidx.compose.runtime.internal.ComposableLambda content = (androidx.compose.runtime.internal.ComposableLambda) this.content;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) o;
                    ((Integer) o1).getClass();
                    int changed = d5.t_2.G(value | 1);
                    x3.c_2.a(primary, secondary, this.enabled, content, composer, changed, extra);
                    break;
                }
        }
        return Unit.INSTANCE;
    }

    public LoginRoutineFunction(String secondary, String content, kotlin.jvm.functions.Function0 primary, boolean enabled, int value, int extra) {
        kind = 1;
        this.secondary = secondary;
        this.content = content;
        this.primary = primary;
        this.enabled = enabled;
        this.value = value;
        this.extra = extra;
    }

    public LoginRoutineFunction(androidx.compose.ui.Modifier primary, r5.e_2 secondary, boolean enabled, androidx.compose.runtime.internal.ComposableLambda content, int value, int extra) {
        kind = 2;
        this.primary = primary;
        this.secondary = secondary;
        this.enabled = enabled;
        this.content = content;
        this.value = value;
        this.extra = extra;
    }
}
