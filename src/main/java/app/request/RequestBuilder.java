/*
 * Mutable builder for Request. Fields are set directly, merged in by mergeFrom from another
 * message, or read by readFrom from protobuf wire data, and buildPartial copies them into a new
 * Request. bitField records which of the twelve fields were touched, and buildPartial0 copies only
 * those, translating timestamp and options presence into the message's own bits. The header map is
 * handed to the built message and frozen, so the next mutable access copies it first. Timestamp
 * and options live either as plain values or inside a SingleFieldBuilderV3, and the
 * get...FieldBuilder methods move the value into the latter.
 */
package app.request;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldReflectionAccessor;
import com.google.protobuf.Message;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.Timestamp;
import com.google.protobuf.UnknownFieldSet;

import util.Strings;

import java.io.IOException;

public final class RequestBuilder extends GeneratedMessageV3.Builder implements RequestOrBuilder {
    /**
     * Touched-field bits: 0x1 id, 0x2 method, 0x4 headers, 0x8 path, 0x10 host, 0x20 scheme, 0x40
     * query, 0x80 timestamp, 0x100 timeout, 0x200 protocol, 0x400 tag, 0x800 options.
     */
    public int bitField;
    /**
     * Null until first mutable access; once shared with a built Request it is immutable.
     */
    public MapField headers;
    public Timestamp timestamp;
    /**
     * Created by getTimestampFieldBuilder, which clears timestamp at the same time so the value
     * has one holder.
     */
    public SingleFieldBuilderV3 timestampBuilder;
    public long timeout;
    public AckResultSupplier options;
    public SingleFieldBuilderV3 optionsBuilder;
    public String id;
    public String method;
    public String path;
    public String host;
    public String scheme;
    public String query;
    public String protocol;
    public String tag;

    public MapField
    internalGetMutableHeaders()
    {
        // Created lazily from the shared default entry, so untouched builders allocate no map.
        if (this.headers == null) {
            this.headers = MapField.newMapField(
                HeaderEntryDefaults.DEFAULT_ENTRY);
        }
        // After buildPartial0 the map is shared with a built Request and frozen; copying here
        // keeps later edits out of that message.
        if (!this.headers.isMutable()) {
            this.headers = this.headers.copy();
        }
        // Marks headers as touched and notifies any parent before the caller edits the returned
        // map.
        this.bitField |= 0x00000004;
        onChanged();
        return this.headers;
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    public MapFieldReflectionAccessor internalGetMapFieldReflection(
            int number) {
        switch (number) {
            case 3:
                // Read-only reflective access must not allocate or mark the map, so an unset map
                // yields the shared empty view.
                return this.headers == null
                        ? MapField.emptyMapField(HeaderEntryDefaults.DEFAULT_ENTRY)
                        : this.headers;
            default:
                throw new RuntimeException(
                        Strings.concat(number, "Invalid map field number: "));
        }
    }
    @SuppressWarnings({"rawtypes"})
    @Override
    public MapFieldReflectionAccessor internalGetMutableMapFieldReflection(
            int number) {
        // Mutable reflective access goes through internalGetMutableHeaders, so it gets the same
        // copy-on-write and touched bit.
        switch (number) {
            case 3:
                return internalGetMutableHeaders();
            default:
                throw new RuntimeException(
                        Strings.concat(number, "Invalid map field number: "));
        }
    }
    @Override
    public GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return ResourceProto.FIELD_ACCESSOR_TABLE
                .ensureFieldAccessorsInitialized(
                        Request.class, RequestBuilder.class);
    }

    public RequestBuilder(
            GeneratedMessageV3.BuilderParent parent) {
        // Attached to a parent builder, which onChanged notifies; the string fields are left for
        // the caller to set, as Request.newBuilderForType does.
        super(parent);
    }
    /**
     * Standalone builder with empty strings; it creates its field builders eagerly when the static
     * flag is set.
     */
    public RequestBuilder() {
        id = "";
        method = "";
        path = "";
        host = "";
        scheme = "";
        query = "";
        protocol = "";
        tag = "";
        if (Request.isAlwaysUseFieldBuilders()) {
            getTimestampFieldBuilder();
            getOptionsFieldBuilder();
        }
    }
    @java.lang.Override
    public GeneratedMessageV3.Builder clear() {
        clearFields();
        return this;
    }

