/*
 * One-method interface that returns a float from each invoke call.
 */
package app.calendar;

public interface FloatProvider {
    float invoke();
}
