package core;

/** Invented name standing for kotlin.Unit: {@code UnitValue.INSTANCE} is {@code kotlin.Unit.INSTANCE}. */
public final class UnitValue {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private UnitValue() {
    }
}
