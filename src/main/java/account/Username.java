/*
 * Immutable holder written as a single username key, used nested inside XilnexAuthRequest.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class Username
{
    @SerializedName("username")
    private final String username;

    public Username(String username)
    {
        this.username = username;
    }
}
