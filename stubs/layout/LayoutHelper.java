package layout;

/** Same host as x3.c_2 (R8-merged foundation.layout padding / Spacer): g(composer, m) = Spacer, E(m, h, v, mask) = padding. */
public class LayoutHelper extends x3.c_2 {
    protected LayoutHelper() {
    }
}
