package ai.eltano.bluetooth.core

/**
 * The charging case's event parser as CaseBtManager and CaseBleSession name it; the Hilt graph hands
 * them the CaseEventParser (SwitchingProvider index 5).
 */
typealias CaseDataParser = CaseEventParser
