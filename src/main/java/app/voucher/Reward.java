/*
 * Gson model of a reward with a type enum, a status enum and several text fields. Only validUntil
 * has a parsed form. getParsedValidUntil converts it with DateFormatter.parse on first call and
 * caches the result in a transient field that Gson ignores. It returns null when parsing fails
 * with IllegalArgumentException or ParseException. A failed parse leaves the cache null, so the
 * next call tries again.
 */
package app.voucher;

import com.google.gson.annotations.SerializedName;
import java.text.ParseException;
import java.util.Date;

import util.DateFormatter;

public final class Reward {

    @SerializedName("id")
    private long id;

    /**
     * Filled from the JSON strings "VOUCHER" or "CAMPAIGN" through the enum constants'
     * SerializedName values.
     */
    @SerializedName("type")
    private RewardType type;

    @SerializedName("status")
    private RewardStatus status;

    @SerializedName("campaign")
    private String campaign;

    @SerializedName("campaignId")
    private String campaignId;

    @SerializedName("description")
    private String description;

    @SerializedName("remark")
    private String remark;

    @SerializedName("redemptionCode")
    private String redemptionCode;

    @SerializedName("redeemedAt")
    private String redeemedAt;

    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @SerializedName("thumbnailHqUrl")
    private String thumbnailHqUrl;

    @SerializedName("photoUrl")
    private String photoUrl;

    @SerializedName("photoHqUrl")
    private String photoHqUrl;

    @SerializedName("tnc")
    private String tnc;

    @SerializedName("voucherNumber")
    private String voucherNumber;

    @SerializedName("groupName")
    private String groupName;

    @SerializedName("redeemedOn")
    private String redeemedOn;

    /**
     * Kept as text; callers get a Date through getParsedValidUntil.
     */
    @SerializedName("validUntil")
    private String validUntil;

    /**
     * Public and writable; a non-null value set here is returned without parsing validUntil.
     */
    public transient Date parsedValidUntil;

    public final long getId() {
        return id;
    }

    public final String getCampaign() {
        return campaign;
    }

    public final String getDescription() {
        return description;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final String getPhotoUrl() {
        return photoUrl;
    }

    public final String getTnc() {
        return tnc;
    }

    /**
     * Only the two caught exception types become null; any other exception from parse reaches the
     * caller.
     */
    public final Date getParsedValidUntil() {
        if (parsedValidUntil == null) {
            try {
                parsedValidUntil = DateFormatter.parse(validUntil);
            } catch (IllegalArgumentException | ParseException e) {
                parsedValidUntil = null;
            }
        }
        return parsedValidUntil;
    }

    public final RewardType getType() {
        return type;
    }

    public final String getVoucherNumber() {
        return voucherNumber;
    }

    public final RewardStatus getStatus() {
        return status;
    }

    /**
     * Gson matches the SerializedName, not the constant name, so a renamed constant keeps mapping
     * while its annotation is unchanged.
     */
    public enum RewardType {

        @SerializedName("VOUCHER")
        VOUCHER,

        @SerializedName("CAMPAIGN")
        CAMPAIGN
    }

    /**
     * Each of the four constants reads and writes the identical JSON string through its
     * annotation.
     */
    public enum RewardStatus {

        @SerializedName("ACTIVE")
        ACTIVE,

        @SerializedName("REDEEMED")
        REDEEMED,

        @SerializedName("EXPIRED")
        EXPIRED,

        @SerializedName("VOIDED")
        VOIDED
    }
}
