/*
 * A single two-argument function whose behaviour is chosen by the kind given at construction.
 */
package z4;

public final class j5_2 implements kotlin.jvm.functions.Function2 {
    public final int a;

    public j5_2(int kind) {
        a = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (a) {
            case 0:
                // Kind 0 ignores the first argument and returns the sheet value from c() of the
                // second.
                return ((l5_2) second).c();
            case 1:
                return ((o6.y0_2) first).I((Integer) second);
            case 2:
                return ((o6.y0_2) first).M((Integer) second);
            case 3:
                return ((o6.y0_2) first).z((Integer) second);
            // Every kind other than 0 to 3, including negative ones, falls to b. For kinds other
            // than 0, a second argument that is not an Integer fails the cast.
            default:
                return ((o6.y0_2) first).b((Integer) second);
        }
    }
}
