/*
 * Immutable body naming the auth provider and nesting a Username under xilnex; the constructor
 * takes the Username first and the provider second.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class XilnexAuthRequest
{
    @SerializedName("authProvider")
    private final AuthProvider authProvider;

    @SerializedName("xilnex")
    private final Username xilnex;

    public XilnexAuthRequest(Username xilnex, AuthProvider authProvider)
    {
        this.xilnex = xilnex;
        this.authProvider = authProvider;
    }
}
