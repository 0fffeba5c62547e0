/*
 * Declares no members; it serves only as a common type for its implementers.
 */
package ai.eltano.bluetooth;

public interface ScribeArtifactMaterializationResult {
}
