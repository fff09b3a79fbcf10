package loyalty.reward;

/**
 * Filter for whether campaigns must be joined or not.
 */
public enum CampaignJoiningMission {
  ALL,        // needn't worry about campaign joining
  JOINED,     // already joined
  NOT_JOINED, // yet to join
}
