/*
 * Maps each CaseConnectionState ordinal to a small number, so a switch on the int can replace a
 * switch on the enum. CONNECTED maps to 1, CONNECTING to 2, SEARCHING to 3, and any other state
 * keeps 0.
 */
package app.obvilia;

import ai.eltano.ui.case_device.CaseScanViewModel;

public abstract class CaseStateSwitchMap {
    public static final int[] $SwitchMap$ai$eltano$ui$case_device$CaseScanViewModel$CaseConnectionState;

    static {
        int[] mapping = new int[CaseScanViewModel.CaseConnectionState.values().length];
        try {
            // Each assignment has its own try, so a constant missing at run time leaves its slot
            // at 0 instead of stopping class initialisation.
            mapping[CaseScanViewModel.CaseConnectionState.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CaseScanViewModel.CaseConnectionState.CONNECTING.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            mapping[CaseScanViewModel.CaseConnectionState.SEARCHING.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        $SwitchMap$ai$eltano$ui$case_device$CaseScanViewModel$CaseConnectionState = mapping;
    }
}
