package account;

import com.google.gson.annotations.SerializedName;

/** The getters return the empty string in place of a missing value. */
public final class Country
{
    /**
     * The null checks mean callers never see null, only an empty string.
     */
    public final String getCallingCode() {return this.callingCode == null ? "" : this.callingCode;}
    public final String getCountryCode() {return this.countryCode == null ? "" : this.countryCode;}
    public final String getName() {return this.name == null ? "" : this.name;}

    /* The fields. */

    @SerializedName("name")
    private String name;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("callingCode")
    private String callingCode;
}
