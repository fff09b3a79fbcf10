/*
 * Holds a registration status that Gson decodes; isRegistered returns false when the JSON omits
 * the registered key.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class AuthStatus
{
    @SerializedName("registered")
    private boolean registered;

    @SerializedName("authProvider")
    private String authProvider;

    public final boolean isRegistered() {return registered;}
}
