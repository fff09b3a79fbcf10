/*
 * Customer profile exchanged as JSON through Gson, with every date held as a string and turned
 * into a Date only when asked. The constructor builds an outgoing profile and formats its two Date
 * arguments into text; point, rate, verification and server date fields are filled only when Gson
 * decodes a response. Each of the four date getters parses its string through DateFormatter on
 * first call, caches the Date in a public transient field that Gson skips, and returns null when
 * parsing throws. Only a successful parse fills the cache, so a failing string is parsed again on
 * every call.
 */
package account;

import com.google.gson.annotations.SerializedName;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import util.DateFormatter;

public final class Profile
{
    /**
     * Fields with no parameter keep Java defaults: every double such as currentPoint or
     * derivedRate is 0.0, emailVerified and verified are false, and createDate,
     * lifetimePointRenewDate, accountExpiration and alternateLookup stay null, so Gson's default
     * settings leave those keys out when this object is written.
     */
    public Profile(
        long xilnexClientId,
        String firstName,
        String lastName,
        String gender,
        String nric,
        String email,
        String street,
        String street2,
        String street3,
        String homeCity,
        String zipCode,
        String homeState,
        String country,
        String race,
        String contactNumber,
        Date dateOfBirth,
        String accountType,
        boolean allowNewsfeed,
        String referralCode,
        int avatarIcon,
        Date accumulateValueRenewDate,
        String createdOutlet)
    {
        this.xilnexClientId = xilnexClientId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.nric = nric;
        this.email = email;
        this.street = street;
        this.street2 = street2;
        this.street3 = street3;
        this.homeCity = homeCity;
        this.zipCode = zipCode;
        this.homeState = homeState;
        this.country = country;
        this.race = race;
        this.contactNumber = contactNumber;
        // A null date stays null and Gson then omits it. Otherwise the pattern writes local time
        // in the JVM default zone, since none is set, with T and Z as literal characters; for
        // example a Date at 1990-05-01 08:00 local time becomes 1990-05-01T08:00:00.000Z. A new
        // formatter is created on each call, so no SimpleDateFormat instance is shared.
        this.dateOfBirth = dateOfBirth == null ? null :
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(dateOfBirth);
        this.accountType = accountType;
        this.allowNewsfeed = allowNewsfeed;
        this.referralCode = referralCode;
        this.avatarIcon = avatarIcon;
        // Formatted and null-handled the same way as dateOfBirth; getAccumulateValueRenewDateTime
        // later hands this text to DateFormatter.
        this.accumulateValueRenewDate = accumulateValueRenewDate == null ? null :
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(accumulateValueRenewDate);
        this.createdOutlet = createdOutlet;
    }
    /**
     * Unlike getCreateDateTime, this getter passes the string to DateFormatter.parse even when it
     * is null; only ParseException and IllegalArgumentException are turned into a null result.
     */
    public final Date getAccumulateValueRenewDateTime()
    {
        if (this.accumulateValueRenewDateTime == null)
            try
            {
                this.accumulateValueRenewDateTime = DateFormatter.parse(this.accumulateValueRenewDate);
            }
            catch (final ParseException | IllegalArgumentException unused)
            {
                // Storing null keeps the cache empty, so the next call parses the same string
                // again instead of remembering the failure.
                this.accumulateValueRenewDateTime = null;
            }
        return this.accumulateValueRenewDateTime;
    }
    /**
     * createDate is set only when Gson decodes a response, so a locally built profile returns null
     * here at once without reaching the parser.
     */
    public final Date getCreateDateTime()
    {
        if (this.createDate == null) return null;
        if (this.createDateTime == null)
            try
            {
                this.createDateTime = DateFormatter.parse(this.createDate);
            }
            catch (final ParseException | IllegalArgumentException unused)
            {
                this.createDateTime = null;
            }
        return this.createDateTime;
    }
    /**
     * dateOfBirth holds the text written by the constructor or received from the server; because
     * dateOfBirthDate is public, a Date assigned to it directly is returned without any parsing.
     */
    public final Date getDateOfBirthDate()
    {
        if (this.dateOfBirthDate == null)
            try
            {
                this.dateOfBirthDate = DateFormatter.parse(this.dateOfBirth);
            }
            catch (final ParseException | IllegalArgumentException unused)
            {
                this.dateOfBirthDate = null;
            }
        return this.dateOfBirthDate;
    }
    /**
     * A missing lifetimePointRenewDate returns null before the cache is consulted, so a Date
     * assigned to lifetimePointRenewDateTime is ignored while the string is null.
     */
    public final Date getLifetimePointRenewDateTime()
    {
        if (this.lifetimePointRenewDate == null) return null;
        if (this.lifetimePointRenewDateTime == null)
            try
            {
                this.lifetimePointRenewDateTime = DateFormatter.parse(this.lifetimePointRenewDate);
            }
            catch (final ParseException | IllegalArgumentException unused)
            {
                this.lifetimePointRenewDateTime = null;
            }
        return this.lifetimePointRenewDateTime;
    }
    public final String getStreet() {return this.street;}
    public final String getStreet2() {return this.street2;}
    public final String getStreet3() {return this.street3;}
    /**
     * The point and rate getters return 0.0 when the response omitted the key or the profile was
     * built locally, so a real 0 cannot be told apart from absent.
     */
    public final double getTargetEPToMaintain() {return this.targetEPToMaintain;}
    public final double getTargetEPToUpgrade() {return this.targetEPToUpgrade;}
    public final String getZipCode() {return this.zipCode;}
    public final boolean isAllowNewsfeed() {return this.allowNewsfeed;}
    public final boolean isEmailVerified() {return this.emailVerified;}
    public final String getAccountType() {return this.accountType;}
    public final int getAvatarIcon() {return this.avatarIcon;}
    public final String getHomeCity() {return this.homeCity;}
    public final long getXilnexClientId() {return this.xilnexClientId;}
    public final String getContactNumber() {return this.contactNumber;}
    public final String getCountry() {return this.country;}
    public final double getCurrentPoint() {return this.currentPoint;}
    public final double getDerivedRate() {return this.derivedRate;}
    public final String getEmail() {return this.email;}
    public final double getEpRequiredToMaintain() {return this.epRequiredToMaintain;}
    public final double getEpRequiredToUpgrade() {return this.epRequiredToUpgrade;}
    public final String getCreatedOutlet()
    {
        return this.createdOutlet;
    }

