/*
 * Gson model of a campaign, with JSON keys mapped onto differently named fields. Each of the three
 * date strings is parsed by DateFormatter.parse on first request and cached in a transient Date
 * field, which Gson neither reads nor writes. A parse that fails with IllegalArgumentException or
 * ParseException yields null. Because null also means not yet parsed, a failing string is parsed
 * again on every call.
 */
package app.voucher;

import com.google.gson.annotations.SerializedName;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import util.DateFormatter;

public final class Campaign {

    @SerializedName("campaignId")
    private long id;

    @SerializedName("campaignName")
    private String name;

    @SerializedName("campaignDescription")
    private String description;

    @SerializedName("campaignTnc")
    private String tnc;

    @SerializedName("campaignStartDate")
    private String startDate;

    /**
     * Public and writable, so a non-null value set here is returned as is without reading
     * startDate. Gson leaves it null after deserialization.
     */
    public transient Date parsedStartDate;

    @SerializedName("lastCampaignJoinDate")
    private String lastJoinDate;

    public transient Date parsedLastJoinDate;

    @SerializedName("expiryDate")
    private String expiryDate;

    public transient Date parsedExpiryDate;

    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @SerializedName("photoUrl")
    private String photoUrl;

    @SerializedName("campaignType")
    private String campaignType;

    @SerializedName("joinMethod")
    private String joinMethod;

    @SerializedName("redeemableVoucherNo")
    private String redeemableVoucherNo;

    /**
     * Progress rules of the campaign; null when the key is missing from the JSON.
     */
    @SerializedName("trackers")
    private List<Rule> trackers;

    public final String getDescription() {
        return description;
    }

    public final String getName() {
        return name;
    }

    public final List<Rule> getTrackers() {
        return trackers;
    }

    public final String getCampaignType() {
        return campaignType;
    }

    public final String getJoinMethod() {
        return joinMethod;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Only the two caught exception types are turned into null; any other exception from parse
     * reaches the caller.
     */
    public final Date getParsedStartDate() {
        if (parsedStartDate == null) {
            try {
                parsedStartDate = DateFormatter.parse(startDate);
            } catch (IllegalArgumentException | ParseException e) {
                parsedStartDate = null;
            }
        }
        return parsedStartDate;
    }

    public final Date getParsedExpiryDate() {
        if (parsedExpiryDate == null) {
            try {
                parsedExpiryDate = DateFormatter.parse(expiryDate);
            } catch (IllegalArgumentException | ParseException e) {
                parsedExpiryDate = null;
            }
        }
        return parsedExpiryDate;
    }

    public final Date getParsedLastJoinDate() {
        if (parsedLastJoinDate == null) {
            try {
                parsedLastJoinDate = DateFormatter.parse(lastJoinDate);
            } catch (IllegalArgumentException | ParseException e) {
                parsedLastJoinDate = null;
            }
        }
        return parsedLastJoinDate;
    }
}
