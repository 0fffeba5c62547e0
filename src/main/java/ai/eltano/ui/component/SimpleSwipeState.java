package ai.eltano.ui.component;

/**
 * Resting positions of a swipeable item: centered, or swiped to either side.
 */
public enum SimpleSwipeState { CENTER, LEFT, RIGHT }
