/*
 * An empty class; OtaAckStatus.Companion is an instance of it and offers no members.
 */
package ai.eltano.bluetooth.core;

public final class OtaAckStatusCompanion {
}
