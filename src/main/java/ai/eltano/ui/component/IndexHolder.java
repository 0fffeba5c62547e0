/*
 * Immutable holder wrapping one int index that is set at construction.
 */
package ai.eltano.ui.component;

public final class IndexHolder {
    public final int index;

    public IndexHolder(final int index) {
        this.index = index;
    }
}
