/*
 * Gson model of a catalogue entry with its cost, validity window and media links. activeOn and
 * expiredOn are parsed with DateFormatter.parse on first request and cached in transient Dates
 * that Gson skips. An IllegalArgumentException or ParseException yields null. Because null also
 * marks the cache as empty, a bad string is parsed again on each call.
 */
package app.voucher;

import com.google.gson.annotations.SerializedName;
import java.text.ParseException;
import java.util.Date;

import util.DateFormatter;

public final class VoucherCatalogue {

    @SerializedName("catalogueId")
    private long id;

    /**
     * Title and description come from the rulesTitle and rulesDescription keys, not from title and
     * description.
     */
    @SerializedName("rulesTitle")
    private String title;

    @SerializedName("rulesDescription")
    private String description;

    @SerializedName("tnc")
    private String tnc;

    @SerializedName("activeOn")
    private String activeOn;

    public transient Date parsedActiveOn;

    @SerializedName("expiredOn")
    private String expiredOn;

    public transient Date parsedExpiredOn;

    @SerializedName("maxRedemptionPerClient")
    private int maxRedemptionPerClient;

    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @SerializedName("thumbnailHqUrl")
    private String thumbnailHqUrl;

    @SerializedName("photoUrl")
    private String photoUrl;

    @SerializedName("photoHqUrl")
    private String photoHqUrl;

    /**
     * A double, so it stays 0.0 when the JSON lacks cost and keeps fractional values unrounded.
     */
    @SerializedName("cost")
    private double cost;

    @SerializedName("voucherNumber")
    private String voucherNumber;

    @SerializedName("type")
    private String type;

    public final double getCost() {
        return cost;
    }

    public final long getId() {
        return id;
    }

    /**
     * Only the two caught exception types become null; any other exception from parse passes to
     * the caller.
     */
    public final Date getParsedActiveOn() {
        if (parsedActiveOn == null) {
            try {
                parsedActiveOn = DateFormatter.parse(activeOn);
            } catch (IllegalArgumentException | ParseException e) {
                parsedActiveOn = null;
            }
        }
        return parsedActiveOn;
    }

    /**
     * Follows the same caching rule as getParsedActiveOn, using the expiredOn string.
     */
    public final Date getParsedExpiredOn() {
        if (parsedExpiredOn == null) {
            try {
                parsedExpiredOn = DateFormatter.parse(expiredOn);
            } catch (IllegalArgumentException | ParseException e) {
                parsedExpiredOn = null;
            }
        }
        return parsedExpiredOn;
    }

    public final String getTnc() {
        return tnc;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final String getPhotoUrl() {
        return photoUrl;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }
}
