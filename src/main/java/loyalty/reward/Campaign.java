/*
 * Serializable campaign value with title, code, expiry, image and progress tiers, built by
 * CampaignListMapper. The nested enums classify the campaign type and how it is joined.
 */
package loyalty.reward;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public final class Campaign implements Serializable {

  public enum CampaignType {
    UNKNOWN,
    BADGES,
    STAMPS
  }

  public enum RedeemBy {
    UNKNOWN,
    BY_CLIENT,
    BY_CARD
  }

  public String title;
  public String code;
  public String imageUrl;
  public Date expiryDate;
  public List<Tier> tiers;

  /**
   * Tiers arrive as a raw List, so element types aren't checked at compile time, and the reference
   * is stored as given.
   */
  public Campaign(String title, String code, Date expiryDate, String imageUrl, List tiers) {
    this.title = title;
    this.code = code;
    this.expiryDate = expiryDate;
    this.imageUrl = imageUrl;
    this.tiers = tiers;
  }
}
