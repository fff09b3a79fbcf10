package news;

import reactive.Maybe;
import result.Result;


import java.util.List;

/**
 * Interface for news repository operations
 */
public interface NewsRepository {
    /**
     * Get a specific news item by promoId
     * @param promoId ID of the news item
     * @return Result containing the news item or error
     */
    Result<NewsItem> getNewsItem(String promoId);

    /**
     * Get the cached news item that follows a specific one in its group
     * @param promoId ID of the source news item
     * @return Maybe containing the next news item
     */
    Maybe<NewsItem> getNewsAfter(String promoId);

    /**
     * Get a cached news item by its group values
     * @return Maybe containing the matching news item
     */
    Maybe<NewsItem> getNewsRange(long fromIndex, long toIndex);

    /**
     * Get the list of news items
     * @return Result containing the list of news item or error
     */
    Result<List<NewsItem>> getNewsList();
}
