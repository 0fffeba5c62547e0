/*
 * Common type for parsed case events, each reporting its CaseProtocol event id.
 */
package ai.eltano.bluetooth.core.model;

import ai.eltano.bluetooth.core.protocol.CaseProtocol;

public interface CaseParsedEventData {
    CaseProtocol.CaseEventId getCaseEventId();
}
