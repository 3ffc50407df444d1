/*
 * Immutable Wire protobuf message holding one provider offer: company and branding strings, prices
 * and fees with currency and conversion flags, a deep link with its provider key and a list of
 * token strings, and integer status and capacity values. Instances are made through the nested
 * Builder, either by hand or by the adapter's decode loop, and Builder.build() passes every field
 * and the kept unknown bytes to the full constructor. The adapter writes each non-null field under
 * a fixed tag and then appends the unknown bytes, so unrecognised fields survive a decode–encode
 * round trip. The same field list is repeated in the constructor, newBuilder, equals, hashCode,
 * toString, encodedSize, encode, decode and Builder, so a new field must be added to every one of
 * them.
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

public final class ProviderDeeplinkModel extends AndroidMessage<ProviderDeeplinkModel, ProviderDeeplinkModel.Builder> {
    /**
     * The single adapter instance passed to the superclass by every constructor and used to build
     * CREATOR. Static fields initialise in textual order, so this declaration has to stay above
     * CREATOR; if it were moved below, newCreator would receive null.
     */
    public static final ProtoAdapter<ProviderDeeplinkModel> ADAPTER = new ProtoAdapter_ProviderDeeplinkModel();

    /**
     * Android Parcelable hook that lets instances be passed through a Parcel, using ADAPTER to
     * turn the message into bytes and back.
     */
    public static final Parcelable.Creator<ProviderDeeplinkModel> CREATOR = AndroidMessage.newCreator(ADAPTER);

    public static final long serialVersionUID = 0L;

    /**
     * The DEFAULT_ constants are not read by decode, build or the constructors: a field missing
     * from the input stays null, is skipped by encode, and compares unequal to a message that
     * holds the default value explicitly.
     */
    public static final String DEFAULT_COMPANYID = "";

    public static final Double DEFAULT_PRICE = 0.0;

    public static final Double DEFAULT_DISCOUNTPRICE = 0.0;

    public static final String DEFAULT_DISCOUNTVOUCHER = "";

    public static final String DEFAULT_DISCOUNTCONDITIONURL = "";

    public static final String DEFAULT_CURRENCYCODE = "";

    public static final String DEFAULT_CURRENCYSYMBOL = "";

    public static final Boolean DEFAULT_ISMINPRICE = false;

    public static final Boolean DEFAULT_ISPRICECONVERTED = false;

    public static final Double DEFAULT_BOOKINGFEE = 0.0;

    public static final Boolean DEFAULT_ISBOOKINGFEECONVERTED = false;

    public static final String DEFAULT_COLOR = "";

    public static final String DEFAULT_COMPANY = "";

    public static final String DEFAULT_COMPANYSHORTKEY = "";

    public static final String DEFAULT_COMPANYLINKTEXT = "";

    public static final String DEFAULT_COMPANYLOGO = "";

    public static final String DEFAULT_DEEPLINK = "";

    public static final String DEFAULT_DEEPLINKPROVIDERSHORTKEY = "";

    public static final Integer DEFAULT_STATUS = 0;

    public static final Integer DEFAULT_CAPACITY = 0;

    public static final Double DEFAULT_PRICEEUR = 0.0;

    /**
     * Each tag number here must match the case label in decode and the number used in encodedSize
     * and encode; changing it in one place only sends the value to the wrong field or leaves it in
     * the unknown fields when read back. Tags are sparse, so bytes under a gap such as 120 or 200
     * are kept as unknown fields.
     */
    @WireField(
            tag = 30,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String companyId;

    @WireField(
            tag = 40,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double price;

    @WireField(
            tag = 50,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double discountPrice;

    @WireField(
            tag = 60,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String discountVoucher;

    @WireField(
            tag = 70,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String discountConditionUrl;

    @WireField(
            tag = 80,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String currencyCode;

    @WireField(
            tag = 90,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String currencySymbol;

    @WireField(
            tag = 100,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean isMinPrice;

    @WireField(
            tag = 110,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean isPriceConverted;

    @WireField(
            tag = 115,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double bookingFee;

    @WireField(
            tag = 116,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean isBookingFeeConverted;

    @WireField(
            tag = 140,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String color;

    @WireField(
            tag = 150,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String company;

    @WireField(
            tag = 160,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String companyShortKey;

    @WireField(
            tag = 170,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String companyLinkText;

    @WireField(
            tag = 180,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String companyLogo;

    @WireField(
            tag = 190,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String deepLink;

    @WireField(
            tag = 191,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String deepLinkProviderShortKey;

    /**
     * Repeated string field: each element is written as its own tagged entry, and element order is
     * kept through encode and decode. An empty list writes nothing, so after decoding it cannot be
     * told apart from a list that was never set.
     */
    @WireField(
            tag = 192,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> deepLinkToken;

    /**
     * Encoded as a protobuf int32 varint, so a negative value such as -1 takes ten value bytes
     * plus a two-byte key, twelve bytes in all, while 0 to 127 take one value byte.
     */
    @WireField(
            tag = 240,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer status;

    @WireField(
            tag = 600,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer capacity;

    /**
     * The highest tag in the message; its key 750 << 3 | 1 = 6001 still fits in a two-byte varint.
     */
    @WireField(
            tag = 750,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double priceEUR;

    /**
     * Convenience constructor for callers with no unrecognised wire data; it delegates with
     * ByteString.EMPTY as the unknown-field bytes.
     */
    public ProviderDeeplinkModel(String companyId, Double price, Double discountPrice, String discountVoucher, String discountConditionUrl, String currencyCode, String currencySymbol, Boolean isMinPrice, Boolean isPriceConverted, Double bookingFee, Boolean isBookingFeeConverted, String color, String company, String companyShortKey, String companyLinkText, String companyLogo, String deepLink, String deepLinkProviderShortKey, List<String> deepLinkToken, Integer status, Integer capacity, Double priceEUR) {
        this(companyId, price, discountPrice, discountVoucher, discountConditionUrl, currencyCode, currencySymbol, isMinPrice, isPriceConverted, bookingFee, isBookingFeeConverted, color, company, companyShortKey, companyLinkText, companyLogo, deepLink, deepLinkProviderShortKey, deepLinkToken, status, capacity, priceEUR, ByteString.EMPTY);
    }

    /**
     * Full constructor used by Builder.build(). The parameter order must match the argument order
     * in build(); many neighbouring parameters share a type, so a swap would still compile and
     * silently put values in the wrong fields.
     */
    public ProviderDeeplinkModel(String companyId, Double price, Double discountPrice, String discountVoucher, String discountConditionUrl, String currencyCode, String currencySymbol, Boolean isMinPrice, Boolean isPriceConverted, Double bookingFee, Boolean isBookingFeeConverted, String color, String company, String companyShortKey, String companyLinkText, String companyLogo, String deepLink, String deepLinkProviderShortKey, List<String> deepLinkToken, Integer status, Integer capacity, Double priceEUR, ByteString unknownFields) {
        // Hands the adapter and the unknown bytes to the Message base class, which supplies
        // unknownFields() and the cached hashCode field used below.
        super(ADAPTER, unknownFields);
        this.companyId = companyId;
        this.price = price;
        this.discountPrice = discountPrice;
        this.discountVoucher = discountVoucher;
        this.discountConditionUrl = discountConditionUrl;
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
        this.isMinPrice = isMinPrice;
        this.isPriceConverted = isPriceConverted;
        this.bookingFee = bookingFee;
        this.isBookingFeeConverted = isBookingFeeConverted;
        this.color = color;
        this.company = company;
        this.companyShortKey = companyShortKey;
        this.companyLinkText = companyLinkText;
        this.companyLogo = companyLogo;
        this.deepLink = deepLink;
        this.deepLinkProviderShortKey = deepLinkProviderShortKey;
        // Unlike every other field, the list goes through Internal.immutableCopyOf instead of
        // direct assignment. equals, hashCode, toString and the adapter call methods on this field
        // without a null check, so they depend on it never being null.
        this.deepLinkToken = Internal.immutableCopyOf("deepLinkToken", deepLinkToken);
        this.status = status;
        this.capacity = capacity;
        this.priceEUR = priceEUR;
    }

    /**
     * Produces a mutable Builder filled with this message's current values, so a caller can change
     * a few fields and build a new message while this one stays unchanged.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.companyId = companyId;
        builder.price = price;
        builder.discountPrice = discountPrice;
        builder.discountVoucher = discountVoucher;
        builder.discountConditionUrl = discountConditionUrl;
        builder.currencyCode = currencyCode;
        builder.currencySymbol = currencySymbol;
        builder.isMinPrice = isMinPrice;
        builder.isPriceConverted = isPriceConverted;
        builder.bookingFee = bookingFee;
        builder.isBookingFeeConverted = isBookingFeeConverted;
        builder.color = color;
        builder.company = company;
        builder.companyShortKey = companyShortKey;
        builder.companyLinkText = companyLinkText;
        builder.companyLogo = companyLogo;
        builder.deepLink = deepLink;
        builder.deepLinkProviderShortKey = deepLinkProviderShortKey;
        // The list is passed through Internal.copyOf instead of being shared by reference, because
        // the builder's list is the one decode-style add calls grow.
        builder.deepLinkToken = Internal.copyOf("deepLinkToken", deepLinkToken);
        builder.status = status;
        builder.capacity = capacity;
        builder.priceEUR = priceEUR;
        // Carries the unrecognised bytes over, so a message rebuilt from this builder still
        // re-encodes them; redact clears them again straight after calling this method.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Value equality over every field plus the unknown bytes. Two messages with the same known
     * fields but different unrecognised data are not equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ProviderDeeplinkModel)) return false;
        ProviderDeeplinkModel o = (ProviderDeeplinkModel) other;
        // Unknown bytes are compared first; the token list is compared with List.equals, so the
        // same strings in a different order make the messages unequal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(companyId, o.companyId)
                && Internal.equals(price, o.price)
                && Internal.equals(discountPrice, o.discountPrice)
                && Internal.equals(discountVoucher, o.discountVoucher)
                && Internal.equals(discountConditionUrl, o.discountConditionUrl)
                && Internal.equals(currencyCode, o.currencyCode)
                && Internal.equals(currencySymbol, o.currencySymbol)
                && Internal.equals(isMinPrice, o.isMinPrice)
                && Internal.equals(isPriceConverted, o.isPriceConverted)
                && Internal.equals(bookingFee, o.bookingFee)
                && Internal.equals(isBookingFeeConverted, o.isBookingFeeConverted)
                && Internal.equals(color, o.color)
                && Internal.equals(company, o.company)
                && Internal.equals(companyShortKey, o.companyShortKey)
                && Internal.equals(companyLinkText, o.companyLinkText)
                && Internal.equals(companyLogo, o.companyLogo)
                && Internal.equals(deepLink, o.deepLink)
                && Internal.equals(deepLinkProviderShortKey, o.deepLinkProviderShortKey)
                && deepLinkToken.equals(o.deepLinkToken)
                && Internal.equals(status, o.status)
                && Internal.equals(capacity, o.capacity)
                && Internal.equals(priceEUR, o.priceEUR);
    }

    /**
     * Lazily computed hash that matches equals by mixing the unknown bytes and then every field in
     * declaration order.
     */
    @Override
    public int hashCode() {
        // hashCode is a field of the Message base class; 0 means not yet computed. All inputs are
        // final, so a stored value stays valid; a message whose hash really comes out as 0 is
        // recomputed on every call, which is slower but gives the same result.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, with null counted as 0.
            // For example, status 0 and status null add the same amount (Integer 0 hashes to 0),
            // so those two messages share a hash while equals still tells them apart.
            result = result * 37 + (companyId != null ? companyId.hashCode() : 0);
            result = result * 37 + (price != null ? price.hashCode() : 0);
            result = result * 37 + (discountPrice != null ? discountPrice.hashCode() : 0);
            result = result * 37 + (discountVoucher != null ? discountVoucher.hashCode() : 0);
            result = result * 37 + (discountConditionUrl != null ? discountConditionUrl.hashCode() : 0);
            result = result * 37 + (currencyCode != null ? currencyCode.hashCode() : 0);
            result = result * 37 + (currencySymbol != null ? currencySymbol.hashCode() : 0);
            result = result * 37 + (isMinPrice != null ? isMinPrice.hashCode() : 0);
            result = result * 37 + (isPriceConverted != null ? isPriceConverted.hashCode() : 0);
            result = result * 37 + (bookingFee != null ? bookingFee.hashCode() : 0);
            result = result * 37 + (isBookingFeeConverted != null ? isBookingFeeConverted.hashCode() : 0);
            result = result * 37 + (color != null ? color.hashCode() : 0);
            result = result * 37 + (company != null ? company.hashCode() : 0);
            result = result * 37 + (companyShortKey != null ? companyShortKey.hashCode() : 0);
            result = result * 37 + (companyLinkText != null ? companyLinkText.hashCode() : 0);
            result = result * 37 + (companyLogo != null ? companyLogo.hashCode() : 0);
            result = result * 37 + (deepLink != null ? deepLink.hashCode() : 0);
            result = result * 37 + (deepLinkProviderShortKey != null ? deepLinkProviderShortKey.hashCode() : 0);
            // No null guard here, because the constructor always assigns the list through
            // Internal.immutableCopyOf.
            result = result * 37 + deepLinkToken.hashCode();
            result = result * 37 + (status != null ? status.hashCode() : 0);
            result = result * 37 + (capacity != null ? capacity.hashCode() : 0);
            result = result * 37 + (priceEUR != null ? priceEUR.hashCode() : 0);
            // Stores the result for later calls; without it each call would walk all twenty-two
            // fields again.
            hashCode = result;
        }
        return result;
    }

    /**
     * Lists only the fields that are set, each prefixed with ", ". The prefix of the first entry
     * is then swapped for the class name.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (companyId != null) builder.append(", companyId=").append(companyId);
        if (price != null) builder.append(", price=").append(price);
        if (discountPrice != null) builder.append(", discountPrice=").append(discountPrice);
        if (discountVoucher != null) builder.append(", discountVoucher=").append(discountVoucher);
        if (discountConditionUrl != null) builder.append(", discountConditionUrl=").append(discountConditionUrl);
        if (currencyCode != null) builder.append(", currencyCode=").append(currencyCode);
        if (currencySymbol != null) builder.append(", currencySymbol=").append(currencySymbol);
        if (isMinPrice != null) builder.append(", isMinPrice=").append(isMinPrice);
        if (isPriceConverted != null) builder.append(", isPriceConverted=").append(isPriceConverted);
        if (bookingFee != null) builder.append(", bookingFee=").append(bookingFee);
        if (isBookingFeeConverted != null) builder.append(", isBookingFeeConverted=").append(isBookingFeeConverted);
        if (color != null) builder.append(", color=").append(color);
        if (company != null) builder.append(", company=").append(company);
        if (companyShortKey != null) builder.append(", companyShortKey=").append(companyShortKey);
        if (companyLinkText != null) builder.append(", companyLinkText=").append(companyLinkText);
        if (companyLogo != null) builder.append(", companyLogo=").append(companyLogo);
        if (deepLink != null) builder.append(", deepLink=").append(deepLink);
        if (deepLinkProviderShortKey != null) builder.append(", deepLinkProviderShortKey=").append(deepLinkProviderShortKey);
        // An empty token list is omitted just like a null scalar, so the output does not show the
        // difference between an empty list and an unset one.
        if (!deepLinkToken.isEmpty()) builder.append(", deepLinkToken=").append(deepLinkToken);
        if (status != null) builder.append(", status=").append(status);
        if (capacity != null) builder.append(", capacity=").append(capacity);
        if (priceEUR != null) builder.append(", priceEUR=").append(priceEUR);
        // Replaces the leading ", " with the class name. With price 9.5 and status 1 the buffer ",
        // price=9.5, status=1" becomes "ProviderDeeplinkModel{price=9.5, status=1}". With nothing
        // set the buffer is empty, replace clamps its end to the length, and the result is
        // "ProviderDeeplinkModel{}".
        return builder.replace(0, 2, "ProviderDeeplinkModel{").append('}').toString();
    }

    /**
     * Binary codec for the message. encodedSize, encode and decode all use the same tag-to-field
     * mapping, and redact builds on newBuilder.
     */
    private static final class ProtoAdapter_ProviderDeeplinkModel extends ProtoAdapter<ProviderDeeplinkModel> {
        public ProtoAdapter_ProviderDeeplinkModel() {
            // LENGTH_DELIMITED tells Wire that this message, when nested in another, is written as
            // a length prefix followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, ProviderDeeplinkModel.class);
        }

        /**
         * Byte count that encode will write, and the two must agree, since the count is used as
         * the length prefix when this message is nested. Every tag here is at least 30, so each
         * key (tag << 3 | wire type, e.g. 30 << 3 | 2 = 242) takes two varint bytes. companyId
         * "abc" therefore costs 2 + 1 length byte + 3 = 6, each double costs 2 + 8 = 10, and
         * tokens ["a","bc"] cost 4 + 5 = 9.
         */
        @Override
        public int encodedSize(ProviderDeeplinkModel value) {
            return (value.companyId != null ? ProtoAdapter.STRING.encodedSizeWithTag(30, value.companyId) : 0)
                    + (value.price != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(40, value.price) : 0)
                    + (value.discountPrice != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(50, value.discountPrice) : 0)
                    + (value.discountVoucher != null ? ProtoAdapter.STRING.encodedSizeWithTag(60, value.discountVoucher) : 0)
                    + (value.discountConditionUrl != null ? ProtoAdapter.STRING.encodedSizeWithTag(70, value.discountConditionUrl) : 0)
                    + (value.currencyCode != null ? ProtoAdapter.STRING.encodedSizeWithTag(80, value.currencyCode) : 0)
                    + (value.currencySymbol != null ? ProtoAdapter.STRING.encodedSizeWithTag(90, value.currencySymbol) : 0)
                    + (value.isMinPrice != null ? ProtoAdapter.BOOL.encodedSizeWithTag(100, value.isMinPrice) : 0)
                    + (value.isPriceConverted != null ? ProtoAdapter.BOOL.encodedSizeWithTag(110, value.isPriceConverted) : 0)
                    + (value.bookingFee != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(115, value.bookingFee) : 0)
                    + (value.isBookingFeeConverted != null ? ProtoAdapter.BOOL.encodedSizeWithTag(116, value.isBookingFeeConverted) : 0)
                    + (value.color != null ? ProtoAdapter.STRING.encodedSizeWithTag(140, value.color) : 0)
                    + (value.company != null ? ProtoAdapter.STRING.encodedSizeWithTag(150, value.company) : 0)
                    + (value.companyShortKey != null ? ProtoAdapter.STRING.encodedSizeWithTag(160, value.companyShortKey) : 0)
                    + (value.companyLinkText != null ? ProtoAdapter.STRING.encodedSizeWithTag(170, value.companyLinkText) : 0)
                    + (value.companyLogo != null ? ProtoAdapter.STRING.encodedSizeWithTag(180, value.companyLogo) : 0)
                    + (value.deepLink != null ? ProtoAdapter.STRING.encodedSizeWithTag(190, value.deepLink) : 0)
                    + (value.deepLinkProviderShortKey != null ? ProtoAdapter.STRING.encodedSizeWithTag(191, value.deepLinkProviderShortKey) : 0)
                    + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(192, value.deepLinkToken)
                    + (value.status != null ? ProtoAdapter.INT32.encodedSizeWithTag(240, value.status) : 0)
                    + (value.capacity != null ? ProtoAdapter.INT32.encodedSizeWithTag(600, value.capacity) : 0)
                    + (value.priceEUR != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(750, value.priceEUR) : 0)
                    + value.unknownFields().size();
        }

        /**
         * Writes fields in ascending tag order, skipping null scalars. Any new field has to be
         * added both here and in encodedSize.
         */
        @Override
        public void encode(ProtoWriter writer, ProviderDeeplinkModel value) throws IOException {
            if (value.companyId != null) ProtoAdapter.STRING.encodeWithTag(writer, 30, value.companyId);
            if (value.price != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 40, value.price);
            if (value.discountPrice != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 50, value.discountPrice);
            if (value.discountVoucher != null) ProtoAdapter.STRING.encodeWithTag(writer, 60, value.discountVoucher);
            if (value.discountConditionUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 70, value.discountConditionUrl);
            if (value.currencyCode != null) ProtoAdapter.STRING.encodeWithTag(writer, 80, value.currencyCode);
            if (value.currencySymbol != null) ProtoAdapter.STRING.encodeWithTag(writer, 90, value.currencySymbol);
            if (value.isMinPrice != null) ProtoAdapter.BOOL.encodeWithTag(writer, 100, value.isMinPrice);
            if (value.isPriceConverted != null) ProtoAdapter.BOOL.encodeWithTag(writer, 110, value.isPriceConverted);
            if (value.bookingFee != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 115, value.bookingFee);
            if (value.isBookingFeeConverted != null) ProtoAdapter.BOOL.encodeWithTag(writer, 116, value.isBookingFeeConverted);
            if (value.color != null) ProtoAdapter.STRING.encodeWithTag(writer, 140, value.color);
            if (value.company != null) ProtoAdapter.STRING.encodeWithTag(writer, 150, value.company);
            if (value.companyShortKey != null) ProtoAdapter.STRING.encodeWithTag(writer, 160, value.companyShortKey);
            if (value.companyLinkText != null) ProtoAdapter.STRING.encodeWithTag(writer, 170, value.companyLinkText);
            if (value.companyLogo != null) ProtoAdapter.STRING.encodeWithTag(writer, 180, value.companyLogo);
            if (value.deepLink != null) ProtoAdapter.STRING.encodeWithTag(writer, 190, value.deepLink);
            if (value.deepLinkProviderShortKey != null) ProtoAdapter.STRING.encodeWithTag(writer, 191, value.deepLinkProviderShortKey);
            // Writes one tagged entry per list element and nothing for an empty list; there is no
            // null check because the constructor always fills this field.
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 192, value.deepLinkToken);
            if (value.status != null) ProtoAdapter.INT32.encodeWithTag(writer, 240, value.status);
            if (value.capacity != null) ProtoAdapter.INT32.encodeWithTag(writer, 600, value.capacity);
            if (value.priceEUR != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 750, value.priceEUR);
            // Appends the unrecognised bytes kept from decoding unchanged, after all known fields,
            // so they travel on to the next reader.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads tag by tag into a fresh Builder until the message ends, then builds. Fields may
         * arrive in any order; fields that never arrive stay null and the token list stays empty.
         */
        @Override
        public ProviderDeeplinkModel decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and the endMessage call below must bracket the loop; together they
            // limit reading to this message's bytes, so a nested message does not consume its
            // parent's fields.
            long token = reader.beginMessage();
            // nextTag returns -1 once the message's bytes are used up, which ends the loop.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // Scalar setters overwrite, so if a tag appears twice the later value wins;
                    // for example, price 5.0 followed by price 7.0 decodes as 7.0.
                    case 30: builder.companyId(ProtoAdapter.STRING.decode(reader)); break;
                    case 40: builder.price(ProtoAdapter.DOUBLE.decode(reader)); break;
                    case 50: builder.discountPrice(ProtoAdapter.DOUBLE.decode(reader)); break;
                    case 60: builder.discountVoucher(ProtoAdapter.STRING.decode(reader)); break;
                    case 70: builder.discountConditionUrl(ProtoAdapter.STRING.decode(reader)); break;
                    case 80: builder.currencyCode(ProtoAdapter.STRING.decode(reader)); break;
                    case 90: builder.currencySymbol(ProtoAdapter.STRING.decode(reader)); break;
                    case 100: builder.isMinPrice(ProtoAdapter.BOOL.decode(reader)); break;
                    case 110: builder.isPriceConverted(ProtoAdapter.BOOL.decode(reader)); break;
                    case 115: builder.bookingFee(ProtoAdapter.DOUBLE.decode(reader)); break;
                    case 116: builder.isBookingFeeConverted(ProtoAdapter.BOOL.decode(reader)); break;
                    case 140: builder.color(ProtoAdapter.STRING.decode(reader)); break;
                    case 150: builder.company(ProtoAdapter.STRING.decode(reader)); break;
                    case 160: builder.companyShortKey(ProtoAdapter.STRING.decode(reader)); break;
                    case 170: builder.companyLinkText(ProtoAdapter.STRING.decode(reader)); break;
                    case 180: builder.companyLogo(ProtoAdapter.STRING.decode(reader)); break;
                    case 190: builder.deepLink(ProtoAdapter.STRING.decode(reader)); break;
                    case 191: builder.deepLinkProviderShortKey(ProtoAdapter.STRING.decode(reader)); break;
                    // Calls add on the builder's list instead of a setter, so every occurrence of
                    // tag 192 is appended in arrival order. This works because the Builder
                    // constructor always creates the list.
                    case 192: builder.deepLinkToken.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 240: builder.status(ProtoAdapter.INT32.decode(reader)); break;
                    case 600: builder.capacity(ProtoAdapter.INT32.decode(reader)); break;
                    case 750: builder.priceEUR(ProtoAdapter.DOUBLE.decode(reader)); break;
                    // Tags this message does not know are read according to their wire encoding
                    // and saved as unknown fields instead of being dropped, which keeps newer data
                    // intact when it is re-encoded.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Closes the message opened by beginMessage, using the same token.
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Returns a copy with the unrecognised bytes removed. No known field is cleared, so every
         * value, including the deep link and its tokens, stays in the redacted copy.
         */
        @Override
        public ProviderDeeplinkModel redact(ProviderDeeplinkModel value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable staging area with public fields and chained setters. build() passes the current
     * values unchecked, so null is allowed for every scalar field.
     */
    public static final class Builder extends Message.Builder<ProviderDeeplinkModel, Builder> {
        public String companyId;

        public Double price;

        public Double discountPrice;

        public String discountVoucher;

        public String discountConditionUrl;

        public String currencyCode;

        public String currencySymbol;

        public Boolean isMinPrice;

        public Boolean isPriceConverted;

        public Double bookingFee;

        public Boolean isBookingFeeConverted;

        public String color;

        public String company;

        public String companyShortKey;

        public String companyLinkText;

        public String companyLogo;

        public String deepLink;

        public String deepLinkProviderShortKey;

        /**
         * Starts as a mutable list so decode can append to it; it can be replaced through
         * deepLinkToken(List).
         */
        public List<String> deepLinkToken;

        public Integer status;

        public Integer capacity;

        public Double priceEUR;

        /**
         * Creating the list here is what makes builder.deepLinkToken.add in decode safe on a new
         * builder.
         */
        public Builder() {
            deepLinkToken = Internal.newMutableList();
        }

        /**
         * Each setter stores its argument as given, null included, and returns this so calls can
         * be chained.
         */
        public Builder companyId(String companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder price(Double price) {
            this.price = price;
            return this;
        }

        public Builder discountPrice(Double discountPrice) {
            this.discountPrice = discountPrice;
            return this;
        }

        public Builder discountVoucher(String discountVoucher) {
            this.discountVoucher = discountVoucher;
            return this;
        }

        public Builder discountConditionUrl(String discountConditionUrl) {
            this.discountConditionUrl = discountConditionUrl;
            return this;
        }

        public Builder currencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        public Builder currencySymbol(String currencySymbol) {
            this.currencySymbol = currencySymbol;
            return this;
        }

        public Builder isMinPrice(Boolean isMinPrice) {
            this.isMinPrice = isMinPrice;
            return this;
        }

        public Builder isPriceConverted(Boolean isPriceConverted) {
            this.isPriceConverted = isPriceConverted;
            return this;
        }

        public Builder bookingFee(Double bookingFee) {
            this.bookingFee = bookingFee;
            return this;
        }

        public Builder isBookingFeeConverted(Boolean isBookingFeeConverted) {
            this.isBookingFeeConverted = isBookingFeeConverted;
            return this;
        }

        public Builder color(String color) {
            this.color = color;
            return this;
        }

        public Builder company(String company) {
            this.company = company;
            return this;
        }

        public Builder companyShortKey(String companyShortKey) {
            this.companyShortKey = companyShortKey;
            return this;
        }

        public Builder companyLinkText(String companyLinkText) {
            this.companyLinkText = companyLinkText;
            return this;
        }

        public Builder companyLogo(String companyLogo) {
            this.companyLogo = companyLogo;
            return this;
        }

        public Builder deepLink(String deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public Builder deepLinkProviderShortKey(String deepLinkProviderShortKey) {
            this.deepLinkProviderShortKey = deepLinkProviderShortKey;
            return this;
        }

        /**
         * Replaces the whole list instead of appending. The caller's list is stored by reference,
         * so changes the caller makes to it before build() appear in the built message.
         */
        public Builder deepLinkToken(List<String> deepLinkToken) {
            // Checks the list's elements before the list is stored.
            Internal.checkElementsNotNull(deepLinkToken);
            this.deepLinkToken = deepLinkToken;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder capacity(Integer capacity) {
            this.capacity = capacity;
            return this;
        }

        public Builder priceEUR(Double priceEUR) {
            this.priceEUR = priceEUR;
            return this;
        }

        /**
         * Passes the builder's values and the collected unknown bytes to the full constructor, in
         * that constructor's parameter order.
         */
        @Override
        public ProviderDeeplinkModel build() {
            // super.buildUnknownFields() supplies the bytes gathered through addUnknownField in
            // decode or addUnknownFields in newBuilder; redact empties them before this call.
            return new ProviderDeeplinkModel(companyId, price, discountPrice, discountVoucher, discountConditionUrl, currencyCode, currencySymbol, isMinPrice, isPriceConverted, bookingFee, isBookingFeeConverted, color, company, companyShortKey, companyLinkText, companyLogo, deepLink, deepLinkProviderShortKey, deepLinkToken, status, capacity, priceEUR, super.buildUnknownFields());
        }
    }
}
