/*
 * Lazily creates one shared MembershipRepository and, when it first creates it, registers a
 * listener so that each session change drops that repository's cached summaries.
 */
package app.loyalty;

import app.session.CacheListener;
import app.session.EventBus;

import loyalty.ApiClient;

public final class MembershipRepositoryProvider {

    public static final EventBus eventBus = EventBus.getInstance();
    public static final CacheListener cacheClearListener = new CacheListener() {
        @Override
        public void onSessionChanged() {
            // Only the summary cache is cleared; the static lastFetchTime keeps its old value.
            if (instance != null)
                instance.cachedSummaries = null;
        }
    };

    public static MembershipRepository instance = null;

    public static MembershipRepository getRepository() {

        if (instance == null) {
            eventBus.addListener(cacheClearListener);
            instance = new MembershipRepository(ApiClient.getInstance());
        }
        return instance;
    }
}
