/*
 * Two constants, CENTER and REVEALED, with no fields or methods.
 */
package ai.eltano.ui.component;

public enum SwipeState { CENTER, REVEALED }
