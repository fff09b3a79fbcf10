package loyalty.reward;

import app.component.RemoteConfig;

import app.voucher.VoucherApi;
import app.voucher.VoucherCatalogue;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import loyalty.ApiClient;
import theme.ImageResources;

/**
 * <b>RewardRepository</b> holds the reward caches
 * and the Voucher API.
 */
public final class RewardRepository {

  // For caching offers
  public List<Reward2> offers;
  /**
   * Sync times in epoch milliseconds. The offers time is static and therefore shared across
   * instances; the reward and campaign times are kept per cache key.
   */
  public static long offersSyncTime;

  // For caching (more) rewards
  public final HashMap<String, List<Reward>> rewardCache = new HashMap<>();
  public final HashMap<String, Long> rewardsSyncTime = new HashMap<>();

  // For caching campaigns
  public final HashMap<String, List<Campaign>> campaignCache = new HashMap<>();
  public final HashMap<String, Long> campaignsSyncTime = new HashMap<>();

  // The Voucher API provides the data for the Reward feature.
  public final VoucherApi api = ApiClient.getInstance().getRetrofit().create(VoucherApi.class);

  // Cache time (in milliseconds)
  // - Reward
  public final long rewardCacheThreshold = RemoteConfig.getConfigOrDefault(
      ":loyalty:reward:rewardCache-threshold", ImageResources.rewardCacheDefault);

  // - Catalogue
  public final long catalogueCacheThreshold = RemoteConfig.getConfigOrDefault(
      ":loyalty:reward:catalogueCache-threshold", ImageResources.catalogueCacheDefault);

  // - Campaign
  public final long campaignCacheThreshold = RemoteConfig.getConfigOrDefault(
      ":loyalty:reward:campaignCache-threshold", ImageResources.campaignCacheDefault);

  /**
   * Builds a key such as "Joined:badges:Processing". With ALL as the status, the last part becomes
   * the text "null", as in "Joined:badges:null".
   */
  public final String cacheKey(CampaignJoiningMission campaignJoining, Campaign.CampaignType campaignType,
                               CampaignJoiningStatus status) {
    return this.joiningKey(campaignJoining) + ":" + this.campaignTypeKey(campaignType) + ":" + this.statusKey(status);
  }

  public final String joiningKey(CampaignJoiningMission campaignJoining) {
    // ALL, and a null argument, throw instead of returning a key segment.
    switch (campaignJoining) {
      case JOINED:
        return "Joined";            // Those campaigns that were joined

      case NOT_JOINED:
        return "NotJoined";         // Those campaigns that haven't been joined yet

      default:
        throw new IllegalArgumentException("unsupported CampaignJoiningMission value");
    }
  }

  public final String campaignTypeKey(Campaign.CampaignType campaignType) {
    // UNKNOWN throws, so only badge and stamp campaigns can be cached.
    switch (campaignType) {
      case BADGES:
        return "badges";

      case STAMPS:
        return "stamps";

      default:
        throw new IllegalArgumentException("unsupported Campaign.CampaignType value");
    }
  }

  public final String statusKey(CampaignJoiningStatus status) {
    // A null status throws a NullPointerException when the switch runs.
    switch (status) {
      case ALL:
        return null;    // All campaigns without the need of joining status are being considered

      case GIVE_UP:
        return "GiveUp";        // Already gave up this campaign

      case PROCESSING:
        return "Processing";    // Already joined but the campaign is still in progress

      case COMPLETED:
        return "Completed";     // Already joined and completed this campaign

      case EXPIRED:
        return "Expired";       // The campaign has been expired without being completed nor given up.

      default:
        throw new IllegalArgumentException("unsupported CampaignJoiningStatus value");
    }
  }

  /**
   * Returns null only for a null catalogue. Arguments are passed by position, so the T&C text goes
   * into category and the photo URL goes into code.
   */
  public final Reward toReward(VoucherCatalogue catalogue) {
    if (catalogue == null) return null;

    long id = catalogue.getId();
    String name = catalogue.getTitle();
    String description = catalogue.getDescription();
    String imageUrl = catalogue.getThumbnailUrl();
    Date activeOn = catalogue.getParsedActiveOn();
    Date expiredOn = catalogue.getParsedExpiredOn();
    String code = catalogue.getTnc();
    String category = catalogue.getPhotoUrl();
    double cost = catalogue.getCost();

    return new Reward(id, name, description,
        code, activeOn, expiredOn,
        imageUrl, category, cost);
  }

  public final void clearCampaignCache() {
    this.campaignCache.clear();
  }

  /**
   * Freshness is measured from when this key was synced, against the catalogue threshold. Example:
   * with a 60000 ms threshold, an entry synced 59 s ago is valid and one synced 61 s ago is not.
   */
  public final boolean isRewardCacheValid(String key) {
    return this.rewardCache.get(key) != null
        && new Date().getTime() - this.rewardsSyncTime.get(key) <= this.catalogueCacheThreshold;
  }
}
