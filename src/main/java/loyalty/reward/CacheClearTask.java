/*
 * Action that, when run, nulls the repository's cached offers and empties its reward and campaign
 * caches. isRewardCacheValid then reports false for every key.
 */
package loyalty.reward;

import app.functional.Action;

public final class CacheClearTask implements Action {
  public final RewardRepository repository;

  public CacheClearTask(RewardRepository repository) {
    this.repository = repository;
  }

  @Override
  public final void run() {
    this.repository.offers = null;
    this.repository.rewardCache.clear();
    this.repository.clearCampaignCache();
  }
}
