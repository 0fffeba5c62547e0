/*
 * Holds the prototype entry for the labels map field, with a string key and a string value that
 * both default to empty.
 */
package app.request;

import com.google.protobuf.MapEntry;
import com.google.protobuf.WireFormat;

public abstract class LabelsEntry {
   public static final MapEntry DEFAULT_ENTRY = MapEntry.newDefaultInstance(AckFailureCallback.labelsEntryDescriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
}
