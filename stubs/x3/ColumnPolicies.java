package x3;

/** Same as layout.ColumnPolicies (columnMeasurePolicy) under this package's name. */
public class ColumnPolicies extends layout.ColumnPolicies {
    protected ColumnPolicies() {
    }
}
