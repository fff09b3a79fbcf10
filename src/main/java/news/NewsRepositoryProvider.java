/*
 * Hands out one NewsRepositoryImpl per feed type, or per news tag. On first request it creates the
 * repository with a Retrofit-made message API and a Room cache named for the feed, then keeps it
 * in a static map for later calls. The method is synchronized, so two threads asking for the same
 * key get the same instance. Every later caller therefore shares that repository's lastFetchTime,
 * and so its cache freshness.
 */
package news;

import loyalty.ApiClient;
import app.message.repository.MessageDao;
import app.message.repository.MessageRoomCache;
import app.publicmessages.PublicMessageApi;

import java.util.HashMap;

/**
 * Provider class for creating repository instances
 */
public final class NewsRepositoryProvider {

    // Repositories stored by feed type key or by news tag
    public static final HashMap<String, NewsRepository> repositoryCache = new HashMap<>();

    /**
     * Get a repository instance based on the feed type
     */
    public static synchronized NewsRepository getRepository(NewsFeedType feedType, String tag) {
        // The four fixed feeds use the keys "_primary", "_secondary", "_tertiary" and "_popup",
        // each with its own cache database name, so their cached rows are kept apart.
        if (feedType == NewsFeedType.PRIMARY_SOURCE){
            NewsRepository repo = repositoryCache.get("_primary");
            if (repo == null) {
                PublicMessageApi localSource = ApiClient.getInstance().getRetrofit().create(PublicMessageApi.class);
                MessageDao cache = MessageRoomCache.getRoom("com.obtevia.loyalty.message.primaryNews").messageDao();
                repo = new NewsRepositoryImpl(localSource, cache, feedType, null);
                repositoryCache.put("_primary", repo);
            }
            return repo;
        }
        else if (feedType == NewsFeedType.SECONDARY_SOURCE) {
            NewsRepository repo = repositoryCache.get("_secondary");
            if (repo == null) {
                PublicMessageApi localSource = ApiClient.getInstance().getRetrofit().create(PublicMessageApi.class);
                MessageDao cache = MessageRoomCache.getRoom("com.obtevia.loyalty.message.secondaryNews").messageDao();
                repo = new NewsRepositoryImpl(localSource, cache, feedType, null);
                repositoryCache.put("_secondary", repo);
            }
            return repo;
        }
        else if (feedType == NewsFeedType.TERTIARY_SOURCE) {
            NewsRepository repo = repositoryCache.get("_tertiary");
            if (repo == null) {
                PublicMessageApi localSource = ApiClient.getInstance().getRetrofit().create(PublicMessageApi.class);
                MessageDao cache = MessageRoomCache.getRoom("com.obtevia.loyalty.message.tertiaryNews").messageDao();
                repo = new NewsRepositoryImpl(localSource, cache, feedType, null);
                repositoryCache.put("_tertiary", repo);
            }
            return repo;
        }
        else if(feedType == NewsFeedType.POPUP_SOURCE) {
            NewsRepository repo = repositoryCache.get("_popup");
            if (repo == null) {
                PublicMessageApi localSource = ApiClient.getInstance().getRetrofit().create(PublicMessageApi.class);
                MessageDao cache = MessageRoomCache.getRoom("com.obtevia.loyalty.message.popupNews").messageDao();
                repo = new NewsRepositoryImpl(localSource, cache, feedType, null);
                repositoryCache.put("_popup", repo);
            }
            return repo;
        }
        else if (feedType == NewsFeedType.NEWS_TAG) {
            // A tag must contain non-whitespace text; null, "" or "  " throws
            // IllegalStateException.
            if (tag == null || tag.trim().isEmpty()) {
                throw new IllegalStateException("'newsTag' or not provided");
            }
            // The trimmed tag is both the map key and the database name suffix, so " promo " and
            // "promo" share one repository. The repository itself receives the untrimmed tag,
            // which it passes to the API call.
            NewsRepository repo = repositoryCache.get(tag.trim());
            if (repo == null) {
                PublicMessageApi localSource = ApiClient.getInstance().getRetrofit().create(PublicMessageApi.class);
                MessageDao cache = MessageRoomCache.getRoom("com.obtevia.loyalty.message." + tag.trim()).messageDao();
                repo = new NewsRepositoryImpl(localSource, cache, feedType, tag);
                repositoryCache.put(tag.trim(), repo);
            }
            return repo;
        }

        // Reached only for a null feedType, since every NewsFeedType constant has a branch above.
        throw new IllegalStateException("Unsupported news type");
    }
}
