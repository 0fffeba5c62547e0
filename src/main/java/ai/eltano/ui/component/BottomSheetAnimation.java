/*
 * Enum of five constants, SLIDE_UP through ELASTIC, with no other members.
 */
package ai.eltano.ui.component;

public enum BottomSheetAnimation {
    SLIDE_UP,
    SLIDE_UP_FADE,
    SCALE_UP,
    BOUNCE,
    ELASTIC
}
