/*
 * Immutable request body giving an access scope and a validity period; the constructor's
 * tokenValid argument is sent under the tokenValidInMinute key.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class TokenScope
{
    public TokenScope(String accessScope, int tokenValid)
    {
        this.accessScope = accessScope;
        this.tokenValidInMinute = tokenValid;
    }

    @SerializedName("accessScope")
    private final String accessScope;

    @SerializedName("tokenValidInMinute")
    private final int tokenValidInMinute;
}
