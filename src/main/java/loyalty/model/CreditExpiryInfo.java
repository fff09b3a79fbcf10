package loyalty.model;

import app.json.JsonField;

/**
 * Bound from JSON by key. expiryDate stays the raw string.
 */
public final class CreditExpiryInfo {
  @JsonField("expiryDate") private String expiryDate;
  @JsonField("expiringCredits") private double expiringCredits;

  public double getExpiringCredits() {
    return expiringCredits;
  }

  public String getExpiryDate() {
    return expiryDate;
  }
}
