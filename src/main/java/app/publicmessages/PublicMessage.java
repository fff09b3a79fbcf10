package app.publicmessages;

import java.util.Date;

import k9.b_2;
import lombok.Getter;

/**
 * A public message as received from the server; JSON keys map onto fields through the
 * serialized-name annotations.
 */
public final class PublicMessage {

    /**
     * The annotation values must match the server's strings exactly; an unknown value does not map
     * to any constant.
     */
    public enum MediaType {
        @b_2("IMAGE")
        IMAGE,

        @b_2("VIDEO")
        VIDEO,

        @b_2("CAROUSEL_ALBUM")
        CAROUSEL_ALBUM
    }

    public enum MessageSource {
        @b_2("XILNEX")
        XILNEX,

        @b_2("INSTAGRAM")
        INSTAGRAM
    }

    @b_2("id")
    @Getter private String id;

    @b_2("title")
    @Getter private String title;

    @b_2("content")
    @Getter private String content;

    @b_2("mediaUrl")
    @Getter private String mediaUrl;

    @b_2("mediaType")
    @Getter private MediaType mediaType;

    @b_2("shareUrl")
    @Getter private String shareUrl;

    @b_2("postUrl")
    @Getter private String postUrl;

    /**
     * groupId and groupItemSequence are primitives, so a missing key leaves them at 0.
     */
    @b_2("groupId")
    @Getter private long groupId;

    @b_2("groupItemSequence")
    @Getter private long groupItemSequence;

    /**
     * How activeDate is parsed depends on the date format configured on the deserializer.
     */
    @b_2("activeDate")
    @Getter private Date activeDate;

    @b_2("source")
    @Getter private MessageSource source;

    @b_2("sourceName")
    @Getter private String sourceName;

    @b_2("actionDeeplink")
    @Getter private String actionDeeplink;
}
