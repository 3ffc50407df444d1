/*
 * Wire protobuf message carrying two required numbers, a 64-bit ticks under tag 10 and a 32-bit
 * offset under tag 20, plus retained unknown fields. Builder.build refuses to create a message
 * while either value is missing. Because the adapter's decode ends in build, input lacking either
 * tag fails to decode. Encoding always writes both tags and then the unknown bytes; redact only
 * strips unknown fields.
 */
package de.talsavel.android.model.connection.proto;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class DateTimeOffsetProto extends AndroidMessage<DateTimeOffsetProto, DateTimeOffsetProto.Builder> {


    public static final long serialVersionUID = 0L;

    public static final ProtoAdapter<DateTimeOffsetProto> ADAPTER = new ProtoAdapter_DateTimeOffsetProto();

    public static final Parcelable.Creator<DateTimeOffsetProto> CREATOR
            = AndroidMessage.newCreator(ADAPTER);

    public static final Long DEFAULT_TICKS = 0L;

    public static final Integer DEFAULT_OFFSET = 0;

    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long ticks;

    @WireField(
            tag = 20,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REQUIRED
    )
    public final Integer offset;


    /**
     * Callers must pass non-null values: equals, hashCode and the adapter use both fields
     * directly, and only Builder.build checks for null.
     */
    public DateTimeOffsetProto(Long ticks, Integer offset) {
        super(ADAPTER, ByteString.EMPTY);
        this.ticks = ticks;
        this.offset = offset;
    }


    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DateTimeOffsetProto)) return false;
        DateTimeOffsetProto o = (DateTimeOffsetProto) other;
        // Unknown fields take part, so equal ticks and offset with different retained bytes still
        // differ.
        return unknownFields().equals(o.unknownFields())
               && ticks.equals(o.ticks)
               && offset.equals(o.offset);
    }


    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field; a computed hash of 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + ticks.hashCode();
            result = result * 37 + offset.hashCode();
            hashCode = result;
        }
        return result;
    }


    @Override
    public String toString() {
        // Both fields are always appended, so replace(0, 2, ...) turns the leading ", " into the
        // class name. For example, ticks 5 and offset 60 give DateTimeOffsetProto{ticks=5,
        // offset=60}.
        final StringBuilder builder = new StringBuilder();
        builder.append(", ticks=").append(ticks);
        builder.append(", offset=").append(offset);
        return builder.replace(0, 2, "DateTimeOffsetProto{")
                .append('}').toString();
    }


    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();

        // Boxed values are immutable, so sharing them with the builder is enough.
        builder.ticks = ticks;
        builder.offset = offset;

        builder.addUnknownFields(unknownFields());
        return builder;
    }


    public DateTimeOffsetProto(Long ticks, Integer offset, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ticks = ticks;
        this.offset = offset;
    }


    public static final class Builder extends Message.Builder<DateTimeOffsetProto, Builder> {
        /**
         * Both builder fields stay null until set, which build treats as missing.
         */
        public Long ticks;

        public Integer offset;


        public Builder() {
        }


        public Builder offset(Integer offset) {
            this.offset = offset;
            return this;
        }


        public Builder ticks(Long ticks) {
            this.ticks = ticks;
            return this;
        }


        @Override
        public DateTimeOffsetProto build() {
            // Example: ticks set to 5 with offset left null stops here, and
            // Internal.missingRequiredFields builds the thrown exception from each value and name
            // passed.
            if ((this.ticks == null) || (this.offset == null)) {
                throw Internal.missingRequiredFields(this.ticks, "ticks", this.offset, "offset");
            }
            return new DateTimeOffsetProto(ticks, offset, super.buildUnknownFields());
        }

    }


    private static final class ProtoAdapter_DateTimeOffsetProto extends ProtoAdapter<DateTimeOffsetProto> {


        public ProtoAdapter_DateTimeOffsetProto() {
            super(FieldEncoding.LENGTH_DELIMITED, DateTimeOffsetProto.class);
        }


        @Override
        public int encodedSize(DateTimeOffsetProto value) {
            // Both required fields are always counted, in step with what encode writes.
            return ProtoAdapter.INT64.encodedSizeWithTag(10, value.ticks) +
                   ProtoAdapter.INT32.encodedSizeWithTag(20, value.offset) +
                   value.unknownFields().size();
        }


        @Override
        public void encode(ProtoWriter writer, DateTimeOffsetProto value) throws IOException {
            // Writes tag 10, then tag 20, then the unknown bytes unchanged.
            ProtoAdapter.INT64.encodeWithTag(writer, 10, value.ticks);
            ProtoAdapter.INT32.encodeWithTag(writer, 20, value.offset);
            writer.writeBytes(value.unknownFields());
        }


        @Override
        public DateTimeOffsetProto decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the message end, and the token from beginMessage must be
            // handed back to endMessage.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 10:
                        // If tag 10 appears twice, the later value overwrites the earlier one.
                        builder.ticks(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 20:
                        builder.offset(ProtoAdapter.INT32.decode(reader));
                        break;
                    default: {
                        // Unknown tags are read raw by their wire encoding and kept for
                        // re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }


        @Override
        public DateTimeOffsetProto redact(DateTimeOffsetProto value) {
            Builder builder = value.newBuilder();
            // Neither number is redacted; only unknown fields are dropped, and build checks both
            // required values again.
            builder.clearUnknownFields();
            return builder.build();
        }

    }

}
