/*
 * Holds one connection record (prices, operator and carrier details, stops, times, feature flags,
 * nested step records and deep links) as an immutable protobuf message, together with a mutable
 * Builder and the ProtoAdapter that reads and writes it. Records are made either by filling a
 * Builder and calling build(), which passes every field to the full constructor, or by
 * ProtoAdapter_ConnectionModel.decode, which fills a Builder tag by tag and then builds. The
 * constructor turns the four list fields into immutable copies, so equals, hashCode and toString
 * can use them without null checks. encodedSize and encode walk the same fields in the same
 * ascending tag order and put any preserved unknown fields last, while newBuilder and redact copy
 * a record back into a Builder.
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

/**
 * Instances are immutable once built: every field is final and the lists are stored as immutable
 * copies. To change a value, call newBuilder(), set fields on the Builder and build a new record.
 * Because the class extends AndroidMessage, it can also travel through an Android Parcel by way of
 * CREATOR.
 */
public final class ConnectionModel extends AndroidMessage<ConnectionModel, ConnectionModel.Builder> {
  /**
   * This one adapter instance is passed to the superclass in the constructor, used by CREATOR, and
   * reused to encode and decode the nested steps list. It must stay declared above CREATOR: static
   * fields initialise in source order, and CREATOR reads ADAPTER while it is being built, so
   * moving it lower would hand CREATOR a null adapter.
   */
  public static final ProtoAdapter<ConnectionModel> ADAPTER = new ProtoAdapter_ConnectionModel();

  /**
   * Fixed serialization id. Java serialization compares it between the writing and reading class,
   * so changing it makes earlier serialized forms unreadable.
   */
  public static final long serialVersionUID = 0L;

  /**
   * Parcel support goes through ADAPTER. A record written to a Parcel is therefore carried as
   * protobuf bytes, so its tags, not its Java field order, decide what survives the trip.
   */
  public static final Parcelable.Creator<ConnectionModel> CREATOR = AndroidMessage.newCreator(ADAPTER);

  /**
   * The Double, Boolean, Integer and String DEFAULT_ constants below give each field a fallback
   * value. The constructor and decode never substitute them: a field that was never set or never
   * read stays null, and encode leaves it out. Code that wants a plain number for price has to
   * check for null and fall back to this constant itself.
   */
  public static final Double DEFAULT_PRICE = 0.0;

  public static final Double DEFAULT_DISCOUNTPRICE = 0.0;

  /**
   * As with the Double defaults, a Boolean flag that is absent on the wire stays null, not false.
   * Each flag therefore has three states: null (not sent), false and true. equals treats null and
   * false as different.
   */
  public static final Boolean DEFAULT_ISMINPRICE = false;

  public static final Boolean DEFAULT_ISPRICECONVERTED = false;

  public static final Double DEFAULT_BOOKINGFEE = 0.0;

  public static final Boolean DEFAULT_ISBOOKINGFEECONVERTED = false;

  public static final Boolean DEFAULT_ISINTERNAL = false;

  public static final Boolean DEFAULT_ISINPAST = false;

  public static final Boolean DEFAULT_ISRETURN = false;

  /**
   * Integer fields follow the same rule. A missing duration decodes to null, while an explicit 0
   * is written to the wire and read back as 0. The two records are not equal, and their encoded
   * sizes differ by the bytes of that one field.
   */
  public static final Integer DEFAULT_DURATION = 0;

  public static final Integer DEFAULT_STATUS = 0;

  public static final Boolean DEFAULT_ISALWAYSVISIBLE = false;

  public static final Integer DEFAULT_CONNECTIONTYPE = 0;

  public static final Boolean DEFAULT_HASFREECOFFEE = false;

  public static final Boolean DEFAULT_HASBOOKBOX = false;

  public static final Boolean DEFAULT_HASWIFI = false;

  public static final Boolean DEFAULT_HASMAGAZINES = false;

  public static final Boolean DEFAULT_HASFREESNACK = false;

  public static final Boolean DEFAULT_HASBATHROOM = false;

  public static final Boolean DEFAULT_HASBICYCLESPACE = false;

  public static final Boolean DEFAULT_HASFREESUITCASESPACE = false;

  public static final Boolean DEFAULT_HASFREEHOTLINE = false;

  public static final Boolean DEFAULT_HASTEXTMESSAGEWHENLATESERVICE = false;

  public static final Boolean DEFAULT_HASWIDESEATSPACE = false;

  public static final Boolean DEFAULT_HASSOCKETS = false;

  public static final Boolean DEFAULT_HASMEDIACENTER = false;

  public static final Boolean DEFAULT_HASWHEELCHAIRSPACE = false;

  public static final Boolean DEFAULT_HASDOGSPACE = false;

  public static final Integer DEFAULT_CAPACITY = 0;

  public static final Integer DEFAULT_RESISTANCE = 0;

  public static final Boolean DEFAULT_ISTOPBANNERCONNECTION = false;

  public static final Boolean DEFAULT_SUPPRESSBOOKING = false;

  public static final Double DEFAULT_PRICEEUR = 0.0;

  public static final Integer DEFAULT_VISIBILITY = 0;

  public static final Boolean DEFAULT_ISDEPARTUREEXACT = false;

  public static final Boolean DEFAULT_ISARRIVALEXACT = false;

  public static final Boolean DEFAULT_ISDEPARTUREAIRPORT = false;

  public static final Boolean DEFAULT_ISARRIVALAIRPORT = false;

  /**
   * String defaults are declared per field like the others. The constructor stores null for a
   * missing string rather than this constant, so code reading these fields must handle null as
   * well.
   */
  public static final String DEFAULT_SESSIONID = "";

  public static final String DEFAULT_UNIQUEID = "";

  public static final String DEFAULT_ID = "";

  public static final String DEFAULT_COMPANYID = "";

  public static final String DEFAULT_DISCOUNTVOUCHER = "";

  public static final String DEFAULT_DISCOUNTCONDITIONURL = "";

  public static final String DEFAULT_CURRENCYCODE = "";

  public static final String DEFAULT_CURRENCYSYMBOL = "";

  public static final String DEFAULT_COLOR = "";

  public static final String DEFAULT_COMPANY = "";

  public static final String DEFAULT_COMPANYSHORTKEY = "";

  public static final String DEFAULT_COMPANYLINKTEXT = "";

  public static final String DEFAULT_COMPANYLOGO = "";

  public static final String DEFAULT_DEEPLINK = "";

  public static final String DEFAULT_DEEPLINKPROVIDERSHORTKEY = "";

  public static final String DEFAULT_SPECIALOFFERURL = "";

  public static final String DEFAULT_SPECIALOFFERNAME = "";

  public static final String DEFAULT_DEPARTURESTOP = "";

  public static final String DEFAULT_ARRIVALSTOP = "";

  public static final String DEFAULT_VEHICLETYPE = "";

  public static final String DEFAULT_PREVIEWIMAGEURL = "";

  public static final String DEFAULT_LINEDEEPLINK = "";

  public static final String DEFAULT_CARRIERCOMPANYID = "";

  public static final String DEFAULT_CARRIER = "";

  public static final String DEFAULT_CARRIERCOLOR = "";

  public static final String DEFAULT_CARRIERSHORTKEY = "";

  public static final String DEFAULT_CARRIERLINKTEXT = "";

  public static final String DEFAULT_CARRIERLOGO = "";

  public static final String DEFAULT_GATE = "";

  public static final String DEFAULT_DISPLAYNAMEFORMATTED = "";

  public static final String DEFAULT_TOPBANNERLINK = "";

  public static final String DEFAULT_DEPARTURECITYID = "";

  public static final String DEFAULT_ARRIVALCITYID = "";

  /**
   * Tag 10 is the only tag in this message in the range 1 to 15, so it is the only field whose key
   * fits in one byte. The key is 10<<3|2 = 82, where wire type 2 means length-delimited. A
   * sessionId of "abc" therefore encodes as 1 key byte, 1 length byte and 3 text bytes, which is 5
   * bytes.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 10
  )
  public final String sessionId;

  /**
   * Tags 20 and 21 sit next to each other but are separate fields. Every tag from 16 up needs a
   * two-byte key, so uniqueId "x" costs 2+1+1 = 4 bytes. The tag numbers, not the names, identify
   * fields on the wire, so they must never be renumbered or reused.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 20
  )
  public final String uniqueId;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 21
  )
  public final String id;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 30
  )
  public final String companyId;

  /**
   * A DOUBLE is written as a fixed 8-byte value. With tag 40 the key is 40<<3|1 = 321, which is a
   * two-byte varint, so any non-null price costs 10 bytes, even 0.0. A null price costs nothing.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      tag = 40
  )
  public final Double price;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      tag = 50
  )
  public final Double discountPrice;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 60
  )
  public final String discountVoucher;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 70
  )
  public final String discountConditionUrl;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 80
  )
  public final String currencyCode;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 90
  )
  public final String currencySymbol;

  /**
   * A BOOL is written as a one-byte varint. The key for tag 100 is 100<<3|0 = 800, which takes two
   * bytes, so isMinPrice costs 3 bytes whether it holds true or false. Only null leaves it off the
   * wire.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 100
  )
  public final Boolean isMinPrice;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 110
  )
  public final Boolean isPriceConverted;

  /**
   * Tags 115 and 116 sit between 110 and 120, so the tag numbers do not have to be evenly spaced.
   * encodedSize, encode and decode all handle them between 110 and 120, keeping the output in
   * ascending tag order.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      tag = 115
  )
  public final Double bookingFee;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 116
  )
  public final Boolean isBookingFeeConverted;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 120
  )
  public final Boolean isInternal;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 130
  )
  public final Boolean isInPast;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 135
  )
  public final Boolean isReturn;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 140
  )
  public final String color;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 150
  )
  public final String company;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 160
  )
  public final String companyShortKey;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 170
  )
  public final String companyLinkText;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 180
  )
  public final String companyLogo;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 190
  )
  public final String deepLink;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 191
  )
  public final String deepLinkProviderShortKey;

  /**
   * A repeated string field is written as one separate key and value per element, with no shared
   * length prefix. An empty list writes nothing. After construction this list is never null, so
   * readers can iterate it directly.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED,
      tag = 192
  )
  public final List<String> deepLinkToken;

  /**
   * INT32 values use a varint, and a negative number is sign-extended to 10 bytes. For example,
   * duration 90 with tag 200 (key 1600, two bytes) costs 3 bytes, while duration -1 costs 2+10 =
   * 12 bytes.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 200
  )
  public final Integer duration;

  /**
   * This is a nested message. It is written as a key, a varint length and then the bytes that
   * GeographyModel.ADAPTER produces, so its size has to be known before it is written, which is
   * why encodedSize recurses into it.
   */
  @WireField(
      adapter = "de.talsavel.android.model.connection.proto.GeographyModel#ADAPTER",
      tag = 210
  )
  public final GeographyModel departureLocation;

  /**
   * The departure time is a nested DateTimeOffsetProto message. The fields arrival (tag 300) and
   * modified (tag 810) use the same type and the same adapter, so a change to that message's
   * layout affects all three.
   */
  @WireField(
      adapter = "de.talsavel.android.model.connection.proto.DateTimeOffsetProto#ADAPTER",
      tag = 220
  )
  public final DateTimeOffsetProto departure;

