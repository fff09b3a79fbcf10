/*
 * Lazily creates one process-wide RewardRepository and registers a session listener with the event
 * bus when the repository is first created.
 */
package loyalty.reward;

import app.session.CacheListener;
import app.session.EventBus;


public final class RewardRepositoryProvider {

  // Keeping a reference to an event registry
  public static final EventBus registry = EventBus.getInstance();

  // Notified of a cache reset event.
  public static final CacheListener listener = new CacheListener() {
    @Override
    public final void onSessionChanged() {
      // A session change drops the cached offers and campaigns but leaves the reward cache as it
      // is.
      RewardRepository repository = RewardRepositoryProvider.instance;
      if (repository != null) {
        repository.offers = null;
        repository.clearCampaignCache();
      }
    }
  };

  public static RewardRepository instance;

  /**
   * Synchronized so that concurrent first calls create a single repository and register the
   * listener once.
   */
  public static synchronized RewardRepository getInstance() {
    if (instance == null) {
      RewardRepositoryProvider.registry.addListener(listener);
      instance = new RewardRepository();
    }
    return instance;
  }
}
