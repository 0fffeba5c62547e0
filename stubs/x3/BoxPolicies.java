package x3;

/** Same as layout.BoxPolicies (maybeCachedBoxMeasurePolicy) under this package's name. */
public class BoxPolicies extends layout.BoxPolicies {
    protected BoxPolicies() {
    }
}
