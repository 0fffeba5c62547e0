package x3;

/** Same as layout.ColumnLayout (foundation.layout padding/Spacer host), under this package's name. */
public class ColumnLayout extends layout.ColumnLayout {
    protected ColumnLayout() {
    }
}
