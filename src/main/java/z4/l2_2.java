/*
 * A plain holder with three mutable fields and no behaviour of its own.
 */
package z4;

import java.util.ArrayList;

public final class l2_2 {
    public Object a;
    public ArrayList b;
    public androidx.compose.runtime.ScopeUpdateScope c;
}
