/*
 * Wrapper that Gson decodes from the tokenInfo key; getTokenInfo returns null when that key is
 * missing.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class TokenResponse
{
    public final TokenDetails getTokenInfo() {return this.tokenInfo;}

    /* The fields. */

    @SerializedName("tokenInfo")
    private TokenDetails tokenInfo;
}