    public final String getFirstName() {return this.firstName;}
    public final String getGender() {return this.gender;}
    public final double getLastLifetimePointValue() {return this.lastLifetimePointValue;}
    public final String getLastName() {return this.lastName;}
    public final double getLifetimePointValue() {return this.lifetimePointValue;}
    public final String getNric() {return this.nric;}
    public final double getPointFactor() {return this.pointFactor;}
    public final String getRace() {return this.race;}
    public final String getReferralCode() {return this.referralCode;}
    public final String getHomeState() {return this.homeState;}
    /* The fields. */

    @SerializedName("accountExpiration")
    private String accountExpiration;
    /**
     * Server-supplied creation time as text; only getCreateDateTime turns it into a Date.
     */
    @SerializedName("createDate")
    private String createDate;
    @SerializedName("xilnexClientId")
    private long xilnexClientId;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("gender")
    private String gender;
    @SerializedName("nric")
    private String nric;
    @SerializedName("email")
    private String email;
    @SerializedName("street")
    private String street;
    @SerializedName("street2")
    private String street2;
    @SerializedName("street3")
    private String street3;
    @SerializedName("homeCity")
    private String homeCity;
    @SerializedName("zipCode")
    private String zipCode;
    @SerializedName("homeState")
    private String homeState;
    @SerializedName("country")
    private String country;
    @SerializedName("race")
    private String race;
    /**
     * Kept as a string, so Gson sends and receives the formatted text as-is rather than applying
     * its own Date handling.
     */
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @SerializedName("contactNumber")
    private String contactNumber;
    @SerializedName("accountType")
    private String accountType;
    @SerializedName("avatarIcon")
    private int avatarIcon;
    @SerializedName("allowNewsfeed")
    private boolean allowNewsfeed;
    @SerializedName("referralCode")
    private String referralCode;
    @SerializedName("epRequiredToUpgrade")
    private double epRequiredToUpgrade;
    @SerializedName("epRequiredToMaintain")
    private double epRequiredToMaintain;
    @SerializedName("targetEPToUpgrade")
    private double targetEPToUpgrade;
    @SerializedName("targetEPToMaintain")
    private double targetEPToMaintain;
    @SerializedName("currentPoint")
    private double currentPoint;
    @SerializedName("targetPoint")
    private double targetPoint;
    @SerializedName("lifetimePointValue")
    private double lifetimePointValue;
    @SerializedName("accumulateValueRenewDate")
    private String accumulateValueRenewDate;
    @SerializedName("lastLifetimePointValue")
    private double lastLifetimePointValue;
    @SerializedName("derivedRate")
    private double derivedRate;
    @SerializedName("buddyPoint")
    private double buddyPoint;
    @SerializedName("pointFactor")
    private double pointFactor;
    @SerializedName("lifetimePointRenewDate")
    private String lifetimePointRenewDate;
    @SerializedName("alternateLookup")
    private String alternateLookup;
    /**
     * The JSON key isEmailVerified maps to this field, which isEmailVerified() returns; it is
     * false when the key is missing.
     */
    @SerializedName("isEmailVerified")
    private boolean emailVerified;
    @SerializedName("verified")
    private boolean verified;
    @SerializedName("createdOutlet")
    private String createdOutlet;

    /* The transient fields. */

    /** Lazily converted from dateOfBirth. */
    public transient Date dateOfBirthDate;
    /** Lazily converted from lifetimePointRenewDate. */
    public transient Date lifetimePointRenewDateTime;
    /** Lazily converted from accumulateValueRenewDate. */
    public transient Date accumulateValueRenewDateTime;
    /** Lazily converted from createDate. */
    public transient Date createDateTime;
}
