/*
 * Login body for Gson that nests username and password under the xilnex key and tags them with
 * authProvider, which starts as XILNEX. No constructor here sets facebook, so it stays null and is
 * dropped under Gson's default settings.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class LoginRequest
{
    @SerializedName("xilnex")
    private XilnexCredentials xilnex;

    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName("authProvider")
    private AuthProvider authProvider = AuthProvider.XILNEX;

    @SuppressWarnings("unused")
    @SerializedName("facebook")
    private FacebookToken facebook;

    @SuppressWarnings("unused")
    public static final class FacebookToken
    {
        @SerializedName("username")
        private String username;

        @SerializedName("accessToken")
        private String accessToken;
    }

    /**
     * Static, so it can be built on its own and then handed to the LoginRequest constructor.
     */
    public static final class XilnexCredentials
    {
        @SerializedName("username")
        private String username;

        @SerializedName("password")
        private String password;

        public XilnexCredentials(String username, String password)
        {
            this.username = username;
            this.password = password;
        }
    }

    public LoginRequest(XilnexCredentials xilnex)
    {
        this.xilnex = xilnex;
    }
}
