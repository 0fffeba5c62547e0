/*
 * Class initialisation builds one l5.f_2 from i0_2.f and keeps it in a.
 */
package z4;

public abstract class l0_2 {
    public static final l5.f_2 a;

    static {
        a = new l5.f_2(i0_2.f, false, -91331245);
    }
}
