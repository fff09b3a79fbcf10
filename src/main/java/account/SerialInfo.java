/*
 * Serial number and username that Gson reads from a response; both getters return null when the
 * matching key is absent.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class SerialInfo
{
    @SuppressWarnings("unused")
    @SerializedName("serialNumber")
    private String serialNumber;

    @SuppressWarnings("unused")
    @SerializedName("username")
    private String username;

    public final String getSerialNumber() {return this.serialNumber;}

    public final String getUsername() {return this.username;}
}
