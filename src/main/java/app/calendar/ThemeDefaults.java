/*
 * Holds one shared StateParams instance built from four fixed float values.
 */
package app.calendar;

import app.state.StateParams;

public abstract class ThemeDefaults {

    public static final StateParams DEFAULT_PARAMS = new StateParams(0.1f, 0.1f, 0.0f, 1.0f);
}
