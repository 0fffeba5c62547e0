/*
 * Holds one shared DefaultCoroutine instance created when the class loads.
 */
package app.calendar;

import app.eltano.coroutines.DefaultCoroutine;

public abstract class ComposeDefaults {

    public static final DefaultCoroutine DEFAULT_COMPOSE = new DefaultCoroutine();
}
