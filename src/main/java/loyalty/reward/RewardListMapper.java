/*
 * Converts catalogue entries to Reward values through RewardRepository.toReward, then stores the
 * list in the reward cache under the caller's key. It stamps that key's sync time, which
 * isRewardCacheValid later compares against the catalogue threshold.
 */
package loyalty.reward;

import app.functional.Function;
import app.voucher.VoucherCatalogue;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import result.Result;

public final class RewardListMapper implements Function<List<VoucherCatalogue>, Result<List<Reward>>> {
  public final String cacheKey;
  public final RewardRepository repository;

  public RewardListMapper(RewardRepository repository, String cacheKey) {
    this.repository = repository;
    this.cacheKey = cacheKey;
  }

  @Override
  public final Result<List<Reward>> apply(List<VoucherCatalogue> catalogues) {
    ArrayList<Reward> rewards = new ArrayList<>();

    for (VoucherCatalogue catalogue : catalogues) {
      Reward reward = this.repository.toReward(catalogue);
      if (reward == null) continue;
      rewards.add(reward);
    }

    // Null catalogues were dropped above, and the stored list replaces any earlier one for this
    // key.
    this.repository.rewardCache.put(this.cacheKey, rewards);

    // Mark the time
    this.repository.rewardsSyncTime.put(this.cacheKey, (new Date()).getTime());

    return Result.just(rewards);
  }
}
