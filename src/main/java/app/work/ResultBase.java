/*
 * Declares an empty abstract type with no fields or methods.
 */
package app.work;

public abstract class ResultBase {
}
