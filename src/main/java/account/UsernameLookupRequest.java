/*
 * Lookup body with a fixed username; the one-argument constructor leaves xLookup null, which
 * Gson's default settings omit, while the two-argument one nests the given LookupOptions.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class UsernameLookupRequest
{
    @SerializedName("username")
    private final String username;

    @SerializedName("xLookup")
    private LookupOptions xLookup;

    public UsernameLookupRequest(String username)
    {
        this.username = username;
    }

    public UsernameLookupRequest(String username, LookupOptions xLookup)
    {
        this.username = username;
        this.xLookup = xLookup;
    }
}
