/*
 * Collects the fields of a Resource message and turns them into a Resource. Values come in three
 * ways: through mergeResource from another Resource, through mergeFromStream from protobuf wire
 * bytes, or through the reflective map accessors. Each path records the field it touched in the
 * bits mask. buildPartial then copies only the fields whose bits are set, hands over the two map
 * fields after freezing them, and turns the three timestamp bits into the built message's own
 * presence bits. A timestamp value sits in its plain Timestamp field until its nested field
 * builder is requested; that getter then moves the value into the builder and nulls the plain
 * field.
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

import java.io.IOException;

public final class ResourceBuilder extends GeneratedMessageV3.Builder implements ResourceOrBuilder {
   /**
    * Presence mask: 1 service, 2 name, 4 type, 8 labels, 16 uid, 32 annotations, 64 displayName,
    * 128 createTime, 256 updateTime, 512 deleteTime, 1024 etag, 2048 location.
    */
   public int bits;
   public String service;
   public String name;
   public String type;
   /**
    * Null until first mutable access; after buildPartial it is the same object as the built
    * message's map, frozen, and it is copied before the next write.
    */
   public MapField labels;
   public String uid;
   public MapField annotations;
   public String displayName;
   /**
    * Holds the value only while createTimeBuilder is null; the update and delete pairs follow the
    * same rule.
    */
   public Timestamp createTime;
   public SingleFieldBuilderV3 createTimeBuilder;
   public Timestamp updateTime;
   public SingleFieldBuilderV3 updateTimeBuilder;
   public Timestamp deleteTime;
   public SingleFieldBuilderV3 deleteTimeBuilder;
   public String etag;
   public String location;

   /**
    * Strings start empty rather than null. When Resource.shouldUseFieldBuilders() is true, the
    * three timestamp builders are created here, which also nulls the plain timestamp fields.
    */
   public ResourceBuilder() {
      this.service = "";
      this.name = "";
      this.type = "";
      this.uid = "";
      this.displayName = "";
      this.etag = "";
      this.location = "";
      if (Resource.shouldUseFieldBuilders()) {
         this.getCreateTimeFieldBuilder();
         this.getUpdateTimeFieldBuilder();
         this.getDeleteTimeFieldBuilder();
      }
   }

   /**
    * Builder attached to a parent builder; unlike the no-argument constructor, it does not create
    * the timestamp field builders up front.
    */
   public ResourceBuilder(GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      this.service = "";
      this.name = "";
      this.type = "";
      this.uid = "";
      this.displayName = "";
      this.etag = "";
      this.location = "";
   }

   /**
    * A Resource takes the typed field-by-field merge; any other message goes through the
    * reflective merge of the superclass.
    */
   public final AbstractMessage.Builder mergeFrom(Message other) {
      if (other instanceof Resource) {
         this.mergeResource((Resource)other);
         return this;
      }
      super.mergeFrom(other);
      return this;
   }

   /**
    * Works like buildPartial, but throws the exception from newUninitializedMessageException when
    * the result reports itself uninitialized.
    */
   public final Resource build() {
      Resource result = this.buildPartial();
      if (!result.isInitialized()) {
         throw newUninitializedMessageException(result);
      } else {
         return result;
      }
   }

   public final GeneratedMessageV3.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
      return (ResourceBuilder)super.addRepeatedField(field, value);
   }

   /**
    * Each string is first reset to empty, so a field without its bit ends up empty whatever the
    * Resource constructor set. When bits is 0, as on a fresh builder, all copying is skipped.
    */
   public final Resource buildPartial() {
      Resource result = new Resource(this);
      result.service = "";
      result.name = "";
      result.type = "";
      result.uid = "";
      result.displayName = "";
      result.etag = "";
      result.location = "";
      // -1 marks the initialization check as not yet computed for the new message.
      result.memoizedIsInitialized = -1;
      if (this.bits != 0) {
         if((this.bits & 1) != 0) {
            result.service = this.service;
         }

         if((this.bits & 2) != 0) {
            result.name = this.name;
         }

         if((this.bits & 4) != 0) {
            result.type = this.type;
         }

         if((this.bits & 8) != 0) {
            // The map object is shared with the result, not copied. makeImmutable freezes it, and
            // internalGetMutableLabels copies it before any later write, so further edits to the
            // builder do not reach the built message. A null map becomes an empty one.
            MapField labelMap = this.labels;
            if (this.labels == null) {
               labelMap = MapField.emptyMapField(LabelsEntry.DEFAULT_ENTRY);
            }

            result.labels = labelMap;
            result.labels.makeImmutable();
         }

         if((this.bits & 16) != 0) {
            result.uid = this.uid;
         }

         if((this.bits & 32) != 0) {
            MapField annotationMap = this.annotations;
            if (this.annotations == null) {
               annotationMap = MapField.emptyMapField(AnnotationsEntry.DEFAULT_ENTRY);
            }

            result.annotations = annotationMap;
            result.annotations.makeImmutable();
         }

         if((this.bits & 64) != 0) {
            result.displayName = this.displayName;
         }

         // presence bits of the message-typed fields on the built message
         int presentBits = 0;
         // Builder bits 128, 256 and 512 map to result bits 1, 2 and 4. For example, bits = 640
         // (128|512) gives presentBits = 5. When a nested builder exists, it is built to take its
         // current value.
         if((this.bits & 128) != 0) {
            if(this.createTimeBuilder == null) {
               result.createTime = this.createTime;
            } else {
               result.createTime = (Timestamp)this.createTimeBuilder.build();
            }

            presentBits = 1;
         }

         if((this.bits & 256) != 0) {
            if(this.updateTimeBuilder == null) {
               result.updateTime = this.updateTime;
            } else {
               result.updateTime = (Timestamp)this.updateTimeBuilder.build();
            }

            presentBits |= 2;
         }

         if((this.bits & 512) != 0) {
            if(this.deleteTimeBuilder == null) {
               result.deleteTime = this.deleteTime;
            } else {
               result.deleteTime = (Timestamp)this.deleteTimeBuilder.build();
            }

            presentBits |= 4;
         }

         if((this.bits & 1024) != 0) {
            result.etag = this.etag;
         }

         if((this.bits & 2048) != 0) {
            result.location = this.location;
         }

         result.bits |= presentBits;
      }

      this.onBuilt();
      return result;
   }

   /**
    * Returns every field to its default and disposes the nested timestamp builders. The map
    * accessors set bits 8 and 32 while clearing, so bits ends at 40 rather than 0, and
    * buildPartial still hands over the two empty maps.
    */
   public final void resetFields() {
      super.clear();
      this.bits = 0;
      this.service = "";
      this.name = "";
      this.type = "";
      this.internalGetMutableLabels().clear();
      this.uid = "";
      this.internalGetMutableAnnotations().clear();
      this.displayName = "";
      this.createTime = null;
      if (this.createTimeBuilder != null) {
         this.createTimeBuilder.dispose();
         this.createTimeBuilder = null;
      }

      this.updateTime = null;
      if (this.updateTimeBuilder != null) {
         this.updateTimeBuilder.dispose();
         this.updateTimeBuilder = null;
      }

      this.deleteTime = null;
      if (this.deleteTimeBuilder != null) {
         this.deleteTimeBuilder.dispose();
         this.deleteTimeBuilder = null;
      }

      this.etag = "";
      this.location = "";
   }

   public final GeneratedMessageV3.Builder clear() {
      this.resetFields();
      return this;
   }

   public final GeneratedMessageV3.Builder clearField(Descriptors.FieldDescriptor field) {
      return (ResourceBuilder)super.clearField(field);
   }

   /**
    * Creates the map on first use and copies it when it is frozen, for example after buildPartial
    * shared it, so the caller gets a writable map. Each call marks labels present (bit 8) and
    * fires onChanged, even if nothing is written.
    */
   public final MapField internalGetMutableLabels() {
      if (this.labels == null) {
         this.labels = MapField.newMapField(LabelsEntry.DEFAULT_ENTRY);
      }

      if (!this.labels.isMutable()) {
         this.labels = this.labels.copy();
      }

      this.bits |= 8;
      this.onChanged();
      return this.labels;
   }

   /**
    * Same scheme as internalGetMutableLabels, applied to the annotations map with bit 32.
    */
   public final MapField internalGetMutableAnnotations() {
      if (this.annotations == null) {
         this.annotations = MapField.newMapField(AnnotationsEntry.DEFAULT_ENTRY);
      }

      if (!this.annotations.isMutable()) {
         this.annotations = this.annotations.copy();
      }

      this.bits |= 32;
      this.onChanged();
      return this.annotations;
   }

   /**
    * A string overwrites only when other's value is non-empty, so an empty string in other does
    * not clear a value here. Maps are merged entry by entry, with other's value winning on a
    * duplicate key, and bits 8 and 32 are set even when other's maps are empty. Timestamps merge
    * only when other marks them present.
    */
   public final void mergeResource(Resource other) {
      // An identity check against the shared default instance returns before anything is merged,
      // including unknown fields.
      if (other == Resource.DEFAULT_INSTANCE) {
         return;
      } else {
         if (!other.getService().isEmpty()) {
            this.service = other.service;
            this.bits |= 1;
            this.onChanged();
         }

         if (!other.getName().isEmpty()) {
            this.name = other.name;
            this.bits |= 2;
            this.onChanged();
         }

         if (!other.getType().isEmpty()) {
            this.type = other.type;
            this.bits |= 4;
            this.onChanged();
         }

         this.internalGetMutableLabels().mergeFrom(other.internalGetLabels());
         this.bits |= 8;
         if (!other.getUid().isEmpty()) {
            this.uid = other.uid;
            this.bits |= 16;
            this.onChanged();
         }

         this.internalGetMutableAnnotations().mergeFrom(other.internalGetAnnotations());
         this.bits |= 32;
         if (!other.getDisplayName().isEmpty()) {
            this.displayName = other.displayName;
            this.bits |= 64;
            this.onChanged();
         }

         // Bit 1 of other's presence mask is createTime. With no nested builder, a non-default
         // value already here is merged field by field through a newly created nested builder;
         // otherwise other's Timestamp replaces the plain field. With a nested builder, the value
         // is merged into it.
         if((other.bits & 1) != 0) {
            Timestamp createTime = other.getCreateTime();
            if(this.createTimeBuilder == null) {
               if((this.bits & 128) != 0 && this.createTime != null && this.createTime != Timestamp.getDefaultInstance()) {
                  this.bits |= 128;
                  this.onChanged();
                  ((Timestamp.Builder)this.getCreateTimeFieldBuilder().getBuilder()).mergeFrom(createTime);
               } else {
                  this.createTime = createTime;
               }
            } else {
               this.createTimeBuilder.mergeFrom(createTime);
            }

            // Sets bit 128 when the plain field now holds the value. When the value lives in the
            // nested builder, createTime is null and this step leaves bits unchanged.
            if(this.createTime != null) {
               this.bits |= 128;
               this.onChanged();
            }
         }

         // Same merge scheme as createTime, applied to updateTime with bit 256.
         if(other.hasUpdateTime()) {
            Timestamp updateTime = other.getUpdateTime();
            if(this.updateTimeBuilder == null) {
               if((this.bits & 256) != 0 && this.updateTime != null && this.updateTime != Timestamp.getDefaultInstance()) {
                  this.bits |= 256;
                  this.onChanged();
                  ((Timestamp.Builder)this.getUpdateTimeFieldBuilder().getBuilder()).mergeFrom(updateTime);
               } else {
                  this.updateTime = updateTime;
               }
            } else {
               this.updateTimeBuilder.mergeFrom(updateTime);
            }

            if(this.updateTime != null) {
               this.bits |= 256;
               this.onChanged();
            }
         }

         // Same scheme again, applied to deleteTime with bit 512.
         if(other.hasDeleteTime()) {
            Timestamp deleteTime = other.getDeleteTime();
            if(this.deleteTimeBuilder == null) {
               if((this.bits & 512) != 0 && this.deleteTime != null && this.deleteTime != Timestamp.getDefaultInstance()) {
                  this.bits |= 512;
                  this.onChanged();
                  ((Timestamp.Builder)this.getDeleteTimeFieldBuilder().getBuilder()).mergeFrom(deleteTime);
               } else {
                  this.deleteTime = deleteTime;
               }
            } else {
               this.deleteTimeBuilder.mergeFrom(deleteTime);
            }

            if(this.deleteTime != null) {
               this.bits |= 512;
               this.onChanged();
            }
         }

         if (!other.getEtag().isEmpty()) {
            this.etag = other.etag;
            this.bits |= 1024;
            this.onChanged();
         }

         if (!other.getLocation().isEmpty()) {
            this.location = other.location;
            this.bits |= 2048;
            this.onChanged();
         }

         // Unknown fields carried by other are merged into this builder's own.
         super.mergeUnknownFields(other.getUnknownFields());
         this.onChanged();
      }
   }

   public final AbstractMessage.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
      this.mergeFromStream(input, registry);
      return this;
   }

   /**
    * Reads tag/value pairs until tag 0 (end of input) or until parseUnknownField returns false.
    * Each tag is (field number << 3) | wire type, and every known field uses wire type 2. For
    * example, 34 = 4 << 3 | 2 is labels and 98 = 12 << 3 | 2 is location.
    */
   public final void mergeFromStream(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
      // Throws NullPointerException on a null registry before any input is read.
      registry.getClass();
      boolean done = false;

      try {
         while(!done) {
            int tag = input.readTag();
            MapEntry entry;
            switch(tag) {
            case 0:
               done = true;
               break;
            case 10:
               this.service = input.readStringRequireUtf8();
               this.bits |= 1;
               break;
            case 18:
               this.name = input.readStringRequireUtf8();
               this.bits |= 2;
               break;
            case 26:
               this.type = input.readStringRequireUtf8();
               this.bits |= 4;
               break;
            case 34:
               // Each map entry arrives as its own length-delimited message. A repeated key
               // replaces the earlier value, so the last occurrence wins.
               entry = (MapEntry)input.readMessage(LabelsEntry.DEFAULT_ENTRY.getParserForType(), registry);
               this.internalGetMutableLabels().getMutableMap().put(entry.getKey(), entry.getValue());
               this.bits |= 8;
               break;
            case 42:
               this.uid = input.readStringRequireUtf8();
               this.bits |= 16;
               break;
            case 50:
               entry = (MapEntry)input.readMessage(AnnotationsEntry.DEFAULT_ENTRY.getParserForType(), registry);
               this.internalGetMutableAnnotations().getMutableMap().put(entry.getKey(), entry.getValue());
               this.bits |= 32;
               break;
            case 58:
               this.displayName = input.readStringRequireUtf8();
               this.bits |= 64;
               break;
            case 66:
               // The timestamp for field 8 is merged into the nested builder, which is created if
               // needed, so repeated occurrences are combined rather than replaced.
               input.readMessage(this.getCreateTimeFieldBuilder().getBuilder(), registry);
               this.bits |= 128;
               break;
            case 74:
               input.readMessage(this.getUpdateTimeFieldBuilder().getBuilder(), registry);
               this.bits |= 256;
               break;
            case 82:
               input.readMessage(this.getDeleteTimeFieldBuilder().getBuilder(), registry);
               this.bits |= 512;
               break;
            case 90:
               this.etag = input.readStringRequireUtf8();
               this.bits |= 1024;
               break;
            case 98:
               this.location = input.readStringRequireUtf8();
               this.bits |= 2048;
               break;
            // Unrecognised tags are kept as unknown fields.
            default:
               if (!super.parseUnknownField(input, registry, tag)) {
                  done = true;
               }
            }
         }
      } catch (InvalidProtocolBufferException e) {
         // unwrapIOException rethrows the underlying IOException when the parse error wraps one,
         // and otherwise rethrows the parse error itself.
         throw e.unwrapIOException();
      } finally {
         // Runs even when parsing fails, so listeners hear about the fields already stored.
         this.onChanged();
      }

   }

   public final Message getDefaultInstanceForType() {
      return Resource.DEFAULT_INSTANCE;
   }

   public final Descriptors.Descriptor getDescriptorForType() {
      return AckFailureCallback.resourceDescriptor;
   }

   public final boolean isInitialized() {
      return true;
   }

   public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return AckFailureCallback.resourceFieldAccessorTable.ensureFieldAccessorsInitialized(Resource.class, ResourceBuilder.class);
   }

   /**
    * Gives reflective access by field number: 4 is labels and 6 is annotations, matching tags 34
    * and 50. This variant uses the mutable getters, so it sets the presence bit and may copy a
    * frozen map.
    */
   public final MapFieldReflectionAccessor internalGetMutableMapFieldReflection(int number) {
      switch(number) {
      case 4:
         return this.internalGetMutableLabels();
      case 6:
         return this.internalGetMutableAnnotations();
      default:
         throw new RuntimeException("Invalid map field number: " + number);
      }
   }

   /**
    * Read-only variant: for an unset field it returns a fresh empty map instead of storing one, so
    * reading leaves bits and the fields untouched.
    */
   public final MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
      switch(number) {
      case 4:
         return this.labels == null?MapField.emptyMapField(LabelsEntry.DEFAULT_ENTRY):this.labels;
      case 6:
         return this.annotations == null?MapField.emptyMapField(AnnotationsEntry.DEFAULT_ENTRY):this.annotations;
      default:
         throw new RuntimeException("Invalid map field number: " + number);
      }
   }

   public final GeneratedMessageV3.Builder setUnknownFields(UnknownFieldSet unknownFields) {
      return (ResourceBuilder)super.setUnknownFields(unknownFields);
   }

   public final GeneratedMessageV3.Builder clone() {
      return (ResourceBuilder)super.clone();
   }

   /**
    * Creates the nested builder on the first call, seeded with the current createTime or, if none
    * is set, the default Timestamp. It then nulls createTime so the builder alone holds the value.
    * Later calls return the same builder.
    */
   public final SingleFieldBuilderV3 getCreateTimeFieldBuilder() {
      if (this.createTimeBuilder == null) {
         Timestamp value;
         if (this.createTimeBuilder == null) {
            value = this.createTime;
            if (this.createTime == null) {
               value = Timestamp.getDefaultInstance();
            }
         } else {
            value = (Timestamp)this.createTimeBuilder.getMessage();
         }

         this.createTimeBuilder = new SingleFieldBuilderV3(value, this.getParentForChildren(), this.isClean());
         this.createTime = null;
      }

      return this.createTimeBuilder;
   }

   /**
    * Same lazy scheme as getCreateTimeFieldBuilder, applied to updateTime.
    */
   public final SingleFieldBuilderV3 getUpdateTimeFieldBuilder() {
      if (this.updateTimeBuilder == null) {
         Timestamp value;
         if (this.updateTimeBuilder == null) {
            value = this.updateTime;
            if (this.updateTime == null) {
               value = Timestamp.getDefaultInstance();
            }
         } else {
            value = (Timestamp)this.updateTimeBuilder.getMessage();
         }

         this.updateTimeBuilder = new SingleFieldBuilderV3(value, this.getParentForChildren(), this.isClean());
         this.updateTime = null;
      }

      return this.updateTimeBuilder;
   }

   /**
    * Same lazy scheme, applied to deleteTime.
    */
   public final SingleFieldBuilderV3 getDeleteTimeFieldBuilder() {
      if (this.deleteTimeBuilder == null) {
         Timestamp value;
         if (this.deleteTimeBuilder == null) {
            value = this.deleteTime;
            if (this.deleteTime == null) {
               value = Timestamp.getDefaultInstance();
            }
         } else {
            value = (Timestamp)this.deleteTimeBuilder.getMessage();
         }

         this.deleteTimeBuilder = new SingleFieldBuilderV3(value, this.getParentForChildren(), this.isClean());
         this.deleteTime = null;
      }

      return this.deleteTimeBuilder;
   }

   /**
    * This and the other reflective overrides only narrow the superclass result to this builder
    * type.
    */
   public final GeneratedMessageV3.Builder setField(Descriptors.FieldDescriptor field, Object value) {
      return (ResourceBuilder)super.setField(field, value);
   }

   public final GeneratedMessageV3.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
      return (ResourceBuilder)super.setRepeatedField(field, index, value);
   }

   public final GeneratedMessageV3.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
      return (ResourceBuilder)super.clearOneof(oneof);
   }

   public final GeneratedMessageV3.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
      return (ResourceBuilder)super.mergeUnknownFields(unknownFields);
   }
}
