/*
 * Protobuf message type for a request carrying an id, a method, a string header map, URL parts, an
 * optional timestamp, a timeout, a protocol, a tag and optional response options. Values reach it
 * through RequestBuilder.buildPartial or through PARSER. String fields start empty, and the two
 * message-typed fields record presence in bitField0_. getSerializedSize and writeTo walk the same
 * fields in field-number order and skip default values, so the computed size matches the bytes
 * written. Size and hash are memoized in inherited fields, so the fields must not be changed after
 * either has been read.
 */
package app.request;

import com.google.android.gms.internal.measurement.e6_2;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldReflectionAccessor;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import ks.CanvasRestorer;
import util.Strings;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public final class Request extends GeneratedMessageV3 implements RequestOrBuilder {
    /**
     * Shared empty message with every string empty, no header entries and no presence bits;
     * toBuilder treats it as having nothing to copy.
     */
    public static final Request DEFAULT_INSTANCE = new Request();
    /**
     * Parser handed out by getParserForType for reading this message from bytes.
     */
    public static final RequestParser PARSER = new RequestParser();

    /**
     * Proto3 string fields hold an empty string when unset; size and writing treat the empty
     * string as absent, so it never reaches the wire.
     */
    public volatile String id;
    public volatile String method;
    /**
     * Reads the header map without creating one: an unset map yields an empty view built from the
     * shared default entry, so equals, hashCode and the size code never deal with null.
     */
    public MapField internalGetHeaders() {
        if (headers == null) {
            return MapField.emptyMapField(HeaderEntryDefaults.DEFAULT_ENTRY);
        }
        return headers;
    }
    @SuppressWarnings({"rawtypes"})
    @Override
    public MapFieldReflectionAccessor internalGetMapFieldReflection(
            int number) {
        // Field 3 is the only map field; reflection asking for any other number fails with a
        // RuntimeException.
        switch (number) {
            case 3:
                return internalGetHeaders();
            default:
                throw new RuntimeException(
                        Strings.concat(number, "Invalid map field number: "));
        }
    }
    /**
     * Header map, null until a builder hands one over in buildPartial0, which freezes it at that
     * point.
     */
    public MapField headers;

    public volatile String path;
    public volatile String host;
    public volatile String scheme;
    public volatile String query;
    /**
     * Presence is read from bit 0x1 of bitField0_ rather than from null.
     */
    public Timestamp timestamp;
    /**
     * Int64 field 10; zero counts as unset and is neither written nor counted in the size.
     */
    public long timeout;

    public volatile String protocol;
    public volatile String tag;

    /**
     * Response options, field 13, present when bit 0x2 of bitField0_ is set.
     */
    public AckResultSupplier options;
    /**
     * Cache for isInitialized: -1 not yet checked, 1 true, 0 false.
     */
    public byte memoizedIsInitialized;
    /**
     * Used by RequestBuilder.buildPartial, which fills every field itself afterwards because this
     * constructor leaves them unset.
     */
    public Request(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Builds the empty default message: every string empty, timeout zero, no map and no
     * sub-messages.
     */
    public Request() {
        id = "";
        method = "";
        path = "";
        host = "";
        scheme = "";
        query = "";
        timeout = 0L;
        protocol = "";
        tag = "";
        memoizedIsInitialized = -1;
        id = "";
        method = "";
        path = "";
        host = "";
        scheme = "";
        query = "";
        protocol = "";
        tag = "";
    }

    /**
     * Lets RequestBuilder, which does not extend GeneratedMessageV3, read the protected static
     * flag that makes builders create their field builders eagerly.
     */
    public static boolean isAlwaysUseFieldBuilders() {
        return GeneratedMessageV3.alwaysUseFieldBuilders;
    }

    @java.lang.Override
    @SuppressWarnings({"unused"})
    public Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a new empty message rather than DEFAULT_INSTANCE.
        return new Request();
    }
    @Override

    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the descriptor's fields to this class and RequestBuilder on first use; later calls
        // reuse the prepared table.
        return ResourceProto.FIELD_ACCESSOR_TABLE
                .ensureFieldAccessorsInitialized(
                        Request.class, RequestBuilder.class);
    }

    /**
     * Presence bits for the message-typed fields only: 0x1 timestamp, 0x2 response options. The
     * builder uses a different bit layout, which buildPartial0 translates.
     */
    public int bitField0_;
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // A non-Request argument is left to the superclass's descriptor-based comparison.
        if (!(obj instanceof Request)) {
            return super.equals(obj);
        }
        Request other = (Request) obj;

        if (!getId()
                .equals(other.getId())) return false;
        if (!getMethod()
                .equals(other.getMethod())) return false;
        if (!internalGetHeaders().equals(
                other.internalGetHeaders())) return false;
        if (!getPath()
                .equals(other.getPath())) return false;
        if (!getHost()
                .equals(other.getHost())) return false;
        if (!getScheme()
                .equals(other.getScheme())) return false;
        if (!getQuery()
                .equals(other.getQuery())) return false;
        // Timestamps compare by presence first, so a set-but-empty timestamp differs from an unset
        // one even though getTs returns the default for both.
        boolean hasTs = (bitField0_ & 0x00000001) != 0;
        if (hasTs != ((other.bitField0_ & 0x00000001) != 0)) return false;
        if (hasTs) {
            if (!getTs().equals(other.getTs())) return false;
        }
        if (timeout
                != other.timeout) return false;
        if (!getProtocol()
                .equals(other.getProtocol())) return false;
        if (!getTag()
                .equals(other.getTag())) return false;
        if (hasRespOptions() != other.hasRespOptions()) return false;
        if (hasRespOptions()) {
            if (!getRespOptions()
                    .equals(other.getRespOptions())) return false;
        }
        // Unknown fields kept from parsing count too, so two messages differing only in
        // unrecognised fields are unequal.
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public Parser getParserForType() {
        return PARSER;
    }
    @Override
    public RequestBuilder toBuilder() {
        // The default instance has nothing to copy, so a fresh builder is returned instead of
        // merging.
        if (this == DEFAULT_INSTANCE) {
            return new RequestBuilder();
        }
        RequestBuilder builder = new RequestBuilder();
        builder.mergeFrom(this);
        return builder;
    }
    @java.lang.Override
    public Message getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1; once computed, the size is reused on every later call.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Worked example: id "ab" costs 1 tag byte + 1 length byte + 2 data bytes = 4; an empty id
        // costs nothing, mirroring writeTo.
        if (!isStringEmpty(id)) {
            size += computeStringSize(1, id);
        }
        if (!isStringEmpty(method)) {
            size += computeStringSize(2, method);
        }
        // Each header pair becomes an entry builder holding its key. That builder, the value,
        // field number 3 and the running total are passed to e6_2.f, and its result becomes the
        // new total.
        for (Map.Entry entry
                : (Set<Map.Entry>) internalGetHeaders().getMap().entrySet()) {
            size = e6_2.f(
                    HeaderEntryDefaults.DEFAULT_ENTRY.newBuilderForType()
                            .setKey((String) entry.getKey()),
                    (String) entry.getValue(),
                    3,
                    size);
        }
        if (!isStringEmpty(path)) {
            size += computeStringSize(4, path);
        }
        if (!isStringEmpty(host)) {
            size += computeStringSize(5, host);
        }
        if (!isStringEmpty(scheme)) {
            size += computeStringSize(6, scheme);
        }
        if (!isStringEmpty(query)) {
            size += computeStringSize(7, query);
        }
        // The timestamp is counted whenever its presence bit is set, even if its value is the
        // default.
        if (((bitField0_ & 0x00000001) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(9, getTs());
        }
        if (timeout != 0L) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt64Size(10, timeout);
        }
        if (!isStringEmpty(protocol)) {
            size += computeStringSize(11, protocol);
        }
        if (!isStringEmpty(tag)) {
            size += computeStringSize(12, tag);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(13, getRespOptions());
        }
        // writeTo also emits the unknown fields, so they are counted here as well.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }
    @Override
    public int hashCode() {
        // Zero means not yet computed, so a hash that happens to come out as 0 is recomputed on
        // each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Seed from the descriptor, with field number 1 mixed in ahead of the id.
        int hash = ((ResourceProto.DESCRIPTOR.hashCode() + 779) * 37 + 1) * 53;
        // Each field's hash is added, and the next field number is mixed in with 37 and 53; with
        // an empty id (hash 0) this step is ((0 + hash) * 37 + 2) * 53.
        hash = ((getId().hashCode() + hash) * 37 + 2) * 53;
        hash = getMethod().hashCode() + hash;
        // An empty map is skipped, so it hashes the same as an unset one; this matches equals,
        // where both appear as empty maps.
        if (!internalGetHeaders().getMap().isEmpty()) {
            hash = CanvasRestorer.mixHash(hash, 37, 3, 53) + internalGetHeaders().hashCode();
        }
        hash = CanvasRestorer.mixHash(hash, 37, 4, 53);
        hash = ((getPath().hashCode() + hash) * 37 + 5) * 53;
        hash = ((getHost().hashCode() + hash) * 37 + 6) * 53;
        hash = ((getScheme().hashCode() + hash) * 37 + 7) * 53;
        hash = getQuery().hashCode() + hash;
        if ((bitField0_ & 0x00000001) != 0) {
            hash = CanvasRestorer.mixHash(hash, 37, 9, 53) + getTs().hashCode();
        }
        hash = CanvasRestorer.mixHash(hash, 37, 10, 53);
        // Internal.hashLong folds the 64-bit timeout into an int before mixing.
        hash = ((Internal.hashLong(timeout) + hash) * 37 + 11) * 53;
        hash = ((getProtocol().hashCode() + hash) * 37 + 12) * 53;
        hash = getTag().hashCode() + hash;
        if (hasRespOptions()) {
            hash = CanvasRestorer.mixHash(hash, 37, 13, 53) + getRespOptions().hashCode();
        }
        // Unknown fields are folded in last, with multiplier 29.
        hash = getUnknownFields().hashCode() + hash * 29;
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Returns the shared default when unset; use hasRespOptions to tell an absent value from an
     * empty one.
     */
    public AckResultSupplier getRespOptions() {
        return options == null ? AckResultSupplier.DEFAULT_INSTANCE : options;
    }

    /**
     * equals, hashCode and the builder's mergeFrom read the string fields through getters such as
     * this one.
     */
    public String getId() {
        Object ref = id;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            var s = bs.toStringUtf8();
            id = s;
            return s;
        }
    }

    public String getMethod() {
        Object ref = method;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            var s = bs.toStringUtf8();
            method = s;
            return s;
        }
    }

    public String getPath() {
        Object ref = path;
        if (ref instanceof String) {
            return(String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            var s = bs.toStringUtf8();
            path = s;
            return s;
        }
    }

    public String getHost() {
        Object ref = host;
        if (ref instanceof String) {
            return(String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            var s = bs.toStringUtf8();
            host = s;
            return s;
        }
    }

    public String getScheme() {
        Object ref = scheme;
        if (ref instanceof String) {
            return(String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            var s = bs.toStringUtf8();
            scheme = s;
            return s;
        }
    }

    public String getQuery() {
        Object ref = query;
        if (ref instanceof String) {
            return(String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            var s = bs.toStringUtf8();
            query = s;
            return s;
        }
    }

    /**
     * Like getRespOptions, this returns Timestamp's default instance when unset; presence lives in
     * bit 0x1 of bitField0_.
     */
    public Timestamp getTs() {
        return timestamp == null ? Timestamp.getDefaultInstance() : timestamp;
    }

    public String getProtocol() {
        Object ref = protocol;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            var s = bs.toStringUtf8();
            protocol = s;
            return s;
        }
    }

    public String getTag() {
        Object ref = tag;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            var s = bs.toStringUtf8();
            tag = s;
            return s;
        }
    }

    public boolean hasRespOptions() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    @Override
    public boolean isInitialized() {
        // Request has no required fields, so with no cached result the check records 1 and returns
        // true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in field-number order and skips the same defaults that getSerializedSize
     * skips, so the bytes written match the size it reports.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!isStringEmpty(id)) {
            GeneratedMessageV3.writeString(output, 1, id);
        }
        if (!isStringEmpty(method)) {
            GeneratedMessageV3.writeString(output, 2, method);
        }
        // Headers go out as repeated field-3 entries built from the shared default entry; an empty
        // map writes nothing.
        GeneratedMessageV3
                .serializeStringMapTo(
                        output,
                        internalGetHeaders(),
                        HeaderEntryDefaults.DEFAULT_ENTRY,
                        3);
        if (!isStringEmpty(path)) {
            GeneratedMessageV3.writeString(output, 4, path);
        }
        if (!isStringEmpty(host)) {
            GeneratedMessageV3.writeString(output, 5, host);
        }
        if (!isStringEmpty(scheme)) {
            GeneratedMessageV3.writeString(output, 6, scheme);
        }
        if (!isStringEmpty(query)) {
            GeneratedMessageV3.writeString(output, 7, query);
        }
        if (((bitField0_ & 0x00000001) != 0)) {
            output.writeMessage(9, getTs());
        }
        if (timeout != 0L) {
            output.writeInt64(10, timeout);
        }
        if (!isStringEmpty(protocol)) {
            GeneratedMessageV3.writeString(output, 11, protocol);
        }
        if (!isStringEmpty(tag)) {
            GeneratedMessageV3.writeString(output, 12, tag);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            output.writeMessage(13, getRespOptions());
        }
        // Unknown fields from parsing are written last, so they survive a parse-and-write round
        // trip.
        getUnknownFields().writeTo(output);
    }

    @java.lang.Override
    public Message.Builder newBuilderForType() {
        // Goes through toBuilder on the default instance, which yields a fresh builder with no
        // parent.
        return DEFAULT_INSTANCE.toBuilder();
    }
    @java.lang.Override
    public Message.Builder newBuilderForType(
            BuilderParent parent) {
        // This builder is nested under a parent, so its changes notify that parent. Its strings
        // are set here because the parent constructor leaves them unset, and field builders are
        // created up front only when the static flag asks for it.
        RequestBuilder builder = new RequestBuilder(parent);
        builder.id = "";
        builder.method = "";
        builder.path = "";
        builder.host = "";
        builder.scheme = "";
        builder.query = "";
        builder.protocol = "";
        builder.tag = "";
        if (isAlwaysUseFieldBuilders()) {
            builder.getTimestampFieldBuilder();
            builder.getOptionsFieldBuilder();
        }
        return builder;
    }
}
