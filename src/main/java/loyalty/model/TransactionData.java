package loyalty.model;

import java.util.List;

import app.json.JsonField;
import app.loyalty.Sign;

/**
 * Loyalty transaction bound by JsonField keys. transactionId reads "id" as a String, while
 * SummaryData reads "id" as a long.
 */
public final class TransactionData {
  @JsonField("id") private String transactionId;
  @JsonField("cardNumber") private String cardNumber;
  @JsonField("transactionAmount") private double transactionAmount;
  /**
   * The indicator is parsed into a Sign from its own key, apart from the numeric amount.
   */
  @JsonField("transactionAmountIndicator") private Sign transactionAmountIndicator;
  /**
   * Date-time and date come from separate keys and stay raw strings.
   */
  @JsonField("transactionDateTime") private String transactionDateTime;
  @JsonField("transactionDate") private String transactionDate;
  @JsonField("transactionType") private String transactionType;
  @JsonField("affiliateType") private String affiliateType;
  @JsonField("currency") private String currency;
  @JsonField("isAmountPresent") private boolean isAmountPresent;
  @JsonField("clientId") private String clientId;
  /**
   * pointAdjustment and productList are untyped lists of Object.
   */
  @JsonField("pointAdjustment") private List<Object> pointAdjustment;
  @JsonField("outletName") private String outletName;
  @JsonField("salesStatus") private String salesStatus;
  @JsonField("productList") private List<Object> productList;
  @JsonField("grandTotal") private double grandTotal;
  @JsonField("totalQuantity") private double totalQuantity;
  @JsonField("showPointAdjustment") private boolean showPointAdjustment;
  @JsonField("salesId") private int salesId;
  @JsonField("creditType") private String creditType;
  @JsonField("referenceNumber") private String referenceNumber;
  /**
   * referenceId is an int here but a long in TransactionDetail.
   */
  @JsonField("referenceId") private int referenceId;
  @JsonField("remark") private String remark;
  /**
   * Starts null, and getTransactionDetails returns it with no fallback, so callers must check
   * before iterating.
   */
  @JsonField("transactionDetails") private List<TransactionDetail> transactionDetails = null;

  public String getCardNumber() {
    return cardNumber;
  }

  public String getCreditType() {
    return creditType;
  }

  public String getCurrency() {
    return currency;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public String getRemark() {
    return remark;
  }

  public double getTransactionAmount() {
    return transactionAmount;
  }

  public Sign getTransactionAmountIndicator() {
    return transactionAmountIndicator;
  }

  public String getTransactionDateTime() {
    return transactionDateTime;
  }

  public List<TransactionDetail> getTransactionDetails() {
    return transactionDetails;
  }

  /**
   * Entry of transactionDetails. It has no accessors.
   */
  public static final class TransactionDetail {
    @JsonField("transactionDetailId") private long transactionDetailId;
    @JsonField("referenceId") private long referenceId;
    @JsonField("status") private String status;
    @JsonField("transactionStatus") private int transactionStatus;
    @JsonField("amount") private double amount;
    @JsonField("remark") private String remark;
    @JsonField("transactionType") private String transactionType;
    @JsonField("affiliateTokenType") private int affiliateTokenType;
  }
}
