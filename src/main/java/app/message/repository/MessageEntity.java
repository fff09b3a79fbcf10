package app.message.repository;

import java.util.Date;

/**
 * One cached news message, a row of the `message` table. The columns are, in order, `_mid`, `uid`,
 * `tt`, `ct`, `mt`, `mul`, `sul`, `gid`, `gis`, `co`, `src`, `srcn`, `srcul` and `actde`; as in
 * NewsItem, likeCount and commentCount hold the message group id and the item's sequence in it.
 */
public final class MessageEntity {
    public String id;
    public long uid;
    public String title;
    public String description;
    public String mediaType;
    public String url;
    public String imageUrl;
    /**
     * likeCount and commentCount carry the group id and the sequence, not counts, so anything
     * reading them has to treat them that way.
     */
    public long likeCount;
    public long commentCount;
    public Date publishedDate;
    public String source;
    public String externalId;
    public String link;
    public String permalink;

    /**
     * Arguments follow the column order in the class comment, so a row maps across one to one, by
     * position.
     */
    public MessageEntity(String id, long uid, String title, String description, String mediaType, String url,
                         String imageUrl, long likeCount, long commentCount, Date publishedDate, String source,
                         String externalId, String link, String permalink) {
        this.id = id;
        this.uid = uid;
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
}
