/*
 * Has no fields or methods; its instances carry no state.
 */
package ai.eltano.bluetooth.core;

public final class EmptyMarker {
}
