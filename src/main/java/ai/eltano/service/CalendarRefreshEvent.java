/*
 * Interface with no members; implementing it adds no methods or behavior.
 */
package ai.eltano.service;

public interface CalendarRefreshEvent {
}
