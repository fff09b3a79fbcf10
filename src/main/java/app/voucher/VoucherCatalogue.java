package app.voucher;

import java.text.ParseException;
import java.util.Date;

import xd.DateFormatter;

/**
 * Catalogue entry model; the title and description come from the "rulesTitle" and
 * "rulesDescription" keys, not from catalogue-named keys.
 */
public final class VoucherCatalogue {

    @k9.b_2("catalogueId")
    private long id;

    @k9.b_2("rulesTitle")
    private String title;

    @k9.b_2("rulesDescription")
    private String description;

    @k9.b_2("tnc")
    private String tnc;

    @k9.b_2("activeOn")
    private String activeOn;

    public transient Date parsedActiveOn;

    @k9.b_2("expiredOn")
    private String expiredOn;

    public transient Date parsedExpiredOn;

    @k9.b_2("maxRedemptionPerClient")
    private int maxRedemptionPerClient;

    @k9.b_2("thumbnailUrl")
    private String thumbnailUrl;

    @k9.b_2("thumbnailHqUrl")
    private String thumbnailHqUrl;

    @k9.b_2("photoUrl")
    private String photoUrl;

    @k9.b_2("photoHqUrl")
    private String photoHqUrl;

    @k9.b_2("cost")
    private double cost;

    @k9.b_2("voucherNumber")
    private String voucherNumber;

    @k9.b_2("type")
    private String type;

    public final double getCost() {
        return cost;
    }

    public final long getId() {
        return id;
    }

    /**
     * Lazily parses activeOn and caches it; a parse failure returns null and is retried on the
     * next call, since null means "not yet parsed".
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
     * Same lazy, uncached-on-failure parse as activeOn, applied to expiredOn.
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
