/*
 * Serves news for one feed type by combining the message API with a local cache table. getNewsList
 * reads the cache while it is fresh. Otherwise it fetches the feed, keeps the supported media,
 * rewrites the cache, stamps the fetch time and returns the rows read back from the cache.
 * getNewsItem always goes to the API, while getNewsRange and getNewsAfter read only the cache.
 * lastFetchTime is the shared state that links a refresh to later reads; it lives only in memory,
 * so a new instance fetches on its first list call.
 */
package news;

import app.component.RemoteConfig;

import reactive.Maybe;
import result.Result;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;

import completable.ConcatCompletable;
import app.functional.Function;
import maybe.MaybeFlatMap;
import maybe.MaybeMap;
import app.message.repository.MessageDao;
import app.message.repository.MessageEntity;
import app.publicmessages.PublicMessage;
import app.publicmessages.PublicMessageApi;
import result.ResultAndThen;
import rx.Completable;
import time.Durations;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Implementation of NewsRepository that combines the message API with a local message cache
 */
public final class NewsRepositoryImpl implements NewsRepository {
    /**
     * The message API; every fetch in this class goes through it.
     */
    public final PublicMessageApi localSource;
    /**
     * The cache DAO; every cached read and write goes through it.
     */
    public final MessageDao remoteSource;
    public final NewsFeedType feedType;
    public final String tag;
    /**
     * Epoch milliseconds of the last completed cache refresh; 0 means none yet and forces a fetch.
     */
    public long lastFetchTime = 0;
    public final long cacheThresholdMs;

