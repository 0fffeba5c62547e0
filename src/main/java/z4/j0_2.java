/*
 * Class initialisation builds four l5.f_2 values, but only the second is kept, in a.
 */
package z4;

public abstract class j0_2 {
    public static final l5.f_2 a;

    static {
        new l5.f_2(i0_2.c, false, 657782987);
        a = new l5.f_2(h0_2.b, false, -1270442071);
        new l5.f_2(i0_2.b, false, 575301698);
        new l5.f_2(h0_2.c, false, -643931612);
    }
}
