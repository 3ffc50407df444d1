/*
 * Wire protobuf message holding a repeated list of ConnectionModel entries under tag 1, plus any
 * unknown fields read from the wire. Instances are immutable: the constructor takes an
 * unmodifiable copy of the list, and changes go through newBuilder and build. The nested adapter
 * encodes, decodes and redacts the message, and CREATOR carries it through a Parcel using the same
 * adapter.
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
import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class ConnectionModelList extends AndroidMessage<ConnectionModelList, ConnectionModelList.Builder> {


    public static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConnectionModelList> ADAPTER = new ProtoAdapter_ConnectionModelList();

    /**
     * Static fields initialise in textual order, so ADAPTER must stay above this line or
     * newCreator would receive null.
     */
    public static final Parcelable.Creator<ConnectionModelList> CREATOR
            = AndroidMessage.newCreator(ADAPTER);

    @WireField(
            tag = 1,
            adapter = "de.talsavel.android.model.connection.proto.ConnectionModel#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<ConnectionModel> items;


    public ConnectionModelList(List<ConnectionModel> items) {
        this(items, ByteString.EMPTY);
    }


    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ConnectionModelList)) return false;
        ConnectionModelList o = (ConnectionModelList) other;
        // Unknown fields count too, so two lists with equal items but different retained unknown
        // bytes are unequal.
        return unknownFields().equals(o.unknownFields())
               && items.equals(o.items);
    }


    @Override
    public int hashCode() {
        // The hashCode field inherited from Message caches the result. 0 means not yet computed,
        // so a hash that is itself 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + items.hashCode();
            hashCode = result;
        }
        return result;
    }


    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();

        if (!items.isEmpty()) {
            builder.append(", items=").append(items);
        }

        // Each field is appended with a leading ", ", which replace(0, 2, ...) swaps for the class
        // name. An empty list gives ConnectionModelList{}, and one item x gives
        // ConnectionModelList{items=[x]}, where x is that item's text.
        return builder.replace(0, 2, "ConnectionModelList{")
                .append('}').toString();
    }


    public ConnectionModelList(List<ConnectionModel> items, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.items = Internal.immutableCopyOf("items", items);
    }


    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();

        // The builder gets its own list, so edits made through it leave this message unchanged.
        builder.items = Internal.copyOf("items", items);

        builder.addUnknownFields(unknownFields());
        return builder;
    }


    public static final class Builder extends Message.Builder<ConnectionModelList, Builder> {
        public List<ConnectionModel> items;

        public Builder() {
            items = Internal.newMutableList();
        }


        /**
         * Rejects null elements but keeps the caller's list itself; the copy is taken when build
         * calls the constructor.
         */
        public Builder items(List<ConnectionModel> items) {
            Internal.checkElementsNotNull(items);
            this.items = items;
            return this;
        }


        @Override
        public ConnectionModelList build() {
            return new ConnectionModelList(items, super.buildUnknownFields());
        }

    }


    private static final class ProtoAdapter_ConnectionModelList extends ProtoAdapter<ConnectionModelList> {


        public ProtoAdapter_ConnectionModelList() {
            super(FieldEncoding.LENGTH_DELIMITED, ConnectionModelList.class);
        }


        @Override
        public int encodedSize(ConnectionModelList value) {
            // Counts one tagged entry per item plus the raw unknown bytes, in step with what
            // encode writes.
            return ConnectionModel.ADAPTER.asRepeated().encodedSizeWithTag(1, value.items) +
                   value.unknownFields().size();
        }


        @Override
        public void encode(ProtoWriter writer, ConnectionModelList value) throws IOException {
            ConnectionModel.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.items);
            writer.writeBytes(value.unknownFields());
        }


        @Override
        public ConnectionModelList decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message, and the token from beginMessage must
            // go back to endMessage.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // Each tag-1 field appends one element, so entries keep their wire order.
                        builder.items.add(ConnectionModel.ADAPTER.decode(reader));
                        break;
                    default: {
                        // Unknown tags are decoded raw by their wire encoding and kept, so
                        // re-encoding writes them back.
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
        public ConnectionModelList redact(ConnectionModelList value) {
            Builder builder = value.newBuilder();
            // Redacts each item through ConnectionModel's adapter and then drops unknown fields.
            Internal.redactElements(builder.items, ConnectionModel.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }

    }

}
