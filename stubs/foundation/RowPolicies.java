package foundation;

/** Same as layout.RowPolicies (RowKt.rowMeasurePolicy: rowPolicy / rowMeasurePolicy). */
public class RowPolicies extends layout.RowPolicies {
    protected RowPolicies() {
    }
}
