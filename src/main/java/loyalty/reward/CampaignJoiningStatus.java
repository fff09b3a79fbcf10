/*
 * Joining states a campaign query can ask for; RewardRepository gives ALL a null status key.
 */
package loyalty.reward;

public enum CampaignJoiningStatus {
  ALL,
  GIVE_UP,
  PROCESSING,
  COMPLETED,
  EXPIRED
}
