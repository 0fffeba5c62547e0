/*
 * Lookup tables that turn FirmwareOtaPhase and FwStepState constants into small case numbers,
 * indexed by ordinal, for switch statements over those enums. Each table is sized to its enum's
 * current constant count and filled once in the static initializer. An ordinal not listed keeps
 * the default 0. The NoSuchFieldError catch around each entry lets the rest of a table fill if one
 * named constant no longer exists.
 */
package ai.eltano.ui.component;

public abstract class FirmwareOtaSwitchMaps {
    public static final int[] $SwitchMap$ai$eltano$ui$component$FirmwareOtaPhase;
    public static final int[] $SwitchMap$ai$eltano$ui$component$FwStepState;

    static {
        int[] phases = new int[FirmwareOtaPhase.values().length];
        try {
            // FAILED's ordinal slot gets 1 and IDLE's gets 6, so a switch reading
            // phases[phase.ordinal()] branches on those numbers.
            phases[FirmwareOtaPhase.FAILED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            phases[FirmwareOtaPhase.COMPLETED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            phases[FirmwareOtaPhase.ACTIVE_OTA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            phases[FirmwareOtaPhase.HAS_UPDATE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            phases[FirmwareOtaPhase.CHECKING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            phases[FirmwareOtaPhase.IDLE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$ui$component$FirmwareOtaPhase = phases;
        int[] stepStates = new int[FwStepState.values().length];
        try {
            stepStates[FwStepState.DONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            stepStates[FwStepState.LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            stepStates[FwStepState.PENDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$ui$component$FwStepState = stepStates;
    }
}