    public NewsRepositoryImpl(PublicMessageApi localSource, MessageDao remoteSource, NewsFeedType newsType, String tag) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
        this.feedType = newsType;
        this.tag = tag;
        // The freshness window comes from remote config and defaults to
        // Durations.SIX_HOURS_MILLIS.
        cacheThresholdMs = RemoteConfig.getConfigOrDefault(":loyalty:message:cache-threshold", Durations.SIX_HOURS_MILLIS);
    }

    @Override
    public Maybe<NewsItem> getNewsRange(long fromIndex, long toIndex) {
        // Returns the cached row that matches the two values, converted through
        // toNewsItemFromCache; getNewsAfter passes a group id and a sequence. An empty Maybe stays
        // empty.
        Maybe cachedItem = remoteSource.findByGroup(fromIndex, toIndex);
        CachedItemToNewsMapper mapper = new CachedItemToNewsMapper(this);
        Objects.requireNonNull(cachedItem);
        return new MaybeMap<>(cachedItem, mapper);
    }

    @Override
    public Result<List<NewsItem>> getNewsList(){
        // the cache is used while it is populated and not older than the threshold
        boolean useCache = lastFetchTime != 0
                && new Date().getTime() - lastFetchTime <= cacheThresholdMs;

        // Example with a threshold of 21600000: a refresh exactly 21600000 ms ago still uses the
        // cache because the check is <=, and one millisecond later the feed is fetched again.
        if (useCache) {
            Result cachedItems = remoteSource.observeAll();
            CachedItemsMapper mapper = new CachedItemsMapper(this);
            Objects.requireNonNull(cachedItems);
            // Cached rows are not filtered by media type again, because the refresh below writes
            // only supported types.
            return new SingleMap<>(cachedItems, mapper);
        }

        Result news;

        // Each feed type has its own API call. NEWS_TAG requires a non-null tag, and a null
        // feedType reaches the exception.
        if(feedType == NewsFeedType.POPUP_SOURCE) {
            news = localSource.getPopupMessages();
        } else if(feedType == NewsFeedType.PRIMARY_SOURCE) {
            news = localSource.getPrimaryMessages();
        } else if(feedType == NewsFeedType.SECONDARY_SOURCE) {
            news = localSource.getSecondaryMessages();
        } else if (feedType == NewsFeedType.TERTIARY_SOURCE) {
            news = localSource.getTertiaryMessages();
        } else if (feedType == NewsFeedType.NEWS_TAG) {
            news = localSource.getMessagesByTags(Objects.requireNonNull(tag));
        }
        else{
            throw new IllegalArgumentException("Failed to determine News Type");
        }

        // Converts each fetched message and keeps only IMAGE, CAROUSEL_ALBUM and VIDEO, so null,
        // UNKNOWN and missing media types never reach the cache.
        Function cacheMessages = obj -> {
            List<PublicMessage> pagePublicMessage = (List<PublicMessage>) obj;
            List<NewsItem> validMessages = new ArrayList<>();
            for (PublicMessage message : pagePublicMessage) {
                NewsItem messageInfo = toNewsItem(message);
                if (messageInfo != null && (
                        messageInfo.mediaType == NewsItem.MediaType.IMAGE
                                || messageInfo.mediaType == NewsItem.MediaType.CAROUSEL_ALBUM
                                || messageInfo.mediaType == NewsItem.MediaType.VIDEO)) {
                    validMessages.add(messageInfo);
                }
            }

            // Convert mapped models back to entities and update cache
            List<MessageEntity> entities = new ArrayList<>();
            for (NewsItem messageInfo : validMessages) {
                // Enums are stored by name so toNewsItemFromCache can parse them back; toNewsItem
                // always sets a source, so getName has one to call.
                MessageEntity entity = new MessageEntity(
                        messageInfo.id, 0L,
                        messageInfo.title, messageInfo.description,
                        messageInfo.mediaType != null ? messageInfo.mediaType.getName() : null,
                        messageInfo.url, messageInfo.imageUrl, messageInfo.likeCount,
                        messageInfo.commentCount, messageInfo.publishedDate,
                        messageInfo.source.getName(), messageInfo.externalId,
                        messageInfo.link,
                        messageInfo.permalink);
                entities.add(entity);
            }
            // Clear existing messages and insert new ones then update the timestamp
            Completable deleteAll = remoteSource.deleteAll();
            Completable insertAll = remoteSource.insertAll(entities);
            Objects.requireNonNull(deleteAll);
            Objects.requireNonNull(insertAll, "next is null");
            // The steps run as clear, insert, then timestamp, so lastFetchTime moves only after
            // both writes complete; if either write fails the timestamp is left unchanged.
            ConcatCompletable cacheData = new ConcatCompletable(new ConcatCompletable(deleteAll, insertAll),
                    new CacheTimestampAction(this));

            // the cached items are read once the cache has been refreshed
            Result cachedItems = remoteSource.observeAll().flatMap(new CachedItemsMapper(this));
            // The value handed back comes from observeAll through CachedItemsMapper, the same path
            // a fresh-cache call takes, not from validMessages.
            return new ResultAndThen<>(cachedItems, cacheData);
        };
        Objects.requireNonNull(news);
        SingleMap fetchedNews = new SingleMap<>(news, cacheMessages);
        // Errors from the fetch or the mapping become an error Result through FetchErrorMapper;
        // the cached branch above has no such fallback.
        return new SingleErrorFallback<>(fetchedNews, new FetchErrorMapper());
    }

    @Override
    public Result<NewsItem> getNewsItem(String promoId) {
        // Always fetches one message from the API; the cache is neither read nor updated here.
        Result remoteMessage = localSource.getMessageById(promoId);
        Function toSupportedNewsItem = obj -> {
            NewsItem messageInfo = toNewsItem((PublicMessage) obj);

            if (messageInfo != null && (
                messageInfo.mediaType == NewsItem.MediaType.IMAGE
              || messageInfo.mediaType == NewsItem.MediaType.CAROUSEL_ALBUM
              || messageInfo.mediaType == NewsItem.MediaType.VIDEO)) {

                return Result.just(messageInfo);
            }

            // A message with an unsupported or missing media type yields null instead of an item.
            return null;
        };
        Objects.requireNonNull(remoteMessage);
        SingleMap fetchedItem = new SingleMap<>(remoteMessage, toSupportedNewsItem);
        return new SingleErrorFallback<>(fetchedItem, new SingleFetchErrorMapper());
    }

    @Override
    public Maybe<NewsItem> getNewsAfter(String promoId) {
        // Finds the cached row for promoId, then the row in the same group with the next sequence.
        // For example, a row with likeCount 7 and commentCount 2 leads to findByGroup(7, 3). An id
        // that is not cached gives an empty Maybe.
        Maybe cachedItem = remoteSource.findById(promoId);
        Function findNext = obj -> {
            MessageEntity model = (MessageEntity) obj;
            Maybe nextItem = remoteSource.findByGroup(model.likeCount, (int) (model.commentCount + 1));
            CachedItemToNewsMapper mapper = new CachedItemToNewsMapper(this);
            Objects.requireNonNull(nextItem);
            return new MaybeMap<>(nextItem, mapper);
        };
        Objects.requireNonNull(cachedItem);
        return new MaybeFlatMap<>(cachedItem, findNext);
    }

    /**
     * Null in gives null out. A null media type stays null, unlisted media types and sources
     * become UNKNOWN, and a null source also becomes UNKNOWN.
     */
    public NewsItem toNewsItem(PublicMessage message) {
        if (message == null) {
            return null;
        }

        NewsItem.MediaType mediaType = null;
        if (message.getMediaType() != null) {
            switch (message.getMediaType()) {
                case IMAGE:
                    mediaType = NewsItem.MediaType.IMAGE;
                    break;
                case CAROUSEL_ALBUM:
                    mediaType = NewsItem.MediaType.CAROUSEL_ALBUM;
                    break;
                case VIDEO:
                    mediaType = NewsItem.MediaType.VIDEO;
                    break;
                default:
                    mediaType = NewsItem.MediaType.UNKNOWN;
                    break;
            }
        }

        NewsItem.NewsSource source;
        if (message.getSource() == null) {
            source = NewsItem.NewsSource.UNKNOWN;
        } else {
            switch (message.getSource()) {
                case XILNEX:
                    source = NewsItem.NewsSource.XILNEX;
                    break;
                case INSTAGRAM:
                    source = NewsItem.NewsSource.INSTAGRAM;
                    break;
                default:
                    source = NewsItem.NewsSource.UNKNOWN;
                    break;
            }
        }

        // The fields do not map one to one: content fills description, the share URL fills
        // imageUrl, and group id and sequence fill likeCount and commentCount. The source name
        // fills externalId, the post URL fills link and the action deeplink fills permalink.
        return new NewsItem(
                message.getId(),
                message.getTitle(),
                message.getContent(),
                mediaType,
                message.getMediaUrl(),
                message.getShareUrl(),
                message.getGroupId(),
                message.getGroupItemSequence(),
                message.getActiveDate(),
                source,
                message.getSourceName(),
                message.getPostUrl(),
                message.getActionDeeplink()
        );
    }

    /**
     * Rebuilds an item from a cached row, parsing the names case-insensitively. A null media type
     * name stays null and a null source becomes UNKNOWN.
     */
    public NewsItem toNewsItemFromCache(MessageEntity message) {
        if (message == null) {
            return null;
        }

        return new NewsItem(
                message.id,
                message.title,
                message.description,
                NewsItem.MediaType.get(message.mediaType),
                message.url,
                message.imageUrl,
                message.likeCount,
                message.commentCount,
                message.publishedDate,
                NewsItem.NewsSource.get(message.source),
                message.externalId,
                message.link,
                message.permalink
        );
    }
}
