package loyalty.model;

import java.util.List;

import app.json.JsonField;

/**
 * Loyalty card summary bound by JsonField keys, which can differ from field names. For example,
 * cardId reads "id".
 */
public final class SummaryData {
  @JsonField("id") private long cardId;
  @JsonField("cardNumber") private String cardNumber;
  @JsonField("securityPin") private String securityPin;
  @JsonField("alternateCardNumber") private String alternateCardNumber;
  @JsonField("cardHolder") private String cardHolder;
  @JsonField("cardRegistrationNumber") private String cardRegistrationNumber;
  @JsonField("cardLookup") private String cardLookup;
  /**
   * Point, credit and stamp amounts are doubles, so fractional values from JSON are kept.
   */
  @JsonField("currentPoint") private double currentPoint;
  @JsonField("previousPoint") private double previousPoint;

  @JsonField("currentCredit") private double currentCredit;
  @JsonField("previousCredit") private double previousCredit;
  @JsonField("previousOrdinaryPoint") private double previousOrdinaryPoint;
  @JsonField("currentOrdinaryPoint") private double currentOrdinaryPoint;
  @JsonField("lifeTimeOrdinaryPoint") private double lifeTimeOrdinaryPoint;

  @JsonField("currentBonusCredit") private double currentBonusCredit;
  @JsonField("previousBonusCredit") private double previousBonusCredit;

  @JsonField("cardType") private int cardType;
  @JsonField("cardTypeName") private String cardTypeName;
  /**
   * validUntil is kept as the raw string. No date parsing happens here.
   */
  @JsonField("validUntil") private String validUntil;
  @JsonField("status") private boolean status;
  @JsonField("imageUrl") private String imageUrl;
  @JsonField("imageHqUrl") private String imageHqUrl;
  @JsonField("currentStamps") private double currentStamps;
  @JsonField("nextStampTarget") private double nextStampTarget;
  @JsonField("lifetimeStamps") private double lifetimeStamps;
  @JsonField("maxStamps") private int maxStamps;
  @JsonField("permanentCredit") private double permanentCredit;
  @JsonField("expirableCredit") private double expirableCredit;
  @JsonField("allowCreditTransfer") private boolean allowCreditTransfer;
  /**
   * Starts null, and getAffiliatesLog returns it with no empty-list fallback, so callers must
   * check before iterating.
   */
  @JsonField("affiliatesLog") private List<AffiliateCredit> affiliatesLog = null;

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
   * Entry of affiliatesLog. It has no accessors.
   */
  public static final class AffiliateCredit {
    @JsonField("type") private String type;
    @JsonField("typeDesc") private String typeDesc;
    @JsonField("value") private double value;

  }
}
