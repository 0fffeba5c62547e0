/*
 * Class initialisation builds two l5.f_2 values and keeps only the first, in a.
 */
package z4;

public abstract class k0_2 {
    public static final l5.f_2 a;

    static {
        a = new l5.f_2(i0_2.d, false, 1121996006);
        new l5.f_2(i0_2.e, false, 1716959002);
    }
}
