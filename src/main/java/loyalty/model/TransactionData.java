/*
 * Gson model of one loyalty transaction. Each field is filled from the JSON key named in its
 * SerializedName annotation. The amount and its Sign indicator are separate fields, and getters
 * are exposed for only part of the data. Dates stay raw strings. Absent keys leave numbers at 0,
 * booleans false and references null.
 */
package loyalty.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import app.loyalty.Sign;

public final class TransactionData {
  /**
   * The JSON key "id" is read as a String here, while SummaryData reads its "id" as a long.
   */
  @SerializedName("id") private String transactionId;
  @SerializedName("cardNumber") private String cardNumber;
  @SerializedName("transactionAmount") private double transactionAmount;
  /**
   * Gson converts the JSON value into a Sign. A value it cannot map leaves this field unset or
   * fails parsing, depending on how Sign is defined.
   */
  @SerializedName("transactionAmountIndicator") private Sign transactionAmountIndicator;
  @SerializedName("transactionDateTime") private String transactionDateTime;
  /**
   * The date-time and date come as separate strings, and only transactionDateTime has a getter.
   */
  @SerializedName("transactionDate") private String transactionDate;
  @SerializedName("transactionType") private String transactionType;
  @SerializedName("affiliateType") private String affiliateType;
  @SerializedName("currency") private String currency;
  @SerializedName("isAmountPresent") private boolean isAmountPresent;
  @SerializedName("clientId") private String clientId;
  /**
   * Held as List<Object>, so Gson builds generic maps and lists for its elements, not typed
   * objects.
   */
  @SerializedName("pointAdjustment") private List<Object> pointAdjustment;
  @SerializedName("outletName") private String outletName;
  @SerializedName("salesStatus") private String salesStatus;
  @SerializedName("productList") private List<Object> productList;
  @SerializedName("grandTotal") private double grandTotal;
  @SerializedName("totalQuantity") private double totalQuantity;
  @SerializedName("showPointAdjustment") private boolean showPointAdjustment;
  /**
   * The salesId and referenceId fields are ints, so larger JSON numbers fail parsing, unlike the
   * long IDs in TransactionDetail.
   */
  @SerializedName("salesId") private int salesId;
  @SerializedName("creditType") private String creditType;
  @SerializedName("referenceNumber") private String referenceNumber;
  @SerializedName("referenceId") private int referenceId;
  @SerializedName("remark") private String remark;
  /**
   * Null when the key is absent, so getTransactionDetails can return null.
   */
  @SerializedName("transactionDetails") private List<TransactionDetail> transactionDetails = null;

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
   * A detail line with long IDs, a string status beside an int status, an amount and a type. Gson
   * fills it, and it has no accessors.
   */
  public static final class TransactionDetail {
    @SerializedName("transactionDetailId") private long transactionDetailId;
    @SerializedName("referenceId") private long referenceId;
    @SerializedName("status") private String status;
    @SerializedName("transactionStatus") private int transactionStatus;
    @SerializedName("amount") private double amount;
    @SerializedName("remark") private String remark;
    @SerializedName("transactionType") private String transactionType;
    @SerializedName("affiliateTokenType") private int affiliateTokenType;
  }
}
