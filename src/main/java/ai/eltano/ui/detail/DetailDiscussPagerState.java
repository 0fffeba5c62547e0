/*
 * Immutable value holding the layout of the discussion pager: the page count, the page to move to,
 * and two flags for optional pages. equals, hashCode and toString all cover the same four fields,
 * so two instances with equal fields count as the same state.
 */
package ai.eltano.ui.detail;

public final class DetailDiscussPagerState {

    public final int pageCount;

    /**
     * Nothing here checks targetPage against pageCount; any int is accepted as given.
     */
    public final int targetPage;

    public final boolean hasRealtimeTemporaryPage;

    public final boolean hasBriraLiaPage;

    /**
     * Arguments follow field order: page count, target page, realtime-temporary flag, then the
     * other page flag.
     */
    public DetailDiscussPagerState(int i, int i2, boolean z, boolean z2) {
        this.pageCount = i;
        this.targetPage = i2;
        this.hasRealtimeTemporaryPage = z;
        this.hasBriraLiaPage = z2;
    }

    public final int getTargetPage() {
        return this.targetPage;
    }

    /**
     * All four fields must match; since the class is final, the instanceof check only accepts this
     * exact type.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DetailDiscussPagerState)) {
            return false;
        }
        DetailDiscussPagerState detailDiscussPagerState = (DetailDiscussPagerState) obj;
        return this.pageCount == detailDiscussPagerState.pageCount && this.targetPage == detailDiscussPagerState.targetPage && this.hasRealtimeTemporaryPage == detailDiscussPagerState.hasRealtimeTemporaryPage && this.hasBriraLiaPage == detailDiscussPagerState.hasBriraLiaPage;
    }

    public final int hashCode() {
        // Uses a 31-multiplier chain over pageCount, targetPage and hasRealtimeTemporaryPage, then
        // adds hasBriraLiaPage without a multiply. It must keep hashing the same fields that
        // equals compares.
        return Boolean.hashCode(this.hasBriraLiaPage) + (Boolean.hashCode(this.hasRealtimeTemporaryPage) + (Integer.hashCode(this.targetPage) + Integer.hashCode(this.pageCount) * 31) * 31) * 31;
    }

    /**
     * For example, pageCount 3, targetPage 1, true, false prints as
     * DetailDiscussPagerState(pageCount=3, targetPage=1, hasRealtimeTemporaryPage=true,
     * hasBriraLiaPage=false).
     */
    public final String toString() {
        int i = this.pageCount;
        int i2 = this.targetPage;
        boolean z = this.hasRealtimeTemporaryPage;
        boolean z2 = this.hasBriraLiaPage;
        StringBuilder sbBuildString = new StringBuilder("DetailDiscussPagerState(pageCount=").append(i).append(", targetPage=").append(i2).append(", hasRealtimeTemporaryPage=");
        sbBuildString.append(z);
        sbBuildString.append(", hasBriraLiaPage=");
        sbBuildString.append(z2);
        sbBuildString.append(")");
        return sbBuildString.toString();
    }
}
