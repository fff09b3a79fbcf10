/*
 * Serializable named progress range; CampaignListMapper fills minimum with current progress and
 * maximum with total progress.
 */
package loyalty.reward;

import java.io.Serializable;

public final class Tier implements Serializable {

  public String name;
  public double minimum;
  public double maximum;

  public Tier(String name, double minimum, double maximum) {
    this.name = name;
    this.minimum = minimum;
    this.maximum = maximum;
  }
}