    /**
     * Resets every field to its default; any field builder is disposed before it is dropped,
     * detaching it from this builder.
     */
    public void clearFields() {
        super.clear();
        bitField = 0;
        id = "";
        method = "";
        // This runs after bitField is zeroed, so it sets bit 0x4 again, and a later build hands an
        // empty header map to the message. A frozen map is copied before clearing, which leaves
        // any built Request intact.
        internalGetMutableHeaders().clear();
        path = "";
        host = "";
        scheme = "";
        query = "";
        timestamp = null;
        if (timestampBuilder != null) {
            timestampBuilder.dispose();
            timestampBuilder = null;
        }
        timeout = 0L;
        protocol = "";
        tag = "";
        options = null;
        if (optionsBuilder != null) {
            optionsBuilder.dispose();
            optionsBuilder = null;
        }
    }
    @java.lang.Override
    public com.google.protobuf.Descriptors.Descriptor
    getDescriptorForType() {
        return ResourceProto.DESCRIPTOR;
    }
    @java.lang.Override
    public Message getDefaultInstanceForType() {
        return Request.DEFAULT_INSTANCE;
    }
    @java.lang.Override
    public Request build() {
        // Request.isInitialized checks no fields, so here build returns what buildPartial returns.
        Request result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }
    @java.lang.Override
    public Request buildPartial() {
        // Fields are reset to defaults because the builder-based constructor leaves them unset;
        // only touched fields are overwritten afterwards.
        Request result = new Request(this);
        result.id = "";
        result.method = "";
        result.path = "";
        result.host = "";
        result.scheme = "";
        result.query = "";
        result.timeout = 0L;
        result.protocol = "";
        result.tag = "";
        result.memoizedIsInitialized = -1;
        // An untouched builder skips the copy entirely and yields an all-default message.
        if (bitField != 0) { buildPartial0(result); }
        // Lets the base class record that the current state has been built.
        onBuilt();
        return result;
    }

