/*
 * Gson-mapped read-only pair: an expiry date kept as a raw string and a credit amount.
 */
package loyalty.model;

import com.google.gson.annotations.SerializedName;

public final class CreditExpiryInfo {
  @SerializedName("expiryDate") private String expiryDate;
  @SerializedName("expiringCredits") private double expiringCredits;

  public double getExpiringCredits() {
    return expiringCredits;
  }

  public String getExpiryDate() {
    return expiryDate;
  }
}
