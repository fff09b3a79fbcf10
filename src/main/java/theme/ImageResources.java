package theme;

import java.util.concurrent.TimeUnit;

/**
 * Defaults of the reward screens: the thumbnail placeholder (none) and how long the reward,
 * catalogue and campaign lists are kept before they are fetched again.
 */
public final class ImageResources {
    /**
     * Zero means no placeholder resource is set.
     */
    public static final int placeholder = 0;

    /**
     * 30 minutes is 1,800,000 ms. The catalogue and campaign lists use the same value.
     */
    public static final long rewardCacheDefault = TimeUnit.MINUTES.toMillis(30);

    public static final long catalogueCacheDefault = TimeUnit.MINUTES.toMillis(30);

    public static final long campaignCacheDefault = TimeUnit.MINUTES.toMillis(30);
}
