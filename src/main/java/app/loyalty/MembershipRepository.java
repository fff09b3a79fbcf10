/*
 * Creates the membership Retrofit service and reads the cache threshold from remote config,
 * falling back to Defaults.THIRTY_MINUTES_MILLIS; SummaryMapper fills the cached summaries and the
 * static fetch time.
 */
package app.loyalty;

import app.component.RemoteConfig;
import config.Defaults;

import membercard.MembershipApi;
import java.util.List;
import loyalty.ApiClient;

public final class MembershipRepository {

    public static long lastFetchTime;

    public final MembershipApi membershipService;
    public List<Summary> cachedSummaries;
    public final long cacheThreshold;

    public MembershipRepository(ApiClient api) {
        membershipService = api.getRetrofit().create(MembershipApi.class);
        cacheThreshold = RemoteConfig.getConfigOrDefault(":loyalty:membership:cache-threshold", Defaults.THIRTY_MINUTES_MILLIS).longValue();
    }

}
