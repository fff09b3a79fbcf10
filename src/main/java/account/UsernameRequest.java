/*
 * Wraps a username one level deep, so Gson writes it as xilnex.username instead of a top-level
 * username; the constructor builds the nested XilnexUsername itself.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class UsernameRequest
{
    public static final class XilnexUsername
    {
        @SerializedName("username")
        private String username;

        public XilnexUsername(String username)
        {
            this.username = username;
        }
    }

    @SerializedName("xilnex")
    private XilnexUsername xilnex;

    public UsernameRequest(String username)
    {
        this.xilnex = new XilnexUsername(username);
    }
}
