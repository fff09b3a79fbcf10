/*
 * Referral data that Gson fills from a response; referrerClientId is typed as String, so Gson
 * reads a numeric JSON id as its text form.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class ReferralInfo
{
    @SerializedName("encryptedReferCode")
    private String encryptedReferCode;

    @SerializedName("referrerClientId")
    @SuppressWarnings("unused")
    private String referrerClientId;

    /** Returns null if it hadn't been initialised. */
    @SuppressWarnings("unused")
    public final String getEncryptedReferCode() {return this.encryptedReferCode;}
}
