package numeric;

/** Stands for kotlin.Unit (invented name): {@code Unit.INSTANCE} / {@code Unit.a} are {@code kotlin.Unit.INSTANCE}. Type uses name kotlin.Unit. */
public final class Unit {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private Unit() {
    }
}
