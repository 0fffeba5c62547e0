/*
 * Stateless case event with a single shared INSTANCE; getCaseEventId returns EVENT_BLE_READY,
 * which the static initializer assigns once when the class loads.
 */
package ai.eltano.bluetooth.core.model;

import ai.eltano.bluetooth.core.protocol.CaseProtocol;

public final class CaseBleReady implements CaseParsedEventData {
    public static final CaseBleReady INSTANCE = new CaseBleReady();
    private static final CaseProtocol.CaseEventId caseEventId;

    private CaseBleReady() {
    }

    static {
        caseEventId = CaseProtocol.CaseEventId.EVENT_BLE_READY;
    }

    @Override
    public CaseProtocol.CaseEventId getCaseEventId() {
        return caseEventId;
    }
}
