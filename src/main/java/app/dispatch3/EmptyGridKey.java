/*
 * Key whose instances all compare equal and share the hash -3.
 */
package app.dispatch3;

public final class EmptyGridKey {
    @Override
    public boolean equals(Object other) {
        return other instanceof EmptyGridKey;
    }

    @Override
    public int hashCode() {
        return -3;
    }

}
