package gl;

/** Stands for kotlin.Unit (minified name): {@code gl.b0_2.a} is {@code Unit.INSTANCE}. Type uses name kotlin.Unit. */
public final class b0_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private b0_2() {
    }
}
