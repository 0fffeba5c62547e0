/*
 * Six constants, IDLE first and FAILED last, with no other members.
 */
package ai.eltano.ui.component;

public enum FirmwareOtaPhase {
    IDLE,
    CHECKING,
    HAS_UPDATE,
    ACTIVE_OTA,
    COMPLETED,
    FAILED
}
