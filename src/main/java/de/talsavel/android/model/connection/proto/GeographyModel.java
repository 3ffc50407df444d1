/*
 * Protocol Buffers message in Wire's Android form, holding an optional longitude and latitude as
 * doubles under tags 1 and 2. Instances come from the nested Builder or from ADAPTER, which also
 * encodes them and backs the Parcelable CREATOR. Tags the adapter does not know are kept as
 * unknown fields, so they survive a decode and re-encode.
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

public final class GeographyModel extends AndroidMessage<GeographyModel, GeographyModel.Builder> {
  /**
   * Must be declared before CREATOR, because CREATOR reads it during static initialization.
   */
  public static final ProtoAdapter<GeographyModel> ADAPTER = new ProtoAdapter_GeographyModel();

  public static final Parcelable.Creator<GeographyModel> CREATOR = AndroidMessage.newCreator(ADAPTER);

  public static final long serialVersionUID = 0L;

  public static final Double DEFAULT_LONGITUDE = 0.0D;

  public static final Double DEFAULT_LATITUDE = 0.0D;

  /**
   * Null when tag 1 was absent; decode leaves it null and does not apply DEFAULT_LONGITUDE.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double longitude;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double latitude;

  public GeographyModel(Double longitude, Double latitude) {
    this(longitude, latitude, ByteString.EMPTY);
  }

  public GeographyModel(Double longitude, Double latitude, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.longitude = longitude;
    this.latitude = latitude;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GeographyModel)) return false;
    GeographyModel o = (GeographyModel) other;
    // Either coordinate may be null, and two nulls compare equal. Unknown fields count too, so
    // equal coordinates with different unknown bytes are unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(longitude, o.longitude)
        && Internal.equals(latitude, o.latitude);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed. A hash that
    // truly works out to 0 is therefore recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
      result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (longitude != null) builder.append(", longitude=").append(longitude);
    if (latitude != null) builder.append(", latitude=").append(latitude);
    // Each present field adds a leading ", ", and replacing the first two characters turns that
    // into the class prefix. For example, longitude 7.1 alone gives ", longitude=7.1", then
    // "GeographyModel{longitude=7.1}". With both fields null the text is empty, and the result is
    // "GeographyModel{}".
    return builder.replace(0, 2, "GeographyModel{").append('}').toString();
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.longitude = longitude;
    builder.latitude = latitude;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GeographyModel, Builder> {
    public Double longitude;

    public Double latitude;

    public Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }

    public Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    @Override
    public GeographyModel build() {
      return new GeographyModel(longitude, latitude, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GeographyModel extends ProtoAdapter<GeographyModel> {
    public ProtoAdapter_GeographyModel() {
      super(FieldEncoding.LENGTH_DELIMITED, GeographyModel.class);
    }

    @Override
    public int encodedSize(GeographyModel value) {
      // Each present double costs a one-byte key plus eight bytes, so both set with no unknown
      // fields gives 18.
      return (value.longitude != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.longitude) : 0)
          + (value.latitude != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.latitude) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GeographyModel value) throws IOException {
      if (value.longitude != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.longitude);
      if (value.latitude != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.latitude);
      // Unknown fields go out raw after the known ones, matching the size counted in encodedSize.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GeographyModel decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes. If a tag repeats, the later value
      // overwrites the earlier one in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.longitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 2: builder.latitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire encoding and stored,
            // not skipped.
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
    public GeographyModel redact(GeographyModel value) {
      Builder builder = value.newBuilder();
      // Only the unknown fields are stripped; the coordinates are kept.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
