package modifier;

/** Same as layout.ColumnLayout (foundation.layout padding/Spacer host). */
public class ColumnLayout extends layout.ColumnLayout {
    protected ColumnLayout() {
    }
}
