package app.voucher;

import java.text.ParseException;
import java.util.Date;

import xd.DateFormatter;

/**
 * A reward held by the user; type and status are enums that are bound from the upper-case names on
 * each constant.
 */
public final class Reward {

    @k9.b_2("id")
    private long id;

    @k9.b_2("type")
    private RewardType type;

    @k9.b_2("status")
    private RewardStatus status;

    @k9.b_2("campaign")
    private String campaign;

    @k9.b_2("campaignId")
    private String campaignId;

    @k9.b_2("description")
    private String description;

    @k9.b_2("remark")
    private String remark;

    @k9.b_2("redemptionCode")
    private String redemptionCode;

    @k9.b_2("redeemedAt")
    private String redeemedAt;

    @k9.b_2("thumbnailUrl")
    private String thumbnailUrl;

    @k9.b_2("thumbnailHqUrl")
    private String thumbnailHqUrl;

    @k9.b_2("photoUrl")
    private String photoUrl;

    @k9.b_2("photoHqUrl")
    private String photoHqUrl;

    @k9.b_2("tnc")
    private String tnc;

    @k9.b_2("voucherNumber")
    private String voucherNumber;

    @k9.b_2("groupName")
    private String groupName;

    @k9.b_2("redeemedOn")
    private String redeemedOn;

    @k9.b_2("validUntil")
    private String validUntil;

    public transient Date parsedValidUntil;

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
     * Lazily parses validUntil; a null or malformed value yields null and is not cached, so it is
     * parsed again on the next call.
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
     * A value that matches neither name listed here cannot be mapped to a constant.
     */
    public enum RewardType {

        @k9.b_2("VOUCHER")
        VOUCHER,

        @k9.b_2("CAMPAIGN")
        CAMPAIGN
    }

    /**
     * The four lifecycle states a reward can report.
     */
    public enum RewardStatus {

        @k9.b_2("ACTIVE")
        ACTIVE,

        @k9.b_2("REDEEMED")
        REDEEMED,

        @k9.b_2("EXPIRED")
        EXPIRED,

        @k9.b_2("VOIDED")
        VOIDED
    }
}
