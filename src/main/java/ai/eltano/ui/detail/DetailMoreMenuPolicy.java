/*
 * Immutable set of three visibility flags for the detail screen's more menu, with value equality
 * over those three flags. hashCode and toString also include fixed values for entries not stored
 * as fields: a label resource and two flags that are always false.
 */
package ai.eltano.ui.detail;

import ai.eltano.R;


public final class DetailMoreMenuPolicy {

    public final boolean showSummaryPreference;

    public final boolean showExportMenu;

    public final boolean showSpeakerCount;

    public DetailMoreMenuPolicy(boolean z, boolean z2, boolean z3) {
        this.showSummaryPreference = z;
        this.showExportMenu = z2;
        this.showSpeakerCount = z3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DetailMoreMenuPolicy)) {
            return false;
        }
        DetailMoreMenuPolicy detailMoreMenuPolicy = (DetailMoreMenuPolicy) obj;
        return this.showSummaryPreference == detailMoreMenuPolicy.showSummaryPreference && this.showExportMenu == detailMoreMenuPolicy.showExportMenu && this.showSpeakerCount == detailMoreMenuPolicy.showSpeakerCount;
    }

    public final int hashCode() {
        // The resource id and the two false constants add the same amount to every instance, so
        // the hash still varies only with the three stored flags and stays consistent with equals.
        return Boolean.hashCode(false) + (Boolean.hashCode(this.showSpeakerCount) + (Boolean.hashCode(false) + (Boolean.hashCode(this.showExportMenu) + (Integer.hashCode(R.string.peronalized_summary_preferences) + Boolean.hashCode(this.showSummaryPreference) * 31) * 31) * 31) * 31) * 31;
    }

    public final String toString() {
        // Only the three stored flags change between instances; summaryPreferenceLabelRes,
        // showCloudTranscribe and showChangeMeetingLanguage are printed as fixed text.
        return new StringBuilder("DetailMoreMenuPolicy(showSummaryPreference=").append(this.showSummaryPreference)
                .append(", summaryPreferenceLabelRes=2131821776, showExportMenu=").append(this.showExportMenu)
                .append(", showCloudTranscribe=false, showSpeakerCount=").append(this.showSpeakerCount).append(", showChangeMeetingLanguage=false)").toString();
    }
}
