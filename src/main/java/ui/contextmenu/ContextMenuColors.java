/*
 * Immutable set of five packed color longs: background, text, icon, disabled text and disabled
 * icon. Colors are compared with ColorOps.equalsColor and printed through CanvasRestorer and
 * ColorOps, so instances work as value keys in composer change checks.
 */
package ui.contextmenu;

import ks.CanvasRestorer;

import graphics.ColorOps;

import app.work.WorkTypes;

public final class ContextMenuColors {
    public final long backgroundColor;
    public final long textColor;
    public final long iconColor;
    public final long disabledTextColor;
    public final long disabledIconColor;

    public ContextMenuColors(long backgroundColor, long textColor, long iconColor, long disabledTextColor, long disabledIconColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.iconColor = iconColor;
        this.disabledTextColor = disabledTextColor;
        this.disabledIconColor = disabledIconColor;
    }

    /**
     * Equal only when all five colors match through ColorOps.equalsColor, checked in field order
     * and returning false at the first mismatch.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || !(other instanceof ContextMenuColors)) {
            return false;
        }
        ContextMenuColors compare = (ContextMenuColors) other;
        if (!ColorOps.equalsColor(this.backgroundColor, compare.backgroundColor)) {
            return false;
        }
        if (!ColorOps.equalsColor(this.textColor, compare.textColor)) {
            return false;
        }
        if (!ColorOps.equalsColor(this.iconColor, compare.iconColor)) {
            return false;
        }
        if (!ColorOps.equalsColor(this.disabledTextColor, compare.disabledTextColor)) {
            return false;
        }
        if (!ColorOps.equalsColor(this.disabledIconColor, compare.disabledIconColor)) {
            return false;
        }
        return true;
    }

    /**
     * Starts from the background hash times 31 and folds text, icon and disabled text in turn
     * through WorkTypes.hashLong with 31. The disabled icon hash is added last. Because of this
     * order, swapping two colors normally changes the result.
     */
    public final int hashCode() {
        int mix = ColorOps.hashBase;
        long bg = this.backgroundColor;
        int bgHash = Long.hashCode(bg);
        long text = this.textColor;
        int added = WorkTypes.hashLong(bgHash * 31, 31, text);
        long icon = this.iconColor;
        added = WorkTypes.hashLong(added, 31, icon);
        long disabledText = this.disabledTextColor;
        added = WorkTypes.hashLong(added, 31, disabledText);
        long disabledIcon = this.disabledIconColor;
        return added + Long.hashCode(disabledIcon);
    }

    /**
     * Each appendColor call pairs one field's value with the label of the next field. The last
     * field is written through ColorOps.describe before the closing parenthesis.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("ContextMenuColors(backgroundColor=");
        CanvasRestorer.appendColor(sb, ", textColor=", this.backgroundColor);
        CanvasRestorer.appendColor(sb, ", iconColor=", this.textColor);
        CanvasRestorer.appendColor(sb, ", disabledTextColor=", this.iconColor);
        CanvasRestorer.appendColor(sb, ", disabledIconColor=", this.disabledTextColor);
        sb.append((Object) ColorOps.describe(this.disabledIconColor));
        String suffix = ")";
        sb.append(suffix);
        return sb.toString();
    }
}
