/*
 * Holds one public message read from JSON by Gson. Each field is filled from the key named in its
 * SerializedName annotation, and Lombok generates one getter per field. No setters or constructors
 * are declared, so the class exposes values only through its getters.
 */
package app.publicmessages;

import com.google.gson.annotations.SerializedName;
import java.util.Date;

import lombok.Getter;

public final class PublicMessage {

    /**
     * Gson matches each constant to the string in its SerializedName annotation. Under Gson's
     * default enum handling, an unmatched string leaves the field null.
     */
    public enum MediaType {
        @SerializedName("IMAGE")
        IMAGE,

        @SerializedName("VIDEO")
        VIDEO,

        @SerializedName("CAROUSEL_ALBUM")
        CAROUSEL_ALBUM
    }

    /**
     * Feeds the source field, and the free-text sourceName field sits beside it.
     */
    public enum MessageSource {
        @SerializedName("XILNEX")
        XILNEX,

        @SerializedName("INSTAGRAM")
        INSTAGRAM
    }

    @SerializedName("id")
    @Getter private String id;

    @SerializedName("title")
    @Getter private String title;

    @SerializedName("content")
    @Getter private String content;

    @SerializedName("mediaUrl")
    @Getter private String mediaUrl;

    @SerializedName("mediaType")
    @Getter private MediaType mediaType;

    @SerializedName("shareUrl")
    @Getter private String shareUrl;

    @SerializedName("postUrl")
    @Getter private String postUrl;

    /**
     * These are primitive longs, so a missing key leaves them at 0, while the object fields stay
     * null.
     */
    @SerializedName("groupId")
    @Getter private long groupId;

    @SerializedName("groupItemSequence")
    @Getter private long groupItemSequence;

    /**
     * Gson parses this field with the date format configured on its Gson instance.
     */
    @SerializedName("activeDate")
    @Getter private Date activeDate;

    @SerializedName("source")
    @Getter private MessageSource source;

    @SerializedName("sourceName")
    @Getter private String sourceName;

    @SerializedName("actionDeeplink")
    @Getter private String actionDeeplink;
}
