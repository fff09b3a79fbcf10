/*
 * A plain holder for one news entry, plus two enums that turn stored or received strings back into
 * a media type or a source. Each enum builds a case-insensitive lookup map once, when the class
 * loads, and maps unknown names to UNKNOWN. A null media type name yields null, but a null source
 * name yields UNKNOWN.
 */
package news;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NewsItem {
    public String id;
    public String title;
    public String description;
    public MediaType mediaType;
    public String url;
    public String imageUrl;
    /**
     * In NewsRepositoryImpl these two counts carry the message's group id and its sequence within
     * the group, not engagement numbers; getNewsAfter uses them to find the next item.
     */
    public long likeCount;
    public long commentCount;
    public Date publishedDate;
    public NewsSource source;
    public String externalId;
    public String link;
    public String permalink;

    public NewsItem(String id, String title, String description, MediaType mediaType, String url, String imageUrl,
                    long likeCount, long commentCount, Date publishedDate, NewsSource source, String externalId,
                    String link, String permalink) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.mediaType = mediaType;
        this.url = url;
        this.imageUrl = imageUrl;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.publishedDate = publishedDate;
        this.source = source;
        this.externalId = externalId;
        this.link = link;
        this.permalink = permalink;
    }

    /**
     * Enum representing different media types with value string map
     */
    public enum MediaType {
        IMAGE("IMAGE"),
        VIDEO("VIDEO"),
        CAROUSEL_ALBUM("CAROUSEL_ALBUM"),
        UNKNOWN("UNKNOWN");

        private String name;

        private static final Map<String, MediaType> MEDIA_TYPE_MAP;
        static {
            // Keys are upper-cased names: "VIDEO" maps to VIDEO, so a lookup of "video" also
            // matches. The map is made unmodifiable once filled.
            Map<String, MediaType> localMap = new ConcurrentHashMap<>();
            for (MediaType type : values()) {
                localMap.put(type.getName().toUpperCase(), type);
            }
            MEDIA_TYPE_MAP = Collections.unmodifiableMap(localMap);
        }

        MediaType(String name){
            this.name = name.toUpperCase();
        }

        public static MediaType get(String name) {
            // A null name gives null, not UNKNOWN, so callers must allow a null media type;
            // NewsRepositoryImpl stores null back when mediaType is null.
            if (name == null) return null;

            MediaType mappedValue = MEDIA_TYPE_MAP.get(name.toUpperCase());
            if (mappedValue != null) {
                return mappedValue;
            }

            // Any name that does not match, for example "REEL", falls back to UNKNOWN.
            return UNKNOWN;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Enum representing different news sources
     */
    public enum NewsSource {
        XILNEX("XILNEX"),
        INSTAGRAM("INSTAGRAM"),
        UNKNOWN("UNKNOWN");

        private String name;

        private static final Map<String, NewsSource> SOURCE_MAP;
        static {
            Map<String, NewsSource> localMap = new ConcurrentHashMap<>();
            for (NewsSource type : values()) {
                localMap.put(type.getName().toUpperCase(), type);
            }
            SOURCE_MAP = Collections.unmodifiableMap(localMap);
        }

        NewsSource(String name){
            this.name = name.toUpperCase();
        }

        public static NewsSource get(String name) {
            // Unlike MediaType.get, a null name maps to UNKNOWN here, so a parsed source is never
            // null.
            if (name == null) return UNKNOWN;

            NewsSource mappedValue = SOURCE_MAP.get(name.toUpperCase());
            if (mappedValue != null) {
                return mappedValue;
            }

            return UNKNOWN;
        }

        public String getName() {
            return name;
        }
    }
}
