/*
 * Empty abstract base type with no members of its own.
 */
package ai.eltano.utils;

public abstract class AckFailureCallback {
}
