/*
 * Response that Gson decodes; getSessionKey returns null when sessionKey is absent.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class SessionResponse
{
    @SerializedName("sessionKey")
    private String sessionKey;

    public final String getSessionKey() {return this.sessionKey;}
}
