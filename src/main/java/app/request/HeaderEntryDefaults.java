/*
 * Holds one shared prototype for string-to-string header map entries, with empty key and value,
 * used to create, parse and serialize the header map.
 */
package app.request;

import com.google.protobuf.MapEntry;
import com.google.protobuf.WireFormat;

public abstract class HeaderEntryDefaults {
    public static final MapEntry<String, String> DEFAULT_ENTRY;

    static {
        DEFAULT_ENTRY =
            MapEntry.<String, String>newDefaultInstance(
                ResourceProto.HEADER_ENTRY_DESCRIPTOR,
                WireFormat.FieldType.STRING,
                "",
                WireFormat.FieldType.STRING,
                "");
    }
}
