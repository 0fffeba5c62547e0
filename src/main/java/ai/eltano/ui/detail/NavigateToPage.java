/*
 * A back action that carries one target page number. Two instances are equal exactly when their
 * page numbers match, and the hash is Integer.hashCode of that number. toString gives the number,
 * the prefix and the closing parenthesis to ComponentHelper.wrapWithNumber.
 */
package ai.eltano.ui.detail;

import ai.eltano.ui.component.ComponentHelper;

public final class NavigateToPage implements DetailBackAction {
    public final int targetPage;

    public NavigateToPage(int i) {
        this.targetPage = i;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigateToPage)) {
            return false;
        }
        NavigateToPage navigateToPage = (NavigateToPage) other;
        return this.targetPage == navigateToPage.targetPage;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.targetPage);
    }

    @Override
    public final String toString() {
        return ComponentHelper.wrapWithNumber(this.targetPage, "NavigateToPage(targetPage=", ")");
    }
}
