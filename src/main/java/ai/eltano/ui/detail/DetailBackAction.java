/*
 * Declares no members, so implementing it adds no required methods.
 */
package ai.eltano.ui.detail;

public interface DetailBackAction {
}
