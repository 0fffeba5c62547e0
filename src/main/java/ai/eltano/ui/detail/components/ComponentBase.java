/*
 * Empty abstract base class with no fields or methods.
 */
package ai.eltano.ui.detail.components;

public abstract class ComponentBase {
}
