/*
 * Card layouts a CampaignFilter carries, parcelled by ordinal, so the order of constants matters.
 */
package loyalty.reward;

public enum CardStyle {
  DEFAULT_1,
  DEFAULT_2,
  CUSTOM
}
