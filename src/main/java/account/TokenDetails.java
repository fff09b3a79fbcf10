/*
 * Token metadata that Gson decodes, with its two timestamp strings turned into Date objects on
 * request. Each date getter parses its string through DateFormatter on first call and stores the
 * result in a public transient field, which Gson neither reads nor writes. A failed parse leaves
 * that field null, so the getter returns null and parses again on the next call. A Date assigned
 * directly to either public field is returned as-is, without parsing.
 */
package account;

import com.google.gson.annotations.SerializedName;
import java.text.ParseException;
import java.util.Date;
import util.DateFormatter;

public final class TokenDetails
{
    public final Date getLastLoginDate()
    {
        if (this.lastLoginDate == null)
            try
            {
                this.lastLoginDate = DateFormatter.parse(this.lastLoginDateTime);
            }
            catch (final IllegalArgumentException | ParseException unused)
            {
                this.lastLoginDate = null;
            }
        return this.lastLoginDate;
    }

    public final Date getExpiredOnDate()
    {
        if (this.expiredOnDate == null)
            try
            {
                this.expiredOnDate = DateFormatter.parse(this.expiredOn);
            }
            catch (final IllegalArgumentException | ParseException unused)
            {
                this.expiredOnDate = null;
            }
        return this.expiredOnDate;
    }

    public final String getToken() {return this.token;}
    public final String getTokenSource() {return this.tokenSource;}
    public final String getUid() {return this.uid;}
    public final boolean isVerified() {return this.verified;}

    /* The fields. */

    @SerializedName("token")
    private String token;
    @SerializedName("uid")
    private String uid;
    @SerializedName("tokenSource")
    private String tokenSource;
    @SerializedName("expiredOn")
    private String expiredOn;

    /**
     * The JSON key isVerified maps to this field, which isVerified() returns; it defaults to false
     * when the key is missing.
     */
    @SerializedName("isVerified")
    private boolean verified;

    @SerializedName("lastLoginDateTime")
    private String lastLoginDateTime;

    /** Converted lazily from lastLoginDateTime. */
    public transient Date lastLoginDate;

    /** Converted lazily from expiredOn. */
    public transient Date expiredOnDate;
}
