/*
 * Failure subtype of CardListViewModel carrying one int string resource id; equals and hashCode
 * use only that id, so two Fail values with the same id are equal.
 */
package app.pelvoro;

import ai.eltano.ui.component.ComposeUtils;

public final class Fail extends CardListViewModel {
    public final int stringRes;

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof Fail) && this.stringRes == ((Fail) other).stringRes;
        }
        return true;
    }

    public int hashCode() {
        return Integer.hashCode(this.stringRes);
    }

    public String toString() {
        return ComposeUtils.wrapWithNumber(this.stringRes, "Fail(stringRes=", ")");
    }

    public Fail(int stringRes) {
        this.stringRes = stringRes;
    }
}