  @WireField(
      adapter = "de.talsavel.android.model.connection.proto.GeographyModel#ADAPTER",
      tag = 230
  )
  public final GeographyModel arrivalLocation;

  /**
   * status is a plain INT32 with no range check. Any int survives a round trip, and negative
   * values take the 10-byte form described for duration.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 240
  )
  public final Integer status;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 250
  )
  public final String specialOfferUrl;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 260
  )
  public final String specialOfferName;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 270
  )
  public final Boolean isAlwaysVisible;

  /**
   * arrival has tag 300, after a gap that follows tag 270. Within encode and decode it is handled
   * between isAlwaysVisible and departureStop, by tag number and not by its position among the
   * Java fields.
   */
  @WireField(
      adapter = "de.talsavel.android.model.connection.proto.DateTimeOffsetProto#ADAPTER",
      tag = 300
  )
  public final DateTimeOffsetProto arrival;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 310
  )
  public final String departureStop;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 320
  )
  public final String arrivalStop;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 330
  )
  public final String vehicleType;

  /**
   * connectionType is a plain INT32 and nothing in this class restricts it to a set of values. A
   * number the rest of the program does not know still decodes and re-encodes unchanged.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 340
  )
  public final Integer connectionType;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 350
  )
  public final String previewImageUrl;

  /**
   * images works like deepLinkToken: one key per element. For example, ["ab", "c"] with tag 360
   * (key 360<<3|2 = 2882, two bytes) costs (2+1+2) + (2+1+1) = 9 bytes.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED,
      tag = 360
  )
  public final List<String> images;

  /**
   * The element type is this same class, so a record can contain step records that themselves
   * contain steps. Encoding, decoding, size, equals, hashCode, toString and redact all recurse
   * through this list. There is no depth limit here, so very deep nesting means equally deep Java
   * recursion.
   */
  @WireField(
      adapter = "de.talsavel.android.model.connection.proto.ConnectionModel#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 370
  )
  public final List<ConnectionModel> steps;

  /**
   * The feature flags from tag 380 through 520 are independent nullable Booleans spaced ten tags
   * apart. Each costs 3 bytes when set (a two-byte key plus one byte for the value) and nothing
   * when null.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 380
  )
  public final Boolean hasFreeCoffee;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 390
  )
  public final Boolean hasBookBox;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 400
  )
  public final Boolean hasWifi;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 410
  )
  public final Boolean hasMagazines;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 420
  )
  public final Boolean hasFreeSnack;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 430
  )
  public final Boolean hasBathroom;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 440
  )
  public final Boolean hasBicycleSpace;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 450
  )
  public final Boolean hasFreeSuitcaseSpace;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 460
  )
  public final Boolean hasFreeHotline;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 470
  )
  public final Boolean hasTextMessageWhenLateService;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 480
  )
  public final Boolean hasWideSeatSpace;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 490
  )
  public final Boolean hasSockets;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 500
  )
  public final Boolean hasMediaCenter;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 510
  )
  public final Boolean hasWheelchairSpace;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 520
  )
  public final Boolean hasDogSpace;

  /**
   * capacity has tag 600 and resistance has tag 610. They are INT32 fields, so the same varint and
   * 10-byte negative rules as duration apply.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 600
  )
  public final Integer capacity;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 610
  )
  public final Integer resistance;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 620
  )
  public final String lineDeepLink;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 630
  )
  public final String carrierCompanyId;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 640
  )
  public final String carrier;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 650
  )
  public final String carrierColor;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 660
  )
  public final String carrierShortKey;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 670
  )
  public final String carrierLinkText;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 680
  )
  public final String carrierLogo;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 690
  )
  public final String gate;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 700
  )
  public final String displayNameFormatted;

  /**
   * The tags 710 and 711 are adjacent, but nothing ties the two fields together. Either one can be
   * set, null or present without the other.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 710
  )
  public final Boolean isTopBannerConnection;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 711
  )
  public final String topBannerLink;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 720
  )
  public final Boolean suppressBooking;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 730
  )
  public final String departureCityId;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 740
  )
  public final String arrivalCityId;

  /**
   * priceEUR is a separate DOUBLE with its own tag. Nothing in this class derives it from price or
   * currencyCode, so the two values are kept in step only by whoever fills the record.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      tag = 750
  )
  public final Double priceEUR;

  /**
   * visibility is an unconstrained INT32. Like status and connectionType, its meaning is left to
   * the code that reads it.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 760
  )
  public final Integer visibility;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 770
  )
  public final Boolean isDepartureExact;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 780
  )
  public final Boolean isArrivalExact;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 790
  )
  public final Boolean isDepartureAirport;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 800
  )
  public final Boolean isArrivalAirport;

  /**
   * modified is the third DateTimeOffsetProto field and the last single-valued field in the
   * message. redact passes it through that type's adapter, just as it does for departure and
   * arrival.
   */
  @WireField(
      adapter = "de.talsavel.android.model.connection.proto.DateTimeOffsetProto#ADAPTER",
      tag = 810
  )
  public final DateTimeOffsetProto modified;

  /**
   * This repeated nested message is written with one key plus a length-prefixed body per element.
   * As with steps, each element is redacted on its own and compared through List.equals.
   */
  @WireField(
      adapter = "de.talsavel.android.model.connection.proto.ProviderDeeplinkModel#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 820
  )
  public final List<ProviderDeeplinkModel> mergedDeeplinks;

  /**
   * This convenience constructor supplies an empty unknown-field payload. It suits records built
   * from scratch in code. Records read from the wire go through the Builder, which carries over
   * any unknown fields it saw.
   */
  public ConnectionModel(String sessionId, String uniqueId, String id, String companyId,
      Double price, Double discountPrice, String discountVoucher, String discountConditionUrl,
      String currencyCode, String currencySymbol, Boolean isMinPrice, Boolean isPriceConverted,
      Double bookingFee, Boolean isBookingFeeConverted, Boolean isInternal, Boolean isInPast,
      Boolean isReturn, String color, String company, String companyShortKey, String companyLinkText,
      String companyLogo, String deepLink, String deepLinkProviderShortKey,
      List<String> deepLinkToken, Integer duration, GeographyModel departureLocation,
      DateTimeOffsetProto departure, GeographyModel arrivalLocation, Integer status,
      String specialOfferUrl, String specialOfferName, Boolean isAlwaysVisible,
      DateTimeOffsetProto arrival, String departureStop, String arrivalStop, String vehicleType,
      Integer connectionType, String previewImageUrl, List<String> images, List<ConnectionModel> steps,
      Boolean hasFreeCoffee, Boolean hasBookBox, Boolean hasWifi, Boolean hasMagazines,
      Boolean hasFreeSnack, Boolean hasBathroom, Boolean hasBicycleSpace,
      Boolean hasFreeSuitcaseSpace, Boolean hasFreeHotline, Boolean hasTextMessageWhenLateService,
      Boolean hasWideSeatSpace, Boolean hasSockets, Boolean hasMediaCenter,
      Boolean hasWheelchairSpace, Boolean hasDogSpace, Integer capacity, Integer resistance,
      String lineDeepLink, String carrierCompanyId, String carrier, String carrierColor,
      String carrierShortKey, String carrierLinkText, String carrierLogo, String gate,
      String displayNameFormatted, Boolean isTopBannerConnection, String topBannerLink,
      Boolean suppressBooking, String departureCityId, String arrivalCityId, Double priceEUR,
      Integer visibility, Boolean isDepartureExact, Boolean isArrivalExact,
      Boolean isDepartureAirport, Boolean isArrivalAirport, DateTimeOffsetProto modified,
      List<ProviderDeeplinkModel> mergedDeeplinks) {
    // The call delegates so that all field assignments and list copying happen in one place, the
    // full constructor below.
    this(sessionId, uniqueId, id, companyId, price, discountPrice, discountVoucher, discountConditionUrl, currencyCode, currencySymbol, isMinPrice, isPriceConverted, bookingFee, isBookingFeeConverted, isInternal, isInPast, isReturn, color, company, companyShortKey, companyLinkText, companyLogo, deepLink, deepLinkProviderShortKey, deepLinkToken, duration, departureLocation, departure, arrivalLocation, status, specialOfferUrl, specialOfferName, isAlwaysVisible, arrival, departureStop, arrivalStop, vehicleType, connectionType, previewImageUrl, images, steps, hasFreeCoffee, hasBookBox, hasWifi, hasMagazines, hasFreeSnack, hasBathroom, hasBicycleSpace, hasFreeSuitcaseSpace, hasFreeHotline, hasTextMessageWhenLateService, hasWideSeatSpace, hasSockets, hasMediaCenter, hasWheelchairSpace, hasDogSpace, capacity, resistance, lineDeepLink, carrierCompanyId, carrier, carrierColor, carrierShortKey, carrierLinkText, carrierLogo, gate, displayNameFormatted, isTopBannerConnection, topBannerLink, suppressBooking, departureCityId, arrivalCityId, priceEUR, visibility, isDepartureExact, isArrivalExact, isDepartureAirport, isArrivalAirport, modified, mergedDeeplinks, ByteString.EMPTY);
  }

  public ConnectionModel(String sessionId, String uniqueId, String id, String companyId,
      Double price, Double discountPrice, String discountVoucher, String discountConditionUrl,
      String currencyCode, String currencySymbol, Boolean isMinPrice, Boolean isPriceConverted,
      Double bookingFee, Boolean isBookingFeeConverted, Boolean isInternal, Boolean isInPast,
      Boolean isReturn, String color, String company, String companyShortKey, String companyLinkText,
      String companyLogo, String deepLink, String deepLinkProviderShortKey,
      List<String> deepLinkToken, Integer duration, GeographyModel departureLocation,
      DateTimeOffsetProto departure, GeographyModel arrivalLocation, Integer status,
      String specialOfferUrl, String specialOfferName, Boolean isAlwaysVisible,
      DateTimeOffsetProto arrival, String departureStop, String arrivalStop, String vehicleType,
      Integer connectionType, String previewImageUrl, List<String> images, List<ConnectionModel> steps,
      Boolean hasFreeCoffee, Boolean hasBookBox, Boolean hasWifi, Boolean hasMagazines,
      Boolean hasFreeSnack, Boolean hasBathroom, Boolean hasBicycleSpace,
      Boolean hasFreeSuitcaseSpace, Boolean hasFreeHotline, Boolean hasTextMessageWhenLateService,
      Boolean hasWideSeatSpace, Boolean hasSockets, Boolean hasMediaCenter,
      Boolean hasWheelchairSpace, Boolean hasDogSpace, Integer capacity, Integer resistance,
      String lineDeepLink, String carrierCompanyId, String carrier, String carrierColor,
      String carrierShortKey, String carrierLinkText, String carrierLogo, String gate,
      String displayNameFormatted, Boolean isTopBannerConnection, String topBannerLink,
      Boolean suppressBooking, String departureCityId, String arrivalCityId, Double priceEUR,
      Integer visibility, Boolean isDepartureExact, Boolean isArrivalExact,
      Boolean isDepartureAirport, Boolean isArrivalAirport, DateTimeOffsetProto modified,
      List<ProviderDeeplinkModel> mergedDeeplinks, ByteString unknownFields) {
    // Handing ADAPTER and unknownFields to the superclass lets inherited members such as
    // unknownFields() and the Parcel support work without further wiring in this class.
    super(ADAPTER, unknownFields);
    this.sessionId = sessionId;
    this.uniqueId = uniqueId;
    this.id = id;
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
    this.isInternal = isInternal;
    this.isInPast = isInPast;
    this.isReturn = isReturn;
    this.color = color;
    this.company = company;
    this.companyShortKey = companyShortKey;
    this.companyLinkText = companyLinkText;
    this.companyLogo = companyLogo;
    this.deepLink = deepLink;
    this.deepLinkProviderShortKey = deepLinkProviderShortKey;
    // Internal.immutableCopyOf stores an unmodifiable copy, so later edits to the Builder's list
    // cannot reach this record. It rejects a null list, and the name argument labels the field in
    // that error. The same call guards images, steps and mergedDeeplinks.
    this.deepLinkToken = Internal.immutableCopyOf("deepLinkToken", deepLinkToken);
    this.duration = duration;
    this.departureLocation = departureLocation;
    this.departure = departure;
    this.arrivalLocation = arrivalLocation;
    this.status = status;
    this.specialOfferUrl = specialOfferUrl;
    this.specialOfferName = specialOfferName;
    this.isAlwaysVisible = isAlwaysVisible;
    this.arrival = arrival;
    this.departureStop = departureStop;
    this.arrivalStop = arrivalStop;
    this.vehicleType = vehicleType;
    this.connectionType = connectionType;
    this.previewImageUrl = previewImageUrl;
    this.images = Internal.immutableCopyOf("images", images);
    this.steps = Internal.immutableCopyOf("steps", steps);
    this.hasFreeCoffee = hasFreeCoffee;
    this.hasBookBox = hasBookBox;
    this.hasWifi = hasWifi;
    this.hasMagazines = hasMagazines;
    this.hasFreeSnack = hasFreeSnack;
    this.hasBathroom = hasBathroom;
    this.hasBicycleSpace = hasBicycleSpace;
    this.hasFreeSuitcaseSpace = hasFreeSuitcaseSpace;
    this.hasFreeHotline = hasFreeHotline;
    this.hasTextMessageWhenLateService = hasTextMessageWhenLateService;
    this.hasWideSeatSpace = hasWideSeatSpace;
    this.hasSockets = hasSockets;
    this.hasMediaCenter = hasMediaCenter;
    this.hasWheelchairSpace = hasWheelchairSpace;
    this.hasDogSpace = hasDogSpace;
    this.capacity = capacity;
    this.resistance = resistance;
    this.lineDeepLink = lineDeepLink;
    this.carrierCompanyId = carrierCompanyId;
    this.carrier = carrier;
    this.carrierColor = carrierColor;
    this.carrierShortKey = carrierShortKey;
    this.carrierLinkText = carrierLinkText;
    this.carrierLogo = carrierLogo;
    this.gate = gate;
    this.displayNameFormatted = displayNameFormatted;
    this.isTopBannerConnection = isTopBannerConnection;
    this.topBannerLink = topBannerLink;
    this.suppressBooking = suppressBooking;
    this.departureCityId = departureCityId;
    this.arrivalCityId = arrivalCityId;
    this.priceEUR = priceEUR;
    this.visibility = visibility;
    this.isDepartureExact = isDepartureExact;
    this.isArrivalExact = isArrivalExact;
    this.isDepartureAirport = isDepartureAirport;
    this.isArrivalAirport = isArrivalAirport;
    this.modified = modified;
    this.mergedDeeplinks = Internal.immutableCopyOf("mergedDeeplinks", mergedDeeplinks);
  }

  /**
   * Copies every field into a new Builder so a caller can change a few values and build a variant.
   * The scalar and nested-message references are shared, which is harmless because those values
   * are immutable, while the lists get mutable copies.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sessionId = sessionId;
    builder.uniqueId = uniqueId;
    builder.id = id;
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
    builder.isInternal = isInternal;
    builder.isInPast = isInPast;
    builder.isReturn = isReturn;
    builder.color = color;
    builder.company = company;
    builder.companyShortKey = companyShortKey;
    builder.companyLinkText = companyLinkText;
    builder.companyLogo = companyLogo;
    builder.deepLink = deepLink;
    builder.deepLinkProviderShortKey = deepLinkProviderShortKey;
    // Internal.copyOf gives the Builder its own mutable list. Adding to builder.deepLinkToken
    // therefore leaves this record's immutable list untouched. redact depends on this when it
    // edits steps and mergedDeeplinks in place.
    builder.deepLinkToken = Internal.copyOf("deepLinkToken", deepLinkToken);
    builder.duration = duration;
    builder.departureLocation = departureLocation;
    builder.departure = departure;
    builder.arrivalLocation = arrivalLocation;
    builder.status = status;
    builder.specialOfferUrl = specialOfferUrl;
    builder.specialOfferName = specialOfferName;
    builder.isAlwaysVisible = isAlwaysVisible;
    builder.arrival = arrival;
    builder.departureStop = departureStop;
    builder.arrivalStop = arrivalStop;
    builder.vehicleType = vehicleType;
    builder.connectionType = connectionType;
    builder.previewImageUrl = previewImageUrl;
    builder.images = Internal.copyOf("images", images);
    builder.steps = Internal.copyOf("steps", steps);
    builder.hasFreeCoffee = hasFreeCoffee;
    builder.hasBookBox = hasBookBox;
    builder.hasWifi = hasWifi;
    builder.hasMagazines = hasMagazines;
    builder.hasFreeSnack = hasFreeSnack;
    builder.hasBathroom = hasBathroom;
    builder.hasBicycleSpace = hasBicycleSpace;
    builder.hasFreeSuitcaseSpace = hasFreeSuitcaseSpace;
    builder.hasFreeHotline = hasFreeHotline;
    builder.hasTextMessageWhenLateService = hasTextMessageWhenLateService;
    builder.hasWideSeatSpace = hasWideSeatSpace;
    builder.hasSockets = hasSockets;
    builder.hasMediaCenter = hasMediaCenter;
    builder.hasWheelchairSpace = hasWheelchairSpace;
    builder.hasDogSpace = hasDogSpace;
    builder.capacity = capacity;
    builder.resistance = resistance;
    builder.lineDeepLink = lineDeepLink;
    builder.carrierCompanyId = carrierCompanyId;
    builder.carrier = carrier;
    builder.carrierColor = carrierColor;
    builder.carrierShortKey = carrierShortKey;
    builder.carrierLinkText = carrierLinkText;
    builder.carrierLogo = carrierLogo;
    builder.gate = gate;
    builder.displayNameFormatted = displayNameFormatted;
    builder.isTopBannerConnection = isTopBannerConnection;
    builder.topBannerLink = topBannerLink;
    builder.suppressBooking = suppressBooking;
    builder.departureCityId = departureCityId;
    builder.arrivalCityId = arrivalCityId;
    builder.priceEUR = priceEUR;
    builder.visibility = visibility;
    builder.isDepartureExact = isDepartureExact;
    builder.isArrivalExact = isArrivalExact;
    builder.isDepartureAirport = isDepartureAirport;
    builder.isArrivalAirport = isArrivalAirport;
    builder.modified = modified;
    builder.mergedDeeplinks = Internal.copyOf("mergedDeeplinks", mergedDeeplinks);
    // Carrying the unknown fields over means a record decoded with tags this class does not know
    // keeps them after newBuilder().build() and writes them again on encode.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    // The identity check returns early when a record is compared with itself, skipping the long
    // field-by-field chain.
    if (other == this) return true;
    // A subclass or any other message type is never equal, even if every field matches. Because
    // instanceof is false for null, null is handled here too.
    if (!(other instanceof ConnectionModel)) return false;
    ConnectionModel o = (ConnectionModel) other;
    // Unknown fields are compared first, so two records that differ only in preserved unknown data
    // are not equal. Scalars and nested messages go through Internal.equals, which treats two
    // nulls as equal and null as different from any value. For example, price null and price 0.0
    // are not equal. The four lists use List.equals directly because the constructor guarantees
    // they are never null.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(sessionId, o.sessionId)
        && Internal.equals(uniqueId, o.uniqueId)
        && Internal.equals(id, o.id)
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
        && Internal.equals(isInternal, o.isInternal)
        && Internal.equals(isInPast, o.isInPast)
        && Internal.equals(isReturn, o.isReturn)
        && Internal.equals(color, o.color)
        && Internal.equals(company, o.company)
        && Internal.equals(companyShortKey, o.companyShortKey)
        && Internal.equals(companyLinkText, o.companyLinkText)
        && Internal.equals(companyLogo, o.companyLogo)
        && Internal.equals(deepLink, o.deepLink)
        && Internal.equals(deepLinkProviderShortKey, o.deepLinkProviderShortKey)
        && deepLinkToken.equals(o.deepLinkToken)
        && Internal.equals(duration, o.duration)
        && Internal.equals(departureLocation, o.departureLocation)
        && Internal.equals(departure, o.departure)
        && Internal.equals(arrivalLocation, o.arrivalLocation)
        && Internal.equals(status, o.status)
        && Internal.equals(specialOfferUrl, o.specialOfferUrl)
        && Internal.equals(specialOfferName, o.specialOfferName)
        && Internal.equals(isAlwaysVisible, o.isAlwaysVisible)
        && Internal.equals(arrival, o.arrival)
        && Internal.equals(departureStop, o.departureStop)
        && Internal.equals(arrivalStop, o.arrivalStop)
        && Internal.equals(vehicleType, o.vehicleType)
        && Internal.equals(connectionType, o.connectionType)
        && Internal.equals(previewImageUrl, o.previewImageUrl)
        && images.equals(o.images)
        && steps.equals(o.steps)
        && Internal.equals(hasFreeCoffee, o.hasFreeCoffee)
        && Internal.equals(hasBookBox, o.hasBookBox)
        && Internal.equals(hasWifi, o.hasWifi)
        && Internal.equals(hasMagazines, o.hasMagazines)
        && Internal.equals(hasFreeSnack, o.hasFreeSnack)
        && Internal.equals(hasBathroom, o.hasBathroom)
        && Internal.equals(hasBicycleSpace, o.hasBicycleSpace)
        && Internal.equals(hasFreeSuitcaseSpace, o.hasFreeSuitcaseSpace)
        && Internal.equals(hasFreeHotline, o.hasFreeHotline)
        && Internal.equals(hasTextMessageWhenLateService, o.hasTextMessageWhenLateService)
        && Internal.equals(hasWideSeatSpace, o.hasWideSeatSpace)
        && Internal.equals(hasSockets, o.hasSockets)
        && Internal.equals(hasMediaCenter, o.hasMediaCenter)
        && Internal.equals(hasWheelchairSpace, o.hasWheelchairSpace)
        && Internal.equals(hasDogSpace, o.hasDogSpace)
        && Internal.equals(capacity, o.capacity)
        && Internal.equals(resistance, o.resistance)
        && Internal.equals(lineDeepLink, o.lineDeepLink)
        && Internal.equals(carrierCompanyId, o.carrierCompanyId)
        && Internal.equals(carrier, o.carrier)
        && Internal.equals(carrierColor, o.carrierColor)
        && Internal.equals(carrierShortKey, o.carrierShortKey)
        && Internal.equals(carrierLinkText, o.carrierLinkText)
        && Internal.equals(carrierLogo, o.carrierLogo)
        && Internal.equals(gate, o.gate)
        && Internal.equals(displayNameFormatted, o.displayNameFormatted)
        && Internal.equals(isTopBannerConnection, o.isTopBannerConnection)
        && Internal.equals(topBannerLink, o.topBannerLink)
        && Internal.equals(suppressBooking, o.suppressBooking)
        && Internal.equals(departureCityId, o.departureCityId)
        && Internal.equals(arrivalCityId, o.arrivalCityId)
        && Internal.equals(priceEUR, o.priceEUR)
        && Internal.equals(visibility, o.visibility)
        && Internal.equals(isDepartureExact, o.isDepartureExact)
        && Internal.equals(isArrivalExact, o.isArrivalExact)
        && Internal.equals(isDepartureAirport, o.isDepartureAirport)
        && Internal.equals(isArrivalAirport, o.isArrivalAirport)
        && Internal.equals(modified, o.modified)
        && mergedDeeplinks.equals(o.mergedDeeplinks);
  }

  /**
   * Any change to the fields compared in equals must be mirrored here, or equal records could
   * produce different hash codes and break hash-based collections.
   */
  @Override
  public int hashCode() {
    // The hash is cached in a field inherited from Message. Since the record is immutable,
    // computing it once is enough.
    int result = hashCode;
    // Zero means "not yet computed". If the real hash happens to be 0, it is simply recomputed on
    // each call, which still gives the same answer.
    if (result == 0) {
      // The hash is built as result*37 + fieldHash for each field in declaration order, and int
      // overflow just wraps around. For example, a start of 5 followed by a sessionId hash of 97
      // gives 5*37 + 97 = 282. A null field adds 0, so it still shifts the earlier terms by the
      // factor of 37.
      result = unknownFields().hashCode();
      result = result * 37 + (sessionId != null ? sessionId.hashCode() : 0);
      result = result * 37 + (uniqueId != null ? uniqueId.hashCode() : 0);
      result = result * 37 + (id != null ? id.hashCode() : 0);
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
      result = result * 37 + (isInternal != null ? isInternal.hashCode() : 0);
      result = result * 37 + (isInPast != null ? isInPast.hashCode() : 0);
      result = result * 37 + (isReturn != null ? isReturn.hashCode() : 0);
      result = result * 37 + (color != null ? color.hashCode() : 0);
      result = result * 37 + (company != null ? company.hashCode() : 0);
      result = result * 37 + (companyShortKey != null ? companyShortKey.hashCode() : 0);
      result = result * 37 + (companyLinkText != null ? companyLinkText.hashCode() : 0);
      result = result * 37 + (companyLogo != null ? companyLogo.hashCode() : 0);
      result = result * 37 + (deepLink != null ? deepLink.hashCode() : 0);
      result = result * 37 + (deepLinkProviderShortKey != null ? deepLinkProviderShortKey.hashCode() : 0);
      // Lists are hashed without a null guard because the constructor never stores null there. An
      // empty list contributes its own List hash rather than 0.
      result = result * 37 + deepLinkToken.hashCode();
      result = result * 37 + (duration != null ? duration.hashCode() : 0);
      result = result * 37 + (departureLocation != null ? departureLocation.hashCode() : 0);
      result = result * 37 + (departure != null ? departure.hashCode() : 0);
      result = result * 37 + (arrivalLocation != null ? arrivalLocation.hashCode() : 0);
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (specialOfferUrl != null ? specialOfferUrl.hashCode() : 0);
      result = result * 37 + (specialOfferName != null ? specialOfferName.hashCode() : 0);
      result = result * 37 + (isAlwaysVisible != null ? isAlwaysVisible.hashCode() : 0);
      result = result * 37 + (arrival != null ? arrival.hashCode() : 0);
      result = result * 37 + (departureStop != null ? departureStop.hashCode() : 0);
      result = result * 37 + (arrivalStop != null ? arrivalStop.hashCode() : 0);
      result = result * 37 + (vehicleType != null ? vehicleType.hashCode() : 0);
      result = result * 37 + (connectionType != null ? connectionType.hashCode() : 0);
      result = result * 37 + (previewImageUrl != null ? previewImageUrl.hashCode() : 0);
      result = result * 37 + images.hashCode();
      result = result * 37 + steps.hashCode();
      result = result * 37 + (hasFreeCoffee != null ? hasFreeCoffee.hashCode() : 0);
      result = result * 37 + (hasBookBox != null ? hasBookBox.hashCode() : 0);
      result = result * 37 + (hasWifi != null ? hasWifi.hashCode() : 0);
      result = result * 37 + (hasMagazines != null ? hasMagazines.hashCode() : 0);
      result = result * 37 + (hasFreeSnack != null ? hasFreeSnack.hashCode() : 0);
      result = result * 37 + (hasBathroom != null ? hasBathroom.hashCode() : 0);
      result = result * 37 + (hasBicycleSpace != null ? hasBicycleSpace.hashCode() : 0);
      result = result * 37 + (hasFreeSuitcaseSpace != null ? hasFreeSuitcaseSpace.hashCode() : 0);
      result = result * 37 + (hasFreeHotline != null ? hasFreeHotline.hashCode() : 0);
      result = result * 37 + (hasTextMessageWhenLateService != null ? hasTextMessageWhenLateService.hashCode() : 0);
      result = result * 37 + (hasWideSeatSpace != null ? hasWideSeatSpace.hashCode() : 0);
      result = result * 37 + (hasSockets != null ? hasSockets.hashCode() : 0);
      result = result * 37 + (hasMediaCenter != null ? hasMediaCenter.hashCode() : 0);
      result = result * 37 + (hasWheelchairSpace != null ? hasWheelchairSpace.hashCode() : 0);
      result = result * 37 + (hasDogSpace != null ? hasDogSpace.hashCode() : 0);
      result = result * 37 + (capacity != null ? capacity.hashCode() : 0);
      result = result * 37 + (resistance != null ? resistance.hashCode() : 0);
      result = result * 37 + (lineDeepLink != null ? lineDeepLink.hashCode() : 0);
      result = result * 37 + (carrierCompanyId != null ? carrierCompanyId.hashCode() : 0);
      result = result * 37 + (carrier != null ? carrier.hashCode() : 0);
      result = result * 37 + (carrierColor != null ? carrierColor.hashCode() : 0);
      result = result * 37 + (carrierShortKey != null ? carrierShortKey.hashCode() : 0);
      result = result * 37 + (carrierLinkText != null ? carrierLinkText.hashCode() : 0);
      result = result * 37 + (carrierLogo != null ? carrierLogo.hashCode() : 0);
      result = result * 37 + (gate != null ? gate.hashCode() : 0);
      result = result * 37 + (displayNameFormatted != null ? displayNameFormatted.hashCode() : 0);
      result = result * 37 + (isTopBannerConnection != null ? isTopBannerConnection.hashCode() : 0);
      result = result * 37 + (topBannerLink != null ? topBannerLink.hashCode() : 0);
      result = result * 37 + (suppressBooking != null ? suppressBooking.hashCode() : 0);
      result = result * 37 + (departureCityId != null ? departureCityId.hashCode() : 0);
      result = result * 37 + (arrivalCityId != null ? arrivalCityId.hashCode() : 0);
      result = result * 37 + (priceEUR != null ? priceEUR.hashCode() : 0);
      result = result * 37 + (visibility != null ? visibility.hashCode() : 0);
      result = result * 37 + (isDepartureExact != null ? isDepartureExact.hashCode() : 0);
      result = result * 37 + (isArrivalExact != null ? isArrivalExact.hashCode() : 0);
      result = result * 37 + (isDepartureAirport != null ? isDepartureAirport.hashCode() : 0);
      result = result * 37 + (isArrivalAirport != null ? isArrivalAirport.hashCode() : 0);
      result = result * 37 + (modified != null ? modified.hashCode() : 0);
      result = result * 37 + mergedDeeplinks.hashCode();
      // Storing the result makes later calls return at once. Two threads racing here both compute
      // the same value, so the unsynchronised write only repeats work.
      hashCode = result;
    }
    // The method returns the local result, not the field, which is what was just computed or read
    // at the top.
    return result;
  }

  /**
   * Only fields that are set appear, and lists only when they are non-empty. The output shows
   * field values as they are, including nested records and steps through their own toString.
   */
  @Override
  public String toString() {
    // Every part is appended with a leading ", " separator, and the first separator is swapped for
    // the class name at the end. This avoids tracking whether a field is the first one printed.
    StringBuilder builder = new StringBuilder();
    if (sessionId != null) builder.append(", sessionId=").append(sessionId);
    if (uniqueId != null) builder.append(", uniqueId=").append(uniqueId);
    if (id != null) builder.append(", id=").append(id);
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
    if (isInternal != null) builder.append(", isInternal=").append(isInternal);
    if (isInPast != null) builder.append(", isInPast=").append(isInPast);
    if (isReturn != null) builder.append(", isReturn=").append(isReturn);
    if (color != null) builder.append(", color=").append(color);
    if (company != null) builder.append(", company=").append(company);
    if (companyShortKey != null) builder.append(", companyShortKey=").append(companyShortKey);
    if (companyLinkText != null) builder.append(", companyLinkText=").append(companyLinkText);
    if (companyLogo != null) builder.append(", companyLogo=").append(companyLogo);
    if (deepLink != null) builder.append(", deepLink=").append(deepLink);
    if (deepLinkProviderShortKey != null) builder.append(", deepLinkProviderShortKey=").append(deepLinkProviderShortKey);
    // Lists are checked with isEmpty() rather than a null test because a built record always holds
    // a list, possibly an empty one.
    if (!deepLinkToken.isEmpty()) builder.append(", deepLinkToken=").append(deepLinkToken);
    if (duration != null) builder.append(", duration=").append(duration);
    if (departureLocation != null) builder.append(", departureLocation=").append(departureLocation);
    if (departure != null) builder.append(", departure=").append(departure);
    if (arrivalLocation != null) builder.append(", arrivalLocation=").append(arrivalLocation);
    if (status != null) builder.append(", status=").append(status);
    if (specialOfferUrl != null) builder.append(", specialOfferUrl=").append(specialOfferUrl);
    if (specialOfferName != null) builder.append(", specialOfferName=").append(specialOfferName);
    if (isAlwaysVisible != null) builder.append(", isAlwaysVisible=").append(isAlwaysVisible);
    if (arrival != null) builder.append(", arrival=").append(arrival);
    if (departureStop != null) builder.append(", departureStop=").append(departureStop);
    if (arrivalStop != null) builder.append(", arrivalStop=").append(arrivalStop);
    if (vehicleType != null) builder.append(", vehicleType=").append(vehicleType);
    if (connectionType != null) builder.append(", connectionType=").append(connectionType);
    if (previewImageUrl != null) builder.append(", previewImageUrl=").append(previewImageUrl);
    if (!images.isEmpty()) builder.append(", images=").append(images);
    // steps prints each nested record through its own toString, so a deep step tree produces a
    // long string of matching depth.
    if (!steps.isEmpty()) builder.append(", steps=").append(steps);
    if (hasFreeCoffee != null) builder.append(", hasFreeCoffee=").append(hasFreeCoffee);
    if (hasBookBox != null) builder.append(", hasBookBox=").append(hasBookBox);
    if (hasWifi != null) builder.append(", hasWifi=").append(hasWifi);
    if (hasMagazines != null) builder.append(", hasMagazines=").append(hasMagazines);
    if (hasFreeSnack != null) builder.append(", hasFreeSnack=").append(hasFreeSnack);
    if (hasBathroom != null) builder.append(", hasBathroom=").append(hasBathroom);
    if (hasBicycleSpace != null) builder.append(", hasBicycleSpace=").append(hasBicycleSpace);
    if (hasFreeSuitcaseSpace != null) builder.append(", hasFreeSuitcaseSpace=").append(hasFreeSuitcaseSpace);
    if (hasFreeHotline != null) builder.append(", hasFreeHotline=").append(hasFreeHotline);
    if (hasTextMessageWhenLateService != null) builder.append(", hasTextMessageWhenLateService=").append(hasTextMessageWhenLateService);
    if (hasWideSeatSpace != null) builder.append(", hasWideSeatSpace=").append(hasWideSeatSpace);
    if (hasSockets != null) builder.append(", hasSockets=").append(hasSockets);
    if (hasMediaCenter != null) builder.append(", hasMediaCenter=").append(hasMediaCenter);
    if (hasWheelchairSpace != null) builder.append(", hasWheelchairSpace=").append(hasWheelchairSpace);
    if (hasDogSpace != null) builder.append(", hasDogSpace=").append(hasDogSpace);
    if (capacity != null) builder.append(", capacity=").append(capacity);
    if (resistance != null) builder.append(", resistance=").append(resistance);
    if (lineDeepLink != null) builder.append(", lineDeepLink=").append(lineDeepLink);
    if (carrierCompanyId != null) builder.append(", carrierCompanyId=").append(carrierCompanyId);
    if (carrier != null) builder.append(", carrier=").append(carrier);
    if (carrierColor != null) builder.append(", carrierColor=").append(carrierColor);
    if (carrierShortKey != null) builder.append(", carrierShortKey=").append(carrierShortKey);
    if (carrierLinkText != null) builder.append(", carrierLinkText=").append(carrierLinkText);
    if (carrierLogo != null) builder.append(", carrierLogo=").append(carrierLogo);
    if (gate != null) builder.append(", gate=").append(gate);
    if (displayNameFormatted != null) builder.append(", displayNameFormatted=").append(displayNameFormatted);
    if (isTopBannerConnection != null) builder.append(", isTopBannerConnection=").append(isTopBannerConnection);
    if (topBannerLink != null) builder.append(", topBannerLink=").append(topBannerLink);
    if (suppressBooking != null) builder.append(", suppressBooking=").append(suppressBooking);
    if (departureCityId != null) builder.append(", departureCityId=").append(departureCityId);
    if (arrivalCityId != null) builder.append(", arrivalCityId=").append(arrivalCityId);
    if (priceEUR != null) builder.append(", priceEUR=").append(priceEUR);
    if (visibility != null) builder.append(", visibility=").append(visibility);
    if (isDepartureExact != null) builder.append(", isDepartureExact=").append(isDepartureExact);
    if (isArrivalExact != null) builder.append(", isArrivalExact=").append(isArrivalExact);
    if (isDepartureAirport != null) builder.append(", isDepartureAirport=").append(isDepartureAirport);
    if (isArrivalAirport != null) builder.append(", isArrivalAirport=").append(isArrivalAirport);
    if (modified != null) builder.append(", modified=").append(modified);
    if (!mergedDeeplinks.isEmpty()) builder.append(", mergedDeeplinks=").append(mergedDeeplinks);
    // replace(0, 2, ...) swaps the first ", " for the class name and opening brace. For example,
    // ", sessionId=s1, price=9.5" becomes "ConnectionModel{sessionId=s1, price=9.5}". When nothing
    // was appended, the range is cut back to the empty content and the result is
    // "ConnectionModel{}".
    return builder.replace(0, 2, "ConnectionModel{").append('}').toString();
  }

  /**
   * A mutable holder with public fields and chaining setters. Nothing is checked until build()
   * except list elements passed through the list setters. It has no synchronisation, so one
   * Builder should not be shared across threads while it is being filled.
   */
  public static final class Builder extends Message.Builder<ConnectionModel, Builder> {
    /**
     * Builder fields mirror the record's fields one to one and start as null. Any field never set
     * is built as null and left out of encoding.
     */
    public String sessionId;

    public String uniqueId;

    public String id;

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

    public Boolean isInternal;

    public Boolean isInPast;

    public Boolean isReturn;

    public String color;

    public String company;

    public String companyShortKey;

    public String companyLinkText;

    public String companyLogo;

    public String deepLink;

    public String deepLinkProviderShortKey;

    /**
     * The public list fields can be replaced directly, which bypasses the element check in the
     * setter. The next check on that path is the immutable copy made when build() calls the
     * constructor.
     */
    public List<String> deepLinkToken;

    public Integer duration;

    public GeographyModel departureLocation;

    public DateTimeOffsetProto departure;

    public GeographyModel arrivalLocation;

    public Integer status;

    public String specialOfferUrl;

    public String specialOfferName;

    public Boolean isAlwaysVisible;

    public DateTimeOffsetProto arrival;

    public String departureStop;

    public String arrivalStop;

    public String vehicleType;

    public Integer connectionType;

    public String previewImageUrl;

    public List<String> images;

    public List<ConnectionModel> steps;

    public Boolean hasFreeCoffee;

    public Boolean hasBookBox;

    public Boolean hasWifi;

    public Boolean hasMagazines;

    public Boolean hasFreeSnack;

    public Boolean hasBathroom;

    public Boolean hasBicycleSpace;

    public Boolean hasFreeSuitcaseSpace;

    public Boolean hasFreeHotline;

    public Boolean hasTextMessageWhenLateService;

    public Boolean hasWideSeatSpace;

    public Boolean hasSockets;

    public Boolean hasMediaCenter;

    public Boolean hasWheelchairSpace;

    public Boolean hasDogSpace;

    public Integer capacity;

    public Integer resistance;

    public String lineDeepLink;

    public String carrierCompanyId;

    public String carrier;

    public String carrierColor;

    public String carrierShortKey;

    public String carrierLinkText;

    public String carrierLogo;

    public String gate;

    public String displayNameFormatted;

    public Boolean isTopBannerConnection;

    public String topBannerLink;

    public Boolean suppressBooking;

    public String departureCityId;

    public String arrivalCityId;

    public Double priceEUR;

    public Integer visibility;

    public Boolean isDepartureExact;

    public Boolean isArrivalExact;

    public Boolean isDepartureAirport;

    public Boolean isArrivalAirport;

    public DateTimeOffsetProto modified;

    public List<ProviderDeeplinkModel> mergedDeeplinks;

    /**
     * Starting the four lists as empty mutable lists lets decode call add() on them directly and
     * lets build() pass them on without null handling.
     */
    public Builder() {
      deepLinkToken = Internal.newMutableList();
      images = Internal.newMutableList();
      steps = Internal.newMutableList();
      mergedDeeplinks = Internal.newMutableList();
    }

    /**
     * Each scalar setter stores its argument as it is and returns this for chaining. Passing null
     * clears the field so it is left out of the built record's encoding.
     */
    public Builder sessionId(String sessionId) {
      this.sessionId = sessionId;
      return this;
    }

    public Builder uniqueId(String uniqueId) {
      this.uniqueId = uniqueId;
      return this;
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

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

    public Builder isInternal(Boolean isInternal) {
      this.isInternal = isInternal;
      return this;
    }

    public Builder isInPast(Boolean isInPast) {
      this.isInPast = isInPast;
      return this;
    }

    public Builder isReturn(Boolean isReturn) {
      this.isReturn = isReturn;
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
     * Internal.checkElementsNotNull rejects a list containing a null element at the moment it is
     * set. The list itself is stored by reference, not copied, so changes the caller makes to it
     * before build() still show up. build() then takes the immutable copy.
     */
    public Builder deepLinkToken(List<String> deepLinkToken) {
      Internal.checkElementsNotNull(deepLinkToken);
      this.deepLinkToken = deepLinkToken;
      return this;
    }

    public Builder duration(Integer duration) {
      this.duration = duration;
      return this;
    }

    public Builder departureLocation(GeographyModel departureLocation) {
      this.departureLocation = departureLocation;
      return this;
    }

    public Builder departure(DateTimeOffsetProto departure) {
      this.departure = departure;
      return this;
    }

    public Builder arrivalLocation(GeographyModel arrivalLocation) {
      this.arrivalLocation = arrivalLocation;
      return this;
    }

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }

    public Builder specialOfferUrl(String specialOfferUrl) {
      this.specialOfferUrl = specialOfferUrl;
      return this;
    }

    public Builder specialOfferName(String specialOfferName) {
      this.specialOfferName = specialOfferName;
      return this;
    }

    public Builder isAlwaysVisible(Boolean isAlwaysVisible) {
      this.isAlwaysVisible = isAlwaysVisible;
      return this;
    }

    public Builder arrival(DateTimeOffsetProto arrival) {
      this.arrival = arrival;
      return this;
    }

    public Builder departureStop(String departureStop) {
      this.departureStop = departureStop;
      return this;
    }

    public Builder arrivalStop(String arrivalStop) {
      this.arrivalStop = arrivalStop;
      return this;
    }

    public Builder vehicleType(String vehicleType) {
      this.vehicleType = vehicleType;
      return this;
    }

    public Builder connectionType(Integer connectionType) {
      this.connectionType = connectionType;
      return this;
    }

    public Builder previewImageUrl(String previewImageUrl) {
      this.previewImageUrl = previewImageUrl;
      return this;
    }

    /**
     * The same element check and by-reference storage as deepLinkToken apply here.
     */
    public Builder images(List<String> images) {
      Internal.checkElementsNotNull(images);
      this.images = images;
      return this;
    }

    /**
     * The elements here are whole records. Each one was already built, and so is already
     * immutable, before it goes into this list.
     */
    public Builder steps(List<ConnectionModel> steps) {
      Internal.checkElementsNotNull(steps);
      this.steps = steps;
      return this;
    }

    public Builder hasFreeCoffee(Boolean hasFreeCoffee) {
      this.hasFreeCoffee = hasFreeCoffee;
      return this;
    }

    public Builder hasBookBox(Boolean hasBookBox) {
      this.hasBookBox = hasBookBox;
      return this;
    }

    public Builder hasWifi(Boolean hasWifi) {
      this.hasWifi = hasWifi;
      return this;
    }

    public Builder hasMagazines(Boolean hasMagazines) {
      this.hasMagazines = hasMagazines;
      return this;
    }

    public Builder hasFreeSnack(Boolean hasFreeSnack) {
      this.hasFreeSnack = hasFreeSnack;
      return this;
    }

    public Builder hasBathroom(Boolean hasBathroom) {
      this.hasBathroom = hasBathroom;
      return this;
    }

    public Builder hasBicycleSpace(Boolean hasBicycleSpace) {
      this.hasBicycleSpace = hasBicycleSpace;
      return this;
    }

    public Builder hasFreeSuitcaseSpace(Boolean hasFreeSuitcaseSpace) {
      this.hasFreeSuitcaseSpace = hasFreeSuitcaseSpace;
      return this;
    }

    public Builder hasFreeHotline(Boolean hasFreeHotline) {
      this.hasFreeHotline = hasFreeHotline;
      return this;
    }

    public Builder hasTextMessageWhenLateService(Boolean hasTextMessageWhenLateService) {
      this.hasTextMessageWhenLateService = hasTextMessageWhenLateService;
      return this;
    }

    public Builder hasWideSeatSpace(Boolean hasWideSeatSpace) {
      this.hasWideSeatSpace = hasWideSeatSpace;
      return this;
    }

    public Builder hasSockets(Boolean hasSockets) {
      this.hasSockets = hasSockets;
      return this;
    }

    public Builder hasMediaCenter(Boolean hasMediaCenter) {
      this.hasMediaCenter = hasMediaCenter;
      return this;
    }

    public Builder hasWheelchairSpace(Boolean hasWheelchairSpace) {
      this.hasWheelchairSpace = hasWheelchairSpace;
      return this;
    }

    public Builder hasDogSpace(Boolean hasDogSpace) {
      this.hasDogSpace = hasDogSpace;
      return this;
    }

    public Builder capacity(Integer capacity) {
      this.capacity = capacity;
      return this;
    }

    public Builder resistance(Integer resistance) {
      this.resistance = resistance;
      return this;
    }

    public Builder lineDeepLink(String lineDeepLink) {
      this.lineDeepLink = lineDeepLink;
      return this;
    }

    public Builder carrierCompanyId(String carrierCompanyId) {
      this.carrierCompanyId = carrierCompanyId;
      return this;
    }

    public Builder carrier(String carrier) {
      this.carrier = carrier;
      return this;
    }

    public Builder carrierColor(String carrierColor) {
      this.carrierColor = carrierColor;
      return this;
    }

    public Builder carrierShortKey(String carrierShortKey) {
      this.carrierShortKey = carrierShortKey;
      return this;
    }

    public Builder carrierLinkText(String carrierLinkText) {
      this.carrierLinkText = carrierLinkText;
      return this;
    }

    public Builder carrierLogo(String carrierLogo) {
      this.carrierLogo = carrierLogo;
      return this;
    }

    public Builder gate(String gate) {
      this.gate = gate;
      return this;
    }

    public Builder displayNameFormatted(String displayNameFormatted) {
      this.displayNameFormatted = displayNameFormatted;
      return this;
    }

    public Builder isTopBannerConnection(Boolean isTopBannerConnection) {
      this.isTopBannerConnection = isTopBannerConnection;
      return this;
    }

    public Builder topBannerLink(String topBannerLink) {
      this.topBannerLink = topBannerLink;
      return this;
    }

    public Builder suppressBooking(Boolean suppressBooking) {
      this.suppressBooking = suppressBooking;
      return this;
    }

    public Builder departureCityId(String departureCityId) {
      this.departureCityId = departureCityId;
      return this;
    }

    public Builder arrivalCityId(String arrivalCityId) {
      this.arrivalCityId = arrivalCityId;
      return this;
    }

    public Builder priceEUR(Double priceEUR) {
      this.priceEUR = priceEUR;
      return this;
    }

    public Builder visibility(Integer visibility) {
      this.visibility = visibility;
      return this;
    }

    public Builder isDepartureExact(Boolean isDepartureExact) {
      this.isDepartureExact = isDepartureExact;
      return this;
    }

    public Builder isArrivalExact(Boolean isArrivalExact) {
      this.isArrivalExact = isArrivalExact;
      return this;
    }

    public Builder isDepartureAirport(Boolean isDepartureAirport) {
      this.isDepartureAirport = isDepartureAirport;
      return this;
    }

    public Builder isArrivalAirport(Boolean isArrivalAirport) {
      this.isArrivalAirport = isArrivalAirport;
      return this;
    }

    public Builder modified(DateTimeOffsetProto modified) {
      this.modified = modified;
      return this;
    }

    /**
     * The same element check applies, with the same by-reference storage until build() copies the
     * list.
     */
    public Builder mergedDeeplinks(List<ProviderDeeplinkModel> mergedDeeplinks) {
      Internal.checkElementsNotNull(mergedDeeplinks);
      this.mergedDeeplinks = mergedDeeplinks;
      return this;
    }

    /**
     * build() can be called more than once. Each call makes an independent record because the
     * constructor copies the lists, so later changes to this Builder do not affect records already
     * built.
     */
    @Override
    public ConnectionModel build() {
      // super.buildUnknownFields() collects whatever was added through addUnknownField or
      // addUnknownFields, such as tags decode did not recognise, so they end up on the new record.
      return new ConnectionModel(sessionId, uniqueId, id, companyId, price, discountPrice, discountVoucher, discountConditionUrl, currencyCode, currencySymbol, isMinPrice, isPriceConverted, bookingFee, isBookingFeeConverted, isInternal, isInPast, isReturn, color, company, companyShortKey, companyLinkText, companyLogo, deepLink, deepLinkProviderShortKey, deepLinkToken, duration, departureLocation, departure, arrivalLocation, status, specialOfferUrl, specialOfferName, isAlwaysVisible, arrival, departureStop, arrivalStop, vehicleType, connectionType, previewImageUrl, images, steps, hasFreeCoffee, hasBookBox, hasWifi, hasMagazines, hasFreeSnack, hasBathroom, hasBicycleSpace, hasFreeSuitcaseSpace, hasFreeHotline, hasTextMessageWhenLateService, hasWideSeatSpace, hasSockets, hasMediaCenter, hasWheelchairSpace, hasDogSpace, capacity, resistance, lineDeepLink, carrierCompanyId, carrier, carrierColor, carrierShortKey, carrierLinkText, carrierLogo, gate, displayNameFormatted, isTopBannerConnection, topBannerLink, suppressBooking, departureCityId, arrivalCityId, priceEUR, visibility, isDepartureExact, isArrivalExact, isDepartureAirport, isArrivalAirport, modified, mergedDeeplinks, super.buildUnknownFields());
    }
  }

  /**
   * Handles encodedSize, encode, decode and redact for the record. All four must agree on the
   * tag-to-field mapping: a tag written with one type and read with another would decode wrongly.
   */
  private static final class ProtoAdapter_ConnectionModel extends ProtoAdapter<ConnectionModel> {
    public ProtoAdapter_ConnectionModel() {
      // LENGTH_DELIMITED is the wire type used when a record is embedded in another message,
      // including as an element of steps. It is written as a varint length followed by the
      // record's bytes.
      super(FieldEncoding.LENGTH_DELIMITED, ConnectionModel.class);
    }

    /**
     * Returns exactly the number of bytes encode will write. A length-delimited message is
     * prefixed with its size before its body, so if the two methods disagree, the prefix is wrong
     * and readers lose their place in the stream.
     */
    @Override
    public int encodedSize(ConnectionModel value) {
      // The sum starts at zero, and each non-null field adds its key, any length prefix and its
      // value. A record with every field null and no unknown data has size 0, since the repeated
      // fields add nothing when empty.
      int size = 0;
      // The null guard here matches the one in encode. A field that is null costs no bytes and
      // writes no bytes.
      if (value.sessionId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.sessionId);
      if (value.uniqueId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(20, value.uniqueId);
      if (value.id != null) size += ProtoAdapter.STRING.encodedSizeWithTag(21, value.id);
      if (value.companyId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(30, value.companyId);
      // Every non-null DOUBLE adds a fixed 10 bytes at these tags: a two-byte key plus 8 value
      // bytes.
      if (value.price != null) size += ProtoAdapter.DOUBLE.encodedSizeWithTag(40, value.price);
      if (value.discountPrice != null) size += ProtoAdapter.DOUBLE.encodedSizeWithTag(50, value.discountPrice);
      if (value.discountVoucher != null) size += ProtoAdapter.STRING.encodedSizeWithTag(60, value.discountVoucher);
      if (value.discountConditionUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(70, value.discountConditionUrl);
      if (value.currencyCode != null) size += ProtoAdapter.STRING.encodedSizeWithTag(80, value.currencyCode);
      if (value.currencySymbol != null) size += ProtoAdapter.STRING.encodedSizeWithTag(90, value.currencySymbol);
      // Each non-null BOOL from tag 100 upwards adds 3 bytes, because every tag from 16 to 2047
      // needs a two-byte key. All tags in this class fall below 2047.
      if (value.isMinPrice != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(100, value.isMinPrice);
      if (value.isPriceConverted != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(110, value.isPriceConverted);
      if (value.bookingFee != null) size += ProtoAdapter.DOUBLE.encodedSizeWithTag(115, value.bookingFee);
      if (value.isBookingFeeConverted != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(116, value.isBookingFeeConverted);
      if (value.isInternal != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(120, value.isInternal);
      if (value.isInPast != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(130, value.isInPast);
      if (value.isReturn != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(135, value.isReturn);
      if (value.color != null) size += ProtoAdapter.STRING.encodedSizeWithTag(140, value.color);
      if (value.company != null) size += ProtoAdapter.STRING.encodedSizeWithTag(150, value.company);
      if (value.companyShortKey != null) size += ProtoAdapter.STRING.encodedSizeWithTag(160, value.companyShortKey);
      if (value.companyLinkText != null) size += ProtoAdapter.STRING.encodedSizeWithTag(170, value.companyLinkText);
      if (value.companyLogo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(180, value.companyLogo);
      if (value.deepLink != null) size += ProtoAdapter.STRING.encodedSizeWithTag(190, value.deepLink);
      if (value.deepLinkProviderShortKey != null) size += ProtoAdapter.STRING.encodedSizeWithTag(191, value.deepLinkProviderShortKey);
      // A repeated adapter has no null guard because the list is never null. It returns 0 for an
      // empty list and otherwise adds key plus length plus bytes for each element.
      size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(192, value.deepLinkToken);
      if (value.duration != null) size += ProtoAdapter.INT32.encodedSizeWithTag(200, value.duration);
      // A nested message adds its key, a varint giving its own encoded size, and that size. The
      // nested adapter works out the size recursively.
      if (value.departureLocation != null) size += GeographyModel.ADAPTER.encodedSizeWithTag(210, value.departureLocation);
      if (value.departure != null) size += DateTimeOffsetProto.ADAPTER.encodedSizeWithTag(220, value.departure);
      if (value.arrivalLocation != null) size += GeographyModel.ADAPTER.encodedSizeWithTag(230, value.arrivalLocation);
      if (value.status != null) size += ProtoAdapter.INT32.encodedSizeWithTag(240, value.status);
      if (value.specialOfferUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(250, value.specialOfferUrl);
      if (value.specialOfferName != null) size += ProtoAdapter.STRING.encodedSizeWithTag(260, value.specialOfferName);
      if (value.isAlwaysVisible != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(270, value.isAlwaysVisible);
      if (value.arrival != null) size += DateTimeOffsetProto.ADAPTER.encodedSizeWithTag(300, value.arrival);
      if (value.departureStop != null) size += ProtoAdapter.STRING.encodedSizeWithTag(310, value.departureStop);
      if (value.arrivalStop != null) size += ProtoAdapter.STRING.encodedSizeWithTag(320, value.arrivalStop);
      if (value.vehicleType != null) size += ProtoAdapter.STRING.encodedSizeWithTag(330, value.vehicleType);
      if (value.connectionType != null) size += ProtoAdapter.INT32.encodedSizeWithTag(340, value.connectionType);
      if (value.previewImageUrl != null) size += ProtoAdapter.STRING.encodedSizeWithTag(350, value.previewImageUrl);
      size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(360, value.images);
      // Sizing steps recurses into this same method for every nested record, so the work grows
      // with the total number of records in the tree.
      size += ConnectionModel.ADAPTER.asRepeated().encodedSizeWithTag(370, value.steps);
      if (value.hasFreeCoffee != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(380, value.hasFreeCoffee);
      if (value.hasBookBox != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(390, value.hasBookBox);
      if (value.hasWifi != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(400, value.hasWifi);
      if (value.hasMagazines != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(410, value.hasMagazines);
      if (value.hasFreeSnack != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(420, value.hasFreeSnack);
      if (value.hasBathroom != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(430, value.hasBathroom);
      if (value.hasBicycleSpace != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(440, value.hasBicycleSpace);
      if (value.hasFreeSuitcaseSpace != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(450, value.hasFreeSuitcaseSpace);
      if (value.hasFreeHotline != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(460, value.hasFreeHotline);
      if (value.hasTextMessageWhenLateService != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(470, value.hasTextMessageWhenLateService);
      if (value.hasWideSeatSpace != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(480, value.hasWideSeatSpace);
      if (value.hasSockets != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(490, value.hasSockets);
      if (value.hasMediaCenter != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(500, value.hasMediaCenter);
      if (value.hasWheelchairSpace != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(510, value.hasWheelchairSpace);
      if (value.hasDogSpace != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(520, value.hasDogSpace);
      if (value.capacity != null) size += ProtoAdapter.INT32.encodedSizeWithTag(600, value.capacity);
      if (value.resistance != null) size += ProtoAdapter.INT32.encodedSizeWithTag(610, value.resistance);
      if (value.lineDeepLink != null) size += ProtoAdapter.STRING.encodedSizeWithTag(620, value.lineDeepLink);
      if (value.carrierCompanyId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(630, value.carrierCompanyId);
      if (value.carrier != null) size += ProtoAdapter.STRING.encodedSizeWithTag(640, value.carrier);
      if (value.carrierColor != null) size += ProtoAdapter.STRING.encodedSizeWithTag(650, value.carrierColor);
      if (value.carrierShortKey != null) size += ProtoAdapter.STRING.encodedSizeWithTag(660, value.carrierShortKey);
      if (value.carrierLinkText != null) size += ProtoAdapter.STRING.encodedSizeWithTag(670, value.carrierLinkText);
      if (value.carrierLogo != null) size += ProtoAdapter.STRING.encodedSizeWithTag(680, value.carrierLogo);
      if (value.gate != null) size += ProtoAdapter.STRING.encodedSizeWithTag(690, value.gate);
      if (value.displayNameFormatted != null) size += ProtoAdapter.STRING.encodedSizeWithTag(700, value.displayNameFormatted);
      if (value.isTopBannerConnection != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(710, value.isTopBannerConnection);
      if (value.topBannerLink != null) size += ProtoAdapter.STRING.encodedSizeWithTag(711, value.topBannerLink);
      if (value.suppressBooking != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(720, value.suppressBooking);
      if (value.departureCityId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(730, value.departureCityId);
      if (value.arrivalCityId != null) size += ProtoAdapter.STRING.encodedSizeWithTag(740, value.arrivalCityId);
      if (value.priceEUR != null) size += ProtoAdapter.DOUBLE.encodedSizeWithTag(750, value.priceEUR);
      if (value.visibility != null) size += ProtoAdapter.INT32.encodedSizeWithTag(760, value.visibility);
      if (value.isDepartureExact != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(770, value.isDepartureExact);
      if (value.isArrivalExact != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(780, value.isArrivalExact);
      if (value.isDepartureAirport != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(790, value.isDepartureAirport);
      if (value.isArrivalAirport != null) size += ProtoAdapter.BOOL.encodedSizeWithTag(800, value.isArrivalAirport);
      if (value.modified != null) size += DateTimeOffsetProto.ADAPTER.encodedSizeWithTag(810, value.modified);
      size += ProviderDeeplinkModel.ADAPTER.asRepeated().encodedSizeWithTag(820, value.mergedDeeplinks);
      // Unknown fields are kept as raw bytes that already include their keys, so their byte count
      // is added as it is, matching the raw writeBytes at the end of encode.
      size += value.unknownFields().size();
      return size;
    }

    /**
     * Writes fields in ascending tag order and skips nulls, then appends the unknown bytes. The
     * order of checks and the null guards must match encodedSize one for one.
     */
    @Override
    public void encode(ProtoWriter writer, ConnectionModel value) throws IOException {
      // Each call writes the key made from the tag and wire type, then the value. For sessionId
      // "abc" that is byte 82, length 3, then the three characters.
      if (value.sessionId != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.sessionId);
      if (value.uniqueId != null) ProtoAdapter.STRING.encodeWithTag(writer, 20, value.uniqueId);
      if (value.id != null) ProtoAdapter.STRING.encodeWithTag(writer, 21, value.id);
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
      if (value.isInternal != null) ProtoAdapter.BOOL.encodeWithTag(writer, 120, value.isInternal);
      if (value.isInPast != null) ProtoAdapter.BOOL.encodeWithTag(writer, 130, value.isInPast);
      if (value.isReturn != null) ProtoAdapter.BOOL.encodeWithTag(writer, 135, value.isReturn);
      if (value.color != null) ProtoAdapter.STRING.encodeWithTag(writer, 140, value.color);
      if (value.company != null) ProtoAdapter.STRING.encodeWithTag(writer, 150, value.company);
      if (value.companyShortKey != null) ProtoAdapter.STRING.encodeWithTag(writer, 160, value.companyShortKey);
      if (value.companyLinkText != null) ProtoAdapter.STRING.encodeWithTag(writer, 170, value.companyLinkText);
      if (value.companyLogo != null) ProtoAdapter.STRING.encodeWithTag(writer, 180, value.companyLogo);
      if (value.deepLink != null) ProtoAdapter.STRING.encodeWithTag(writer, 190, value.deepLink);
      if (value.deepLinkProviderShortKey != null) ProtoAdapter.STRING.encodeWithTag(writer, 191, value.deepLinkProviderShortKey);
      // deepLinkToken is written as one key plus string per element, so a reader on the other side
      // sees repeated tag 192 entries and adds each one to its own list.
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 192, value.deepLinkToken);
      if (value.duration != null) ProtoAdapter.INT32.encodeWithTag(writer, 200, value.duration);
      if (value.departureLocation != null) GeographyModel.ADAPTER.encodeWithTag(writer, 210, value.departureLocation);
      if (value.departure != null) DateTimeOffsetProto.ADAPTER.encodeWithTag(writer, 220, value.departure);
      if (value.arrivalLocation != null) GeographyModel.ADAPTER.encodeWithTag(writer, 230, value.arrivalLocation);
      if (value.status != null) ProtoAdapter.INT32.encodeWithTag(writer, 240, value.status);
      if (value.specialOfferUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 250, value.specialOfferUrl);
      if (value.specialOfferName != null) ProtoAdapter.STRING.encodeWithTag(writer, 260, value.specialOfferName);
      if (value.isAlwaysVisible != null) ProtoAdapter.BOOL.encodeWithTag(writer, 270, value.isAlwaysVisible);
      if (value.arrival != null) DateTimeOffsetProto.ADAPTER.encodeWithTag(writer, 300, value.arrival);
      if (value.departureStop != null) ProtoAdapter.STRING.encodeWithTag(writer, 310, value.departureStop);
      if (value.arrivalStop != null) ProtoAdapter.STRING.encodeWithTag(writer, 320, value.arrivalStop);
      if (value.vehicleType != null) ProtoAdapter.STRING.encodeWithTag(writer, 330, value.vehicleType);
      if (value.connectionType != null) ProtoAdapter.INT32.encodeWithTag(writer, 340, value.connectionType);
      if (value.previewImageUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 350, value.previewImageUrl);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 360, value.images);
      // Each step goes out as tag 370 with a length prefix. That length comes from this adapter's
      // encodedSize, so the body written here must match it exactly.
      ConnectionModel.ADAPTER.asRepeated().encodeWithTag(writer, 370, value.steps);
      if (value.hasFreeCoffee != null) ProtoAdapter.BOOL.encodeWithTag(writer, 380, value.hasFreeCoffee);
      if (value.hasBookBox != null) ProtoAdapter.BOOL.encodeWithTag(writer, 390, value.hasBookBox);
      if (value.hasWifi != null) ProtoAdapter.BOOL.encodeWithTag(writer, 400, value.hasWifi);
      if (value.hasMagazines != null) ProtoAdapter.BOOL.encodeWithTag(writer, 410, value.hasMagazines);
      if (value.hasFreeSnack != null) ProtoAdapter.BOOL.encodeWithTag(writer, 420, value.hasFreeSnack);
      if (value.hasBathroom != null) ProtoAdapter.BOOL.encodeWithTag(writer, 430, value.hasBathroom);
      if (value.hasBicycleSpace != null) ProtoAdapter.BOOL.encodeWithTag(writer, 440, value.hasBicycleSpace);
      if (value.hasFreeSuitcaseSpace != null) ProtoAdapter.BOOL.encodeWithTag(writer, 450, value.hasFreeSuitcaseSpace);
      if (value.hasFreeHotline != null) ProtoAdapter.BOOL.encodeWithTag(writer, 460, value.hasFreeHotline);
      if (value.hasTextMessageWhenLateService != null) ProtoAdapter.BOOL.encodeWithTag(writer, 470, value.hasTextMessageWhenLateService);
      if (value.hasWideSeatSpace != null) ProtoAdapter.BOOL.encodeWithTag(writer, 480, value.hasWideSeatSpace);
      if (value.hasSockets != null) ProtoAdapter.BOOL.encodeWithTag(writer, 490, value.hasSockets);
      if (value.hasMediaCenter != null) ProtoAdapter.BOOL.encodeWithTag(writer, 500, value.hasMediaCenter);
      if (value.hasWheelchairSpace != null) ProtoAdapter.BOOL.encodeWithTag(writer, 510, value.hasWheelchairSpace);
      if (value.hasDogSpace != null) ProtoAdapter.BOOL.encodeWithTag(writer, 520, value.hasDogSpace);
      if (value.capacity != null) ProtoAdapter.INT32.encodeWithTag(writer, 600, value.capacity);
      if (value.resistance != null) ProtoAdapter.INT32.encodeWithTag(writer, 610, value.resistance);
      if (value.lineDeepLink != null) ProtoAdapter.STRING.encodeWithTag(writer, 620, value.lineDeepLink);
      if (value.carrierCompanyId != null) ProtoAdapter.STRING.encodeWithTag(writer, 630, value.carrierCompanyId);
      if (value.carrier != null) ProtoAdapter.STRING.encodeWithTag(writer, 640, value.carrier);
      if (value.carrierColor != null) ProtoAdapter.STRING.encodeWithTag(writer, 650, value.carrierColor);
      if (value.carrierShortKey != null) ProtoAdapter.STRING.encodeWithTag(writer, 660, value.carrierShortKey);
      if (value.carrierLinkText != null) ProtoAdapter.STRING.encodeWithTag(writer, 670, value.carrierLinkText);
      if (value.carrierLogo != null) ProtoAdapter.STRING.encodeWithTag(writer, 680, value.carrierLogo);
      if (value.gate != null) ProtoAdapter.STRING.encodeWithTag(writer, 690, value.gate);
      if (value.displayNameFormatted != null) ProtoAdapter.STRING.encodeWithTag(writer, 700, value.displayNameFormatted);
      if (value.isTopBannerConnection != null) ProtoAdapter.BOOL.encodeWithTag(writer, 710, value.isTopBannerConnection);
      if (value.topBannerLink != null) ProtoAdapter.STRING.encodeWithTag(writer, 711, value.topBannerLink);
      if (value.suppressBooking != null) ProtoAdapter.BOOL.encodeWithTag(writer, 720, value.suppressBooking);
      if (value.departureCityId != null) ProtoAdapter.STRING.encodeWithTag(writer, 730, value.departureCityId);
      if (value.arrivalCityId != null) ProtoAdapter.STRING.encodeWithTag(writer, 740, value.arrivalCityId);
      if (value.priceEUR != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 750, value.priceEUR);
      if (value.visibility != null) ProtoAdapter.INT32.encodeWithTag(writer, 760, value.visibility);
      if (value.isDepartureExact != null) ProtoAdapter.BOOL.encodeWithTag(writer, 770, value.isDepartureExact);
      if (value.isArrivalExact != null) ProtoAdapter.BOOL.encodeWithTag(writer, 780, value.isArrivalExact);
      if (value.isDepartureAirport != null) ProtoAdapter.BOOL.encodeWithTag(writer, 790, value.isDepartureAirport);
      if (value.isArrivalAirport != null) ProtoAdapter.BOOL.encodeWithTag(writer, 800, value.isArrivalAirport);
      if (value.modified != null) DateTimeOffsetProto.ADAPTER.encodeWithTag(writer, 810, value.modified);
      ProviderDeeplinkModel.ADAPTER.asRepeated().encodeWithTag(writer, 820, value.mergedDeeplinks);
      // Unknown fields are written last, in the form they were read. A decode and encode round
      // trip therefore keeps their bytes but can move them after all known fields, so the output
      // may not match the input byte for byte.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ConnectionModel redact(ConnectionModel value) {
      // newBuilder gives the Builder mutable list copies, which is what allows redactElements
      // below to edit lists in place without touching the original record.
      Builder builder = value.newBuilder();
      // Each nested single-valued message is replaced by its redacted copy only when present,
      // because an absent field stays null and has nothing to redact.
      if (builder.departureLocation != null) builder.departureLocation = GeographyModel.ADAPTER.redact(builder.departureLocation);
      if (builder.departure != null) builder.departure = DateTimeOffsetProto.ADAPTER.redact(builder.departure);
      if (builder.arrivalLocation != null) builder.arrivalLocation = GeographyModel.ADAPTER.redact(builder.arrivalLocation);
      if (builder.arrival != null) builder.arrival = DateTimeOffsetProto.ADAPTER.redact(builder.arrival);
      // Internal.redactElements replaces each element of the Builder's steps list with
      // ConnectionModel.ADAPTER.redact of it. Every nested step is therefore cleaned by the same
      // rules, recursively.
      Internal.redactElements(builder.steps, ConnectionModel.ADAPTER);
      if (builder.modified != null) builder.modified = DateTimeOffsetProto.ADAPTER.redact(builder.modified);
      Internal.redactElements(builder.mergedDeeplinks, ProviderDeeplinkModel.ADAPTER);
      // Clearing unknown fields ensures no data this class cannot inspect survives into the
      // redacted copy.
      builder.clearUnknownFields();
      return builder.build();
    }

    /**
     * Reads one record from the stream. Tags can arrive in any order and more than once: a scalar
     * tag seen twice keeps the last value, and a nested message seen twice is replaced by the
     * later one. Repeated tags append. Fields missing from the input stay null, and repeated
     * fields stay empty.
     */
    @Override
    public ConnectionModel decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage marks where this record starts and returns a token. The matching
      // endMessage(token) must be called with that same token, so the token has to be kept even
      // while nested records are decoded inside the loop.
      long token = reader.beginMessage();
      int tag;
      // nextTag returns -1 once the bytes belonging to this record are used up. For a nested step,
      // that end is set by its length prefix, so the loop stops without reading into the parent's
      // remaining fields.
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          // Scalar tags go through the Builder setters, so a repeated occurrence simply overwrites
          // the earlier value.
          case 10: builder.sessionId(ProtoAdapter.STRING.decode(reader)); break;
          case 20: builder.uniqueId(ProtoAdapter.STRING.decode(reader)); break;
          case 21: builder.id(ProtoAdapter.STRING.decode(reader)); break;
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
          case 120: builder.isInternal(ProtoAdapter.BOOL.decode(reader)); break;
          case 130: builder.isInPast(ProtoAdapter.BOOL.decode(reader)); break;
          case 135: builder.isReturn(ProtoAdapter.BOOL.decode(reader)); break;
          case 140: builder.color(ProtoAdapter.STRING.decode(reader)); break;
          case 150: builder.company(ProtoAdapter.STRING.decode(reader)); break;
          case 160: builder.companyShortKey(ProtoAdapter.STRING.decode(reader)); break;
          case 170: builder.companyLinkText(ProtoAdapter.STRING.decode(reader)); break;
          case 180: builder.companyLogo(ProtoAdapter.STRING.decode(reader)); break;
          case 190: builder.deepLink(ProtoAdapter.STRING.decode(reader)); break;
          case 191: builder.deepLinkProviderShortKey(ProtoAdapter.STRING.decode(reader)); break;
          // Repeated tags call add on the Builder's list rather than the setter. Elements then
          // gather in the order they arrive, and each decoded string is added on its own.
          case 192: builder.deepLinkToken.add(ProtoAdapter.STRING.decode(reader)); break;
          case 200: builder.duration(ProtoAdapter.INT32.decode(reader)); break;
          case 210: builder.departureLocation(GeographyModel.ADAPTER.decode(reader)); break;
          case 220: builder.departure(DateTimeOffsetProto.ADAPTER.decode(reader)); break;
          case 230: builder.arrivalLocation(GeographyModel.ADAPTER.decode(reader)); break;
          case 240: builder.status(ProtoAdapter.INT32.decode(reader)); break;
          case 250: builder.specialOfferUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 260: builder.specialOfferName(ProtoAdapter.STRING.decode(reader)); break;
          case 270: builder.isAlwaysVisible(ProtoAdapter.BOOL.decode(reader)); break;
          case 300: builder.arrival(DateTimeOffsetProto.ADAPTER.decode(reader)); break;
          case 310: builder.departureStop(ProtoAdapter.STRING.decode(reader)); break;
          case 320: builder.arrivalStop(ProtoAdapter.STRING.decode(reader)); break;
          case 330: builder.vehicleType(ProtoAdapter.STRING.decode(reader)); break;
          case 340: builder.connectionType(ProtoAdapter.INT32.decode(reader)); break;
          case 350: builder.previewImageUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 360: builder.images.add(ProtoAdapter.STRING.decode(reader)); break;
          // A tag 370 value is decoded with this same adapter, so each nested step is read by a
          // recursive call that brackets its own bytes with beginMessage and endMessage.
          case 370: builder.steps.add(ConnectionModel.ADAPTER.decode(reader)); break;
          case 380: builder.hasFreeCoffee(ProtoAdapter.BOOL.decode(reader)); break;
          case 390: builder.hasBookBox(ProtoAdapter.BOOL.decode(reader)); break;
          case 400: builder.hasWifi(ProtoAdapter.BOOL.decode(reader)); break;
          case 410: builder.hasMagazines(ProtoAdapter.BOOL.decode(reader)); break;
          case 420: builder.hasFreeSnack(ProtoAdapter.BOOL.decode(reader)); break;
          case 430: builder.hasBathroom(ProtoAdapter.BOOL.decode(reader)); break;
          case 440: builder.hasBicycleSpace(ProtoAdapter.BOOL.decode(reader)); break;
          case 450: builder.hasFreeSuitcaseSpace(ProtoAdapter.BOOL.decode(reader)); break;
          case 460: builder.hasFreeHotline(ProtoAdapter.BOOL.decode(reader)); break;
          case 470: builder.hasTextMessageWhenLateService(ProtoAdapter.BOOL.decode(reader)); break;
          case 480: builder.hasWideSeatSpace(ProtoAdapter.BOOL.decode(reader)); break;
          case 490: builder.hasSockets(ProtoAdapter.BOOL.decode(reader)); break;
          case 500: builder.hasMediaCenter(ProtoAdapter.BOOL.decode(reader)); break;
          case 510: builder.hasWheelchairSpace(ProtoAdapter.BOOL.decode(reader)); break;
          case 520: builder.hasDogSpace(ProtoAdapter.BOOL.decode(reader)); break;
          case 600: builder.capacity(ProtoAdapter.INT32.decode(reader)); break;
          case 610: builder.resistance(ProtoAdapter.INT32.decode(reader)); break;
          case 620: builder.lineDeepLink(ProtoAdapter.STRING.decode(reader)); break;
          case 630: builder.carrierCompanyId(ProtoAdapter.STRING.decode(reader)); break;
          case 640: builder.carrier(ProtoAdapter.STRING.decode(reader)); break;
          case 650: builder.carrierColor(ProtoAdapter.STRING.decode(reader)); break;
          case 660: builder.carrierShortKey(ProtoAdapter.STRING.decode(reader)); break;
          case 670: builder.carrierLinkText(ProtoAdapter.STRING.decode(reader)); break;
          case 680: builder.carrierLogo(ProtoAdapter.STRING.decode(reader)); break;
          case 690: builder.gate(ProtoAdapter.STRING.decode(reader)); break;
          case 700: builder.displayNameFormatted(ProtoAdapter.STRING.decode(reader)); break;
          case 710: builder.isTopBannerConnection(ProtoAdapter.BOOL.decode(reader)); break;
          case 711: builder.topBannerLink(ProtoAdapter.STRING.decode(reader)); break;
          case 720: builder.suppressBooking(ProtoAdapter.BOOL.decode(reader)); break;
          case 730: builder.departureCityId(ProtoAdapter.STRING.decode(reader)); break;
          case 740: builder.arrivalCityId(ProtoAdapter.STRING.decode(reader)); break;
          case 750: builder.priceEUR(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 760: builder.visibility(ProtoAdapter.INT32.decode(reader)); break;
          case 770: builder.isDepartureExact(ProtoAdapter.BOOL.decode(reader)); break;
          case 780: builder.isArrivalExact(ProtoAdapter.BOOL.decode(reader)); break;
          case 790: builder.isDepartureAirport(ProtoAdapter.BOOL.decode(reader)); break;
          case 800: builder.isArrivalAirport(ProtoAdapter.BOOL.decode(reader)); break;
          case 810: builder.modified(DateTimeOffsetProto.ADAPTER.decode(reader)); break;
          case 820: builder.mergedDeeplinks.add(ProviderDeeplinkModel.ADAPTER.decode(reader)); break;
          // Tags this class does not know are not dropped. They are read and stored so that
          // newBuilder and encode can carry them forward, and so that equals counts them.
          default: {
            // peekFieldEncoding reports the wire type of the current field, whether varint,
            // fixed32, fixed64 or length-delimited, so the matching raw adapter reads exactly that
            // field's bytes and keeps the reader aligned on the next tag.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // The tag, wire type and raw value are stored on the Builder and turned into the
            // record's unknown-field bytes when build() calls buildUnknownFields.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage closes the span opened by beginMessage, using the saved token. Skipping it
      // would leave the reader positioned for the wrong message when this record is nested in
      // another.
      reader.endMessage(token);
      // The record is built only after the whole span has been read, so the lists are frozen once
      // with all their elements and the unknown fields are gathered in one step.
      return builder.build();
    }
  }
}
