/*
 * A protobuf message with one string field, name, numbered 1, plus unknown fields carried over
 * from parsing. toBuilder copies its state into a NameRecordBuilder, PARSER reads it from bytes,
 * and writeTo and getSerializedSize encode it without the name when that is empty. Hash code and
 * serialized size are computed once and cached in base-class fields, so both expect the message
 * not to change after construction.
 */
package app.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class NameRecord extends GeneratedMessageV3 implements MessageOrBuilder {
    /**
     * isInitialized cache: -1 unchecked, 1 initialized, 0 not initialized.
     */
    public byte memoizedIsInitialized;
    public volatile String name;
    /**
     * Shared empty message; toBuilder checks for it by identity and returns a fresh builder
     * without copying.
     */
    public static final NameRecord DEFAULT_INSTANCE = new NameRecord();
    public static final NameRecordParser PARSER = new NameRecordParser();

    /**
     * The initialization cache starts at -1 here, while name is left for the caller to assign.
     */
    public NameRecord(GeneratedMessageV3.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    public NameRecord() {
        this.memoizedIsInitialized = -1;
        this.name = "";
    }

    @Override
    public final Object newInstance(UnusedPrivateParameter unusedPrivateParameter) {
        return new NameRecord();
    }

    @Override
    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NameProto.nameRecordFieldAccessorTable.ensureFieldAccessorsInitialized(NameRecord.class, NameRecordBuilder.class);
    }

    /**
     * Returns a String directly; any other value is decoded as UTF-8 and cached back into the
     * field for later calls.
     */
    public final String getName() {
        Object ref = this.name;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.name = s;
        return s;
    }

    /**
     * From -1 the first call stores 1 and returns true without checking any field.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == (byte) 1) {
            return true;
        }
        if (isInitialized == (byte) 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    /**
     * An empty name is skipped; unknown fields are written after it so they survive a parse and
     * re-serialize.
     */
    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        if (!GeneratedMessageV3.isStringEmpty(this.name)) {
            GeneratedMessageV3.writeString(output, 1, this.name);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * memoizedSize of -1 means not computed. Example: name "ab" encodes as tag 1 byte + length 1
     * byte + 2 bytes = 4, plus the unknown fields.
     */
    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!GeneratedMessageV3.isStringEmpty(this.name)) {
            size = GeneratedMessageV3.computeStringSize(1, this.name);
        }
        size += getUnknownFields().getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of any other type are compared by the base class.
        if (!(obj instanceof NameRecord)) {
            return super.equals(obj);
        }
        NameRecord other = (NameRecord) obj;
        if (getName().equals(other.getName()) && getUnknownFields().equals(other.getUnknownFields())) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Because 0 marks a missing cache, a computed hash of 0 is recalculated on every call.
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }
        // Folds in the descriptor's hash, field number 1 and the name's hash with multipliers 37,
        // 53 and 29, then adds the unknown fields' hash.
        hash = (((((NameProto.nameRecordDescriptor.hashCode() + 779) * 37) + 1) * 53 + getName().hashCode()) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    @Override
    public final Message.Builder newBuilderForType() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final NameRecordBuilder toBuilder() {
        // Nothing needs copying from the default instance, so no merge is done.
        if (this == DEFAULT_INSTANCE) {
            return new NameRecordBuilder();
        }
        NameRecordBuilder builder = new NameRecordBuilder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public final Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        NameRecordBuilder builder = new NameRecordBuilder(parent);
        // The parent-taking constructor does not assign name, so the empty default is set here.
        builder.name = "";
        return builder;
    }

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }

    @Override
    public final Message getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
