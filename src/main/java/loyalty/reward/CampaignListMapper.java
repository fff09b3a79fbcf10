/*
 * Turns API campaign objects into local Campaign values, stores the list in the repository's
 * campaign cache under this mapper's key and stamps that key's sync time. Null entries are
 * dropped. Unknown type and join strings fall back to UNKNOWN. Each non-null tracker rule becomes
 * a Tier.
 */
package loyalty.reward;

import app.functional.Function;
import app.voucher.Rule;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import result.Result;

public final class CampaignListMapper implements Function<List<app.voucher.Campaign>, Result<List<Campaign>>> {
  public final String cacheKey;
  public final RewardRepository repository;

  public CampaignListMapper(RewardRepository repository, String cacheKey) {
    this.repository = repository;
    this.cacheKey = cacheKey;
  }

  @Override
  public final Result<List<Campaign>> apply(List<app.voucher.Campaign> rawCampaigns) {
    ArrayList<Campaign> campaigns = new ArrayList<>();
    // The input list itself must not be null; only its elements may be.
    for (app.voucher.Campaign raw : rawCampaigns) {
      Campaign campaign = null;
      if (raw != null) {
        String title = raw.getName();
        String code = raw.getDescription();
        Date startDate = raw.getParsedStartDate();
        Date lastJoinDate = raw.getParsedLastJoinDate();
        Date expiryDate = raw.getParsedExpiryDate();
        String imageUrl = raw.getThumbnailUrl();
        String type = raw.getCampaignType();

        Campaign.CampaignType campaignType = Campaign.CampaignType.UNKNOWN;
        if (type != null) {
          // Matching is case-insensitive through Locale.ROOT, so the result doesn't depend on the
          // device locale: "Badge" gives BADGES, while "badges" matches neither case and stays
          // UNKNOWN.
          switch (type.toLowerCase(Locale.ROOT)) {
            case "badge":
              campaignType = Campaign.CampaignType.BADGES;
              break;

            case "stamps":
              campaignType = Campaign.CampaignType.STAMPS;
              break;
          }
        }

        String redeem = raw.getJoinMethod();
        Campaign.RedeemBy redeemBy = Campaign.RedeemBy.UNKNOWN;
        if (redeem != null) {
          switch (redeem.toLowerCase(Locale.ROOT)) {
            case "client":
              redeemBy = Campaign.RedeemBy.BY_CLIENT;
              break;

            case "card":
              redeemBy = Campaign.RedeemBy.BY_CARD;
              break;
          }
        }

        List<Rule> rules = raw.getTrackers();
        ArrayList<Tier> tiers = new ArrayList<>();
        if (rules != null) {
          for (Rule rule : rules) {
            // Null rules are skipped, so the tier list can be shorter than the tracker list.
            if (rule == null) continue;
            String tierTitle = rule.getTitle();
            double min = rule.getCurrentProgress();
            double max = rule.getTotalProgress();

            // Clamp negative values to zero
            if (min < 0) min = 0;
            if (max < 0) max = 0;

            // Example: current progress -3 and total 10 give a tier with minimum 0 and maximum 10.
            Tier tier = new Tier(tierTitle, min, max);
            tiers.add(tier);
          }
        }

        campaign = new Campaign(title, code, expiryDate, imageUrl, tiers);
      }
      if (campaign != null) {
        campaigns.add(campaign);
      }
    }

    // Replaces any earlier list stored under this key rather than merging with it.
    this.repository.campaignCache.put(this.cacheKey, campaigns);

    // Mark the time
    this.repository.campaignsSyncTime.put(this.cacheKey, (new Date()).getTime());

    return Result.just(campaigns);
  }
}