    /**
     * Copies each touched field; for example, bitField 0x81 copies the id and the timestamp and
     * sets only bit 0x1 in result.bitField0_.
     */
    private void buildPartial0(Request result) {
        int from_bitField0_ = bitField;
        if (((from_bitField0_ & 0x00000001) != 0)) {
            result.id = id;
        }
        if (((from_bitField0_ & 0x00000002) != 0)) {
            result.method = method;
        }
        if (((from_bitField0_ & 0x00000004) != 0)) {
            MapField current = headers;
            if (current == null) {
                current = MapField.emptyMapField(HeaderEntryDefaults.DEFAULT_ENTRY);
            }
            // The same map object is handed over and then frozen; the builder keeps its reference,
            // and internalGetMutableHeaders copies it before any further edit.
            result.headers = current;
            current.makeImmutable();
        }
        if (((from_bitField0_ & 0x00000008) != 0)) {
            result.path = path;
        }
        if (((from_bitField0_ & 0x00000010) != 0)) {
            result.host = host;
        }
        if (((from_bitField0_ & 0x00000020) != 0)) {
            result.scheme = scheme;
        }
        if (((from_bitField0_ & 0x00000040) != 0)) {
            result.query = query;
        }
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000080) != 0)) {
            // Takes the value from the field builder when one exists, because the value is held
            // there.
            result.timestamp = timestampBuilder == null
                    ? timestamp
                    : (Timestamp) timestampBuilder.build();
            to_bitField0_ |= 0x00000001;
        }
        if (((from_bitField0_ & 0x00000100) != 0)) {
            result.timeout = timeout;
        }
        if (((from_bitField0_ & 0x00000200) != 0)) {
            result.protocol = protocol;
        }
        if (((from_bitField0_ & 0x00000400) != 0)) {
            result.tag = tag;
        }
        if (((from_bitField0_ & 0x00000800) != 0)) {
            result.options = optionsBuilder == null
                    ? options
                    : (AckResultSupplier) optionsBuilder.build();
            to_bitField0_ |= 0x00000002;
        }
        // Only the two message-presence bits carry over; the string and scalar fields need none.
        result.bitField0_ |= to_bitField0_;
    }

    @java.lang.Override
    public GeneratedMessageV3.Builder addRepeatedField(
            Descriptors.FieldDescriptor field, Object value) {
        return super.addRepeatedField(field, value);
    }

    @java.lang.Override
    public GeneratedMessageV3.Builder clearField(
            Descriptors.FieldDescriptor field) {
        return super.clearField(field);
    }

    @java.lang.Override
    public GeneratedMessageV3.Builder setField(
            Descriptors.FieldDescriptor field, Object value) {
        return super.setField(field, value);
    }

    @java.lang.Override
    public GeneratedMessageV3.Builder setRepeatedField(
            Descriptors.FieldDescriptor field, int index, Object value) {
        return super.setRepeatedField(field, index, value);
    }

    @java.lang.Override
    public GeneratedMessageV3.Builder setUnknownFields(
            UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
    }

    @java.lang.Override
    public GeneratedMessageV3.Builder clearOneof(
            Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
    }

    @java.lang.Override
    public GeneratedMessageV3.Builder mergeUnknownFields(
            UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
    }

    @java.lang.Override
    public GeneratedMessageV3.Builder clone() {
        return super.clone();
    }

    @java.lang.Override
    public boolean isInitialized() {
        return true;
    }

    /**
     * A string or the timeout from other replaces the current value only when it is non-empty or
     * non-zero, so merging never resets a field to its default. Example: with id "a" here, other
     * id "" keeps "a", while other id "b" gives "b".
     */
    public void mergeFrom(Request other) {
        // Merging the default instance changes nothing, so it returns early without calling
        // onChanged.
        if (other == Request.DEFAULT_INSTANCE) return;
        if (!other.getId().isEmpty()) {
            id = other.id;
            bitField |= 0x00000001;
            onChanged();
        }
        if (!other.getMethod().isEmpty()) {
            method = other.method;
            bitField |= 0x00000002;
            onChanged();
        }
        // Entries from other are added, replacing existing ones with the same key; bit 0x4 is set
        // even when other has no headers.
        internalGetMutableHeaders().mergeFrom(
                other.internalGetHeaders());
        bitField |= 0x00000004;
        if (!other.getPath().isEmpty()) {
            path = other.path;
            bitField |= 0x00000008;
            onChanged();
        }
        if (!other.getHost().isEmpty()) {
            host = other.host;
            bitField |= 0x00000010;
            onChanged();
        }
        if (!other.getScheme().isEmpty()) {
            scheme = other.scheme;
            bitField |= 0x00000020;
            onChanged();
        }
        if (!other.getQuery().isEmpty()) {
            query = other.query;
            bitField |= 0x00000040;
            onChanged();
        }
        // A timestamp already set here to a non-default value is merged field by field through a
        // field builder; otherwise other's value is taken as it is.
        if ((other.bitField0_ & 0x00000001) != 0) {
            Timestamp value = other.getTs();
            if (timestampBuilder == null) {
                if (((bitField & 0x00000080) != 0) &&
                        timestamp != null &&
                        timestamp != Timestamp.getDefaultInstance()) {
                    bitField |= 0x00000080;
                    onChanged();
                    ((Timestamp.Builder) getTimestampFieldBuilder().getBuilder()).mergeFrom(value);
                } else {
                    timestamp = value;
                }
            } else {
                timestampBuilder.mergeFrom(value);
            }
            if (timestamp != null) {
                bitField |= 0x00000080;
                onChanged();
            }
        }
        if (other.timeout != 0L) {
            timeout = other.timeout;
            bitField |= 0x00000100;
            onChanged();
        }
        if (!other.getProtocol().isEmpty()) {
            protocol = other.protocol;
            bitField |= 0x00000200;
            onChanged();
        }
        if (!other.getTag().isEmpty()) {
            tag = other.tag;
            bitField |= 0x00000400;
            onChanged();
        }
        // Response options follow the same merge-or-replace rule as the timestamp.
        if (other.hasRespOptions()) {
            AckResultSupplier value = other.getRespOptions();
            if (optionsBuilder == null) {
                if (((bitField & 0x00000800) != 0) &&
                        options != null &&
                        options != AckResultSupplier.DEFAULT_INSTANCE) {
                    bitField |= 0x00000800;
                    onChanged();
                    ((AckResultSupplierBuilder) getOptionsFieldBuilder().getBuilder()).mergeFrom(value);
                } else {
                    options = value;
                }
            } else {
                optionsBuilder.mergeFrom(value);
            }
            if (options != null) {
                bitField |= 0x00000800;
                onChanged();
            }
        }
        // Unknown fields are merged too, and then the parent is notified once more.
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
    }


    public AbstractMessage.Builder mergeFrom(
            Message other) {
        // Another Request merges field by field; any other message type goes to the base class's
        // descriptor-based merge.
        if (other instanceof Request) {
            mergeFrom((Request) other);
            return this;
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    /**
     * Parses wire data into this builder, merging it with what is already set; see readFrom.
     */
    public AbstractMessage.Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        readFrom(input, extensionRegistry);
        return this;
    }

    public void readFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        // A null registry is rejected before any byte is read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        try {
            boolean done = false;
            while (!done) {
                // Each tag packs the field number and wire type as (number << 3) | type; e.g. 10
                // is field 1 with type 2 (length-delimited), and 80 is field 10 with type 0
                // (varint).
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the end of input was reached.
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        // readStringRequireUtf8 rejects invalid UTF-8 with an
                        // InvalidProtocolBufferException rather than substituting characters.
                        id = input.readStringRequireUtf8();
                        bitField |= 0x00000001;
                        break;
                    } // case 10
                    case 18: {
                        method = input.readStringRequireUtf8();
                        bitField |= 0x00000002;
                        break;
                    } // case 18
                    // Each occurrence of field 3 is one key/value entry; a repeated key overwrites
                    // the earlier value, so the last entry wins.
                    case 26: {
                        com.google.protobuf.MapEntry<java.lang.String, java.lang.String>
                                headers = input.readMessage(
                                HeaderEntryDefaults.DEFAULT_ENTRY.getParserForType(), extensionRegistry);
                        internalGetMutableHeaders().getMutableMap().put(
                                headers.getKey(), headers.getValue());
                        bitField |= 0x00000004;
                        break;
                    } // case 26
                    case 34: {
                        path = input.readStringRequireUtf8();
                        bitField |= 0x00000008;
                        break;
                    } // case 34
                    case 42: {
                        host = input.readStringRequireUtf8();
                        bitField |= 0x00000010;
                        break;
                    } // case 42
                    case 50: {
                        scheme = input.readStringRequireUtf8();
                        bitField |= 0x00000020;
                        break;
                    } // case 50
                    case 58: {
                        query = input.readStringRequireUtf8();
                        bitField |= 0x00000040;
                        break;
                    } // case 58
                    // Sub-message bytes are merged into the field builder, so two timestamp
                    // occurrences in the input combine rather than replace each other.
                    case 74: {
                        input.readMessage(
                                getTimestampFieldBuilder().getBuilder(),
                                extensionRegistry);
                        bitField |= 0x00000080;
                        break;
                    } // case 74
                    case 80: {
                        // Read as a varint; a negative value takes ten bytes on the wire.
                        timeout = input.readInt64();
                        bitField |= 0x00000100;
                        break;
                    } // case 80
                    case 90: {
                        protocol = input.readStringRequireUtf8();
                        bitField |= 0x00000200;
                        break;
                    } // case 90
                    case 98: {
                        this.tag = input.readStringRequireUtf8();
                        bitField |= 0x00000400;
                        break;
                    } // case 98
                    case 106: {
                        input.readMessage(
                                getOptionsFieldBuilder().getBuilder(),
                                extensionRegistry);
                        bitField |= 0x00000800;
                        break;
                    } // case 106
                    // Unrecognised tags are kept as unknown fields; parseUnknownField returns
                    // false on an end-group tag, which ends this message.
                    default: {
                        if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    } // default:
                } // switch (tag)
            } // while (!done)
        } catch (InvalidProtocolBufferException e) {
            // Unwraps an IOException that the protobuf layer wrapped, so callers see the original
            // I/O failure.
            throw e.unwrapIOException();
        } finally {
            // Runs even when parsing fails, so a parent learns of the fields already read.
            onChanged();
        } // finally
    }

    /**
     * Creates the field builder on first use from the current value or the default, passing this
     * builder's parent and clean state. It then drops timestamp so that only the field builder
     * holds the value.
     */
    public SingleFieldBuilderV3
    getTimestampFieldBuilder() {
        if (timestampBuilder == null) {
            Timestamp current = timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
            timestampBuilder = new SingleFieldBuilderV3<>(
                    current,
                    getParentForChildren(),
                    isClean());
            timestamp = null;
        }
        return timestampBuilder;
    }

    /**
     * Performs the same hand-over as getTimestampFieldBuilder, for the response options.
     */
    public SingleFieldBuilderV3
    getOptionsFieldBuilder() {
        if (optionsBuilder == null) {
            AckResultSupplier current = options == null ? AckResultSupplier.DEFAULT_INSTANCE : options;
            optionsBuilder = new SingleFieldBuilderV3<>(
                    current,
                    getParentForChildren(),
                    isClean());
            options = null;
        }
        return optionsBuilder;
    }
}
