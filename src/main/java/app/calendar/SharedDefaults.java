/*
 * Holds one shared PlatformTextStyleHolder instance created when the class loads.
 */
package app.calendar;

import typography.PlatformTextStyleHolder;

public abstract class SharedDefaults {

    public static final PlatformTextStyleHolder DEFAULT_SHARED = new PlatformTextStyleHolder();

}
