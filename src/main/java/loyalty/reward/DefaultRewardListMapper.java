/*
 * Converts catalogue entries to Reward values through RewardRepository.toReward, caches the
 * resulting list and records the current time as that entry's sync time.
 */
package loyalty.reward;

import app.functional.Function;
import app.voucher.VoucherCatalogue;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import result.Result;

/**
 * Same mapping as RewardListMapper but always under the key "default".
 */
public final class DefaultRewardListMapper implements Function<List<VoucherCatalogue>, Result<List<Reward>>> {
  public final RewardRepository repository;

  public DefaultRewardListMapper(RewardRepository repository) {
    this.repository = repository;
  }

  @Override
  public final Result<List<Reward>> apply(List<VoucherCatalogue> catalogues) {
    ArrayList<Reward> rewards = new ArrayList<>();

    // A null catalogue yields null from toReward and is left out of the list.
    for (VoucherCatalogue catalogue : catalogues) {
      Reward reward = this.repository.toReward(catalogue);
      if (reward == null) continue;
      rewards.add(reward);
    }
    // Overwrites whatever list was cached under this key before.
    this.repository.rewardCache.put("default", rewards);

    // Mark the time
    this.repository.rewardsSyncTime.put("default", (new Date()).getTime());

    return Result.just(rewards);
  }
}
