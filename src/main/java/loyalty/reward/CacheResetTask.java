/*
 * Action that, when run, nulls the repository's cached offers and empties its reward and campaign
 * caches. Sync-time maps are left as they were.
 */
package loyalty.reward;

import app.functional.Action;

public final class CacheResetTask implements Action {
  public final RewardRepository repository;

  public CacheResetTask(RewardRepository repository) {
    this.repository = repository;
  }

  @Override
  public final void run() {
    this.repository.offers = null;
    this.repository.rewardCache.clear();
    this.repository.clearCampaignCache();
  }
}
