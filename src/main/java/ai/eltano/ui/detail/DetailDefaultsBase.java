/*
 * Empty abstract base class that declares no members, state or behavior.
 */
package ai.eltano.ui.detail;

public abstract class DetailDefaultsBase {}
