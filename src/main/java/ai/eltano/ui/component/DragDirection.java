/*
 * Enum of four constants, UP, DOWN, LEFT and RIGHT, nothing more.
 */
package ai.eltano.ui.component;

public enum DragDirection {
    UP, DOWN, LEFT, RIGHT
}
