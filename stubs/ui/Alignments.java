package ui;

import androidx.compose.ui.Alignment;

/** Stands for androidx.compose.ui.Alignment.Companion under the first commit's names. */
public class Alignments {
    public static final Alignment topStart = Alignment.Companion.getTopStart();
    public static final Alignment TOP_START = topStart;
    public static final Alignment center = Alignment.Companion.getCenter();
    public static final Alignment CENTER = center;
    public static final Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
    public static final Alignment.Vertical CENTER_VERTICALLY = centerVertically;
    public static final Alignment.Vertical verticalCenter = centerVertically;
    public static final Alignment.Horizontal start = Alignment.Companion.getStart();
    public static final Alignment.Horizontal START = start;
    public static final Alignment.Horizontal centerHorizontally = Alignment.Companion.getCenterHorizontally();
    public static final Alignment.Horizontal horizontalCenter = centerHorizontally;
    public static final Alignment.Vertical top = Alignment.Companion.getTop();
    public static final Alignment bottomCenter = Alignment.Companion.getBottomCenter();

    protected Alignments() {
    }
}
