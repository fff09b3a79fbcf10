/*
 * Login body for Gson that carries a full profile: username and password go under xilnex,
 * authProvider starts as XILNEX, and the Profile is nested under profile, so its
 * constructor-formatted date strings are sent as text. The constructor does not set facebook.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class ProfileLoginRequest
{
    @SerializedName("xilnex")
    private XilnexLoginCredentials xilnex;

    @SerializedName("authProvider")
    private AuthProvider authProvider = AuthProvider.XILNEX;

    @SerializedName("facebook")
    private FacebookLoginToken facebook;

    @SerializedName("profile")
    private Profile profile;

    /**
     * Inner, non-static class, so an instance can only be made through an enclosing
     * ProfileLoginRequest, unlike the static XilnexLoginCredentials that the constructor takes.
     */
    public final class FacebookLoginToken
    {
        @SerializedName("username")
        private String username;

        @SerializedName("accessToken")
        private String accessToken;
    }

    public static final class XilnexLoginCredentials
    {
        @SerializedName("username")
        private String username;

        @SerializedName("password")
        private String password;

        public XilnexLoginCredentials(String username, String password)
        {
            this.username = username;
            this.password = password;
        }
    }

    public ProfileLoginRequest(XilnexLoginCredentials xilnex, Profile profile)
    {
        this.xilnex = xilnex;
        this.profile = profile;
    }
}
