/*
 * Gson model of a card summary. Gson fills each field from the JSON key in its SerializedName
 * annotation, whatever the Java field is called. A key that is absent leaves numbers at 0,
 * booleans false and references null. Only the affiliate log, card number and current ordinary
 * point have getters. The nested AffiliateCredit entries have no accessors.
 */
package loyalty.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;


public final class SummaryData {
  /**
   * The JSON key "id" lands in cardId as a long, so an id outside the long range fails parsing.
   */
  @SerializedName("id") private long cardId;
  @SerializedName("cardNumber") private String cardNumber;
  @SerializedName("securityPin") private String securityPin;
  @SerializedName("alternateCardNumber") private String alternateCardNumber;
  @SerializedName("cardHolder") private String cardHolder;
  @SerializedName("cardRegistrationNumber") private String cardRegistrationNumber;
  @SerializedName("cardLookup") private String cardLookup;
  /**
   * Amounts are doubles, so fractional values from the JSON are kept as they are.
   */
  @SerializedName("currentPoint") private double currentPoint;
  @SerializedName("previousPoint") private double previousPoint;

  @SerializedName("currentCredit") private double currentCredit;
  @SerializedName("previousCredit") private double previousCredit;
  @SerializedName("previousOrdinaryPoint") private double previousOrdinaryPoint;
  @SerializedName("currentOrdinaryPoint") private double currentOrdinaryPoint;
  @SerializedName("lifeTimeOrdinaryPoint") private double lifeTimeOrdinaryPoint;

  @SerializedName("currentBonusCredit") private double currentBonusCredit;
  @SerializedName("previousBonusCredit") private double previousBonusCredit;

  @SerializedName("cardType") private int cardType;
  @SerializedName("cardTypeName") private String cardTypeName;
  /**
   * Kept as the raw JSON string, with no date parsing in this class.
   */
  @SerializedName("validUntil") private String validUntil;
  /**
   * A JSON boolean, so an absent key reads as false.
   */
  @SerializedName("status") private boolean status;
  @SerializedName("imageUrl") private String imageUrl;
  @SerializedName("imageHqUrl") private String imageHqUrl;
  @SerializedName("currentStamps") private double currentStamps;
  @SerializedName("nextStampTarget") private double nextStampTarget;
  @SerializedName("lifetimeStamps") private double lifetimeStamps;
  /**
   * An int, unlike the double stamp counts around it, so a fractional JSON value here cannot be
   * parsed.
   */
  @SerializedName("maxStamps") private int maxStamps;
  @SerializedName("permanentCredit") private double permanentCredit;
  @SerializedName("expirableCredit") private double expirableCredit;
  @SerializedName("allowCreditTransfer") private boolean allowCreditTransfer;
  /**
   * Stays null when the key is absent or null, so callers of getAffiliatesLog must handle null as
   * well as an empty list.
   */
  @SerializedName("affiliatesLog") private List<AffiliateCredit> affiliatesLog = null;

  public List<AffiliateCredit> getAffiliatesLog() {
    return affiliatesLog;
  }

  public String getCardNumber() {
    return cardNumber;
  }

  public double getCurrentOrdinaryPoint() {
    return currentOrdinaryPoint;
  }

  /**
   * One affiliate entry: a type code, its description and a numeric value, filled only by Gson.
   */
  public static final class AffiliateCredit {
    @SerializedName("type") private String type;
    @SerializedName("typeDesc") private String typeDesc;
    @SerializedName("value") private double value;

  }
}
