/*
 * Mutable holder of raw bytes, an item list and a title. EMPTY is one shared read-only empty list.
 */
package data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Payload {
    public static final List EMPTY = Collections.unmodifiableList(new ArrayList());
    public byte[] data;
    public List items;
    public String title;
}
