package cache;

import provider.MembershipCollectionProvider;

/**
 * The payment collection provider, made by the first top-up screen and shared afterwards.
 */
public final class ProviderCache {
    /**
     * Static and shared; it stays null until a top-up screen sets it.
     */
    public static MembershipCollectionProvider collectionProvider;
}
