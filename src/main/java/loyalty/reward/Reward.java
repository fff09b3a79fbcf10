/*
 * Serializable catalogue reward with id, name, description, category, image, active window, code
 * and point cost, filled by RewardRepository.toReward.
 */
package loyalty.reward;

import java.io.Serializable;
import java.util.Date;

public final class Reward implements Serializable {

  public long rewardId;
  public String name;
  public String description;
  public String category;
  public String imageUrl;
  public Date startDate;
  public Date endDate;
  public String code;
  public double points;

  /**
   * Parameters are positional and differ from the field order, since startDate and endDate come
   * before imageUrl, so callers must follow this signature rather than the field list.
   */
  public Reward(long rewardId, String name, String description, String category,
                Date startDate, Date endDate, String imageUrl, String code, double points) {
    this.rewardId = rewardId;
    this.name = name;
    this.description = description;
    this.category = category;
    this.startDate = startDate;
    this.endDate = endDate;
    this.imageUrl = imageUrl;
    this.code = code;
    this.points = points;
  }
}
