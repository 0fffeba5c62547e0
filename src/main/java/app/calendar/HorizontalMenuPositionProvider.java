/*
 * Computes one horizontal coordinate for placing a menu beside an anchor, from two alignments and
 * an offset whose sign follows the layout direction. readSample combines the anchor bounds with
 * both alignment results and the offset. equals, hashCode and toString all cover the same three
 * fields.
 */
package app.calendar;

import ai.eltano.ui.component.ComponentHelper;

import app.bluetooth.FlowHelpers;
import app.work.WorkTypes;

public final class HorizontalMenuPositionProvider implements SampleReader {
    public final androidx.compose.ui.Alignment.Horizontal menuAlignment;
    public final androidx.compose.ui.Alignment.Horizontal anchorAlignment;
    public final int offset;

    public HorizontalMenuPositionProvider(androidx.compose.ui.Alignment.Horizontal menuAlignment, androidx.compose.ui.Alignment.Horizontal anchorAlignment, int offset) {
        this.menuAlignment = menuAlignment;
        this.anchorAlignment = anchorAlignment;
        this.offset = offset;
    }

    @Override
    public final int readSample(n7.k_2 bounds, long size, int width, n7.m_2 direction) {
        int extent = bounds.d();
        int anchorPosition = this.anchorAlignment.a(0, extent, direction);
        // Negated, so the menu alignment's result over the menu width is subtracted from the
        // position rather than added.
        int menuPosition = -this.menuAlignment.a(0, width, direction);
        int shift = this.offset;
        // The offset is mirrored for any direction other than Ltr; for example, an offset of 8
        // becomes -8.
        if (direction != n7.m_2.Ltr) {
            shift = -shift;
        }
        // Starts from bounds.a and hands all four terms to ComponentHelper.sum4.
        return ComponentHelper.sum4(bounds.a, anchorPosition, menuPosition, shift);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HorizontalMenuPositionProvider)) {
            return false;
        }
        HorizontalMenuPositionProvider horizontalAnchorAnchor = (HorizontalMenuPositionProvider) obj;
        return this.menuAlignment.equals(horizontalAnchorAnchor.menuAlignment) && this.anchorAlignment.equals(horizontalAnchorAnchor.anchorAlignment) && this.offset == horizontalAnchorAnchor.offset;
    }

    public final int hashCode() {
        // Mixes offset with the float field a of each alignment, multiplying menuAlignment's hash
        // by 31.
        return Integer.hashCode(this.offset) + WorkTypes.hashFloat(Float.hashCode(this.menuAlignment.a) * 31, this.anchorAlignment.a, 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Horizontal(menuAlignment=");
        sb.append(this.menuAlignment);
        sb.append(", anchorAlignment=");
        sb.append(this.anchorAlignment);
        sb.append(", offset=");
        return FlowHelpers.appendIntChar(sb, this.offset, ')');
    }
}
