/*
 * Mutable builder for NameMessage. The name is taken from another NameMessage by mergeFrom or read
 * from protobuf bytes by mergeFromStream, and buildPartial or build creates the message from it.
 * Bit value 1 of bitField0 marks the name as assigned, and buildPartial copies the name only when
 * that bit is set, otherwise the result's name is empty. Each state change calls onChanged, which
 * lets the base class notify a parent builder if there is one.
 */
package app.proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Objects;

public final class NameMessageBuilder extends GeneratedMessageV3.Builder implements MessageOrBuilder {
    /**
     * Presence bits; bit value 1 stands for name and no other bit is used.
     */
    public int bitField0;
    public String name;

    public NameMessageBuilder() {
        this.name = "";
    }

    /**
     * name stays unassigned here, unlike the no-argument constructor.
     */
    public NameMessageBuilder(GeneratedMessageV3.BuilderParent parent) {
        super(parent);
    }

    @Override
    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NameProto.nameMessageFieldAccessorTable.ensureFieldAccessorsInitialized(NameMessage.class, NameMessageBuilder.class);
    }

    @Override
    public final GeneratedMessageV3.Builder clear() {
        super.clear();
        // Clearing the bit together with the text keeps buildPartial from copying a stale name.
        this.name = "";
        this.bitField0 = 0;
        return this;
    }

    @Override
    public final Descriptors.Descriptor getDescriptorForType() {
        return NameProto.nameMessageDescriptor;
    }

    @Override
    public final Message getDefaultInstanceForType() {
        return NameMessage.DEFAULT_INSTANCE;
    }

    @Override
    public final NameMessage build() {
        NameMessage result = buildPartial();
        if (result.isInitialized()) {
            return result;
        }
        throw newUninitializedMessageException(result);
    }

    @Override
    public final NameMessage buildPartial() {
        // The result's name and initialization cache are set to their defaults first, and the
        // builder's name then replaces the default only if it was assigned.
        NameMessage result = new NameMessage(this);
        result.name = "";
        result.memoizedIsInitialized = -1;
        int from_bitField0_ = this.bitField0;
        // bit 1 marks the name as set
        if (from_bitField0_ != 0 && (from_bitField0_ & 1) != 0) {
            // Example: reading tag 10 with text "x" sets bitField0 to 1, so the message gets "x";
            // a cleared builder has bitField0 0 and gives "".
            result.name = this.name;
        }
        // onBuilt marks for the base class that a message has been produced.
        onBuilt();
        return result;
    }

    @Override
    public final GeneratedMessageV3.Builder clone() {
        return (NameMessageBuilder) super.clone();
    }

    /**
     * Each of these overrides casts the base-class result back to this builder type and adds no
     * behavior.
     */
    @Override
    public final GeneratedMessageV3.Builder setField(Descriptors.FieldDescriptor field, Object value) {
        return (NameMessageBuilder) super.setField(field, value);
    }

    @Override
    public final GeneratedMessageV3.Builder clearField(Descriptors.FieldDescriptor field) {
        return (NameMessageBuilder) super.clearField(field);
    }

    @Override
    public final GeneratedMessageV3.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
        return (NameMessageBuilder) super.clearOneof(oneof);
    }

    @Override
    public final GeneratedMessageV3.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
        return (NameMessageBuilder) super.setRepeatedField(field, index, value);
    }

    @Override
    public final GeneratedMessageV3.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
        return (NameMessageBuilder) super.addRepeatedField(field, value);
    }

    @Override
    public final GeneratedMessageV3.Builder setUnknownFields(UnknownFieldSet unknownFields) {
        return (NameMessageBuilder) super.setUnknownFields(unknownFields);
    }

    @Override
    public final GeneratedMessageV3.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
        return (NameMessageBuilder) super.mergeUnknownFields(unknownFields);
    }

    @Override
    public final AbstractMessage.Builder mergeFrom(Message other) {
        // The typed merge handles NameMessage; any other message type falls back to the base-class
        // reflective merge.
        if (other instanceof NameMessage) {
            mergeFrom((NameMessage) other);
            return this;
        }
        super.mergeFrom(other);
        return this;
    }

    public final void mergeFrom(NameMessage other) {
        // Merging the default instance is a no-op and skips onChanged.
        if (other == NameMessage.DEFAULT_INSTANCE) {
            return;
        }
        // An empty name in the other message does not clear this builder's name; only non-empty
        // text replaces it and sets the presence bit.
        if (!other.getName().isEmpty()) {
            this.name = other.name;
            this.bitField0 |= 1;
            onChanged();
        }
        // Unknown fields from the other message are added even when the name is left alone.
        super.mergeUnknownFields(other.getUnknownFields());
        onChanged();
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final AbstractMessage.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        mergeFromStream(input, extensionRegistry);
        return this;
    }

    public final void mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        // A null registry fails here with NullPointerException before the stream is touched.
        Objects.requireNonNull(extensionRegistry);
        boolean done = false;
        while (!done) {
            try {
                try {
                    int tag = input.readTag();
                    // A tag of 0 means the input is exhausted.
                    if (tag != 0) {
                        // tag 10: field 1 (name), length-delimited
                        if (tag == 10) {
                            // Rejects invalid UTF-8; a repeated field 1 overwrites the earlier
                            // value.
                            this.name = input.readStringRequireUtf8();
                            this.bitField0 |= 1;
                        } else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                    } else {
                        done = true;
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Surfaces the underlying IOException if the parse error wraps one, otherwise
                    // the parse error.
                    throw e.unwrapIOException();
                }
            } catch (Throwable th) {
                // Calling onChanged before rethrowing still reports fields parsed before the
                // error.
                onChanged();
                throw th;
            }
        }
        onChanged();
    }
}
