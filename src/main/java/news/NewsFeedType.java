package news;

/**
 * Enum for news feed types
 */
public enum NewsFeedType {
    /**
     * Ordinals are stored in parcels, so new values go at the end only.
     */
    PRIMARY_SOURCE,
    SECONDARY_SOURCE,
    TERTIARY_SOURCE,
    POPUP_SOURCE,
    NEWS_TAG
}
