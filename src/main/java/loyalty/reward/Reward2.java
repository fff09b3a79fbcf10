package loyalty.reward;

import java.io.Serializable;
import java.util.Date;

/**
 * A reward the member holds (My Rewards, rewards history), built by OfferListMapper; passed to the
 * reward detail under "__rwd". The code is what the voucher's barcode carries.
 */
public final class Reward2 implements Serializable {

  public enum RewardStatus {
    ACTIVE,
    REDEEMED,
    EXPIRED,
    VOIDED,
    UNKNOWN
  }

  public enum Type {
    CAMPAIGN,
    VOUCHER,
    UNKNOWN
  }

  /**
   * Every field must stay Serializable for the reward to pass as an extra; String, Date and enums
   * are.
   */
  public long id;
  public String code;
  public String title;
  public String description;
  public String imageUrl;
  public Date expiryDate;
  public RewardStatus status;
  public String terms;

  public Reward2(long id, String code, String title, String description, String imageUrl,
                 Date expiryDate, RewardStatus status, String terms) {
    this.id = id;
    this.code = code;
    this.title = title;
    this.description = description;
    this.imageUrl = imageUrl;
    this.expiryDate = expiryDate;
    this.status = status;
    this.terms = terms;
  }
}
