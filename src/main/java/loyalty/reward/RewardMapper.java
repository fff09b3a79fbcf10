/*
 * Converts one voucher catalogue to a Reward through RewardRepository.toReward and wraps it in a
 * successful Result, without touching any cache.
 */
package loyalty.reward;

import app.functional.Function;
import app.voucher.VoucherCatalogue;
import result.Result;

public final class RewardMapper implements Function<VoucherCatalogue, Result<Reward>> {
  public final RewardRepository repository;

  public RewardMapper(RewardRepository repository) {
    this.repository = repository;
  }

  @Override
  public final Result<Reward> apply(VoucherCatalogue catalogue) {
    Reward reward = this.repository.toReward(catalogue);
    return reward == null ? null : Result.just(reward);
  }
}
