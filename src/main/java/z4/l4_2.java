/*
 * Holds size constants read from c5.i and c5.u_2 at class initialisation. It also draws a small
 * end indicator inside a draw scope whose size comes from f(), with the width in the high 32 bits
 * and the height in the low 32 bits.
 */
package z4;

public abstract class l4_2 {
    public static final float a = c5.i.c;
    public static final int b;
    public static final int c;
    public static final int d;
    public static final float e;
    public static final float f;
    public static final float g;

    static {
        // All three int constants are set to 1, which is the cap value that selects the circle in
        // a.
        b = 1;
        c = 1;
        d = 1;
        e = c5.u_2.b;
        f = c5.u_2.c;
        g = c5.i.b;
    }

    // Draws the end indicator: a circle when cap is 1, otherwise a square, inset by endPadding from the right edge.
    public static final void a(a6.e_2 drawScope, int cap, long color, float indicatorSize, float endPadding) {
        // Any cap other than 1 draws the square.
        if (cap == 1) {
            float radius = indicatorSize / 2.0F;
            // For a scope 100 wide and 40 high, with size 10 and padding 4, the circle's centre x
            // is 100 - 5 - 4 = 91. Its right edge then sits 4 in from the scope's edge.
            float centerX = Float.intBitsToFloat((int) (drawScope.f() >> 32)) - radius - endPadding;
            // Vertically centred, so the same 40-high scope gives a centre y of 20.
            float centerY = Float.intBitsToFloat((int) (drawScope.f() & 0xffffffffL)) / 2.0F;
            a6.e_2.W(drawScope, color, radius,
                    (long) Float.floatToRawIntBits(centerX) << 32 | 0xffffffffL & Float.floatToRawIntBits(centerY),
                    null, 120);
            return;
        }
        // The square's top-left corner uses the full size. With the same numbers, left is 100 - 10
        // - 4 = 86.
        float left = Float.intBitsToFloat((int) (drawScope.f() >> 32)) - indicatorSize - endPadding;
        // Top is (40 - 10) / 2 = 15, which centres the square vertically.
        float top = (Float.intBitsToFloat((int) (drawScope.f() & 0xffffffffL)) - indicatorSize) / 2.0F;
        a6.e_2.j0(drawScope, color,
                (long) Float.floatToRawIntBits(left) << 32 | Float.floatToRawIntBits(top) & 0xffffffffL,
                (long) Float.floatToRawIntBits(indicatorSize) << 32
                        | 0xffffffffL & Float.floatToRawIntBits(indicatorSize),
                0.0F, 120);
    }
}
