/*
 * Table from CaseOtaPhase ordinal to switch label, read by CaseWaitReconnect: WAITING_RECONNECT
 * gives 1 and every other phase 0, and the NoSuchFieldError catch skips a missing constant.
 */
package app.navigation.routes;

import ai.eltano.ui.case_device.CaseFirmwareViewModel;

public abstract class CaseOtaPhaseMap {
    public static final int[] $SwitchMap$ai$eltano$ui$case_device$CaseFirmwareViewModel$CaseOtaPhase;

    static {
        int[] map = new int[CaseFirmwareViewModel.CaseOtaPhase.values().length];
        try {
            map[CaseFirmwareViewModel.CaseOtaPhase.WAITING_RECONNECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ai$eltano$ui$case_device$CaseFirmwareViewModel$CaseOtaPhase = map;
    }
}
