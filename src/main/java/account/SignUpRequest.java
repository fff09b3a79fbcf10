/*
 * Sign-up body for Gson with two shapes, chosen by constructor. The one-argument form sets only
 * the top-level username and leaves every nested member null. The five-argument form leaves the
 * top-level username null and spreads the data instead: username, serial and OTP go into a
 * LookupRequest under otp, the password under changePassword.newPassword, and the username again
 * under xilnex.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class SignUpRequest
{
    public static final class UsernameOnly
    {
        @SerializedName("username")
        private String username;

        public UsernameOnly(String username)
        {
            this.username = username;
        }
    }

    public static final class NewPasswordRequest
    {
        @SerializedName("newPassword")
        private String newPassword;

        public NewPasswordRequest(String newPassword)
        {
            this.newPassword = newPassword;
        }
    }

    @SerializedName("otp")
    private LookupRequest otp;

    @SerializedName("changePassword")
    private NewPasswordRequest changePassword;

    @SerializedName("authProvider")
    private AuthProvider authProvider;

    @SerializedName("xilnex")
    private UsernameOnly xilnex;

    @SerializedName("username")
    private String username;

    public SignUpRequest(String username)
    {
        this.username = username;
    }

    public SignUpRequest(
        AuthProvider authProvider,
        String username,
        String password,
        String serialNumber,
        String otp)
    {
        // LookupRequest takes (username, serialNumber, code), so the OTP argument appears in the
        // JSON as otp.code.
        this.otp = new LookupRequest(username, serialNumber, otp);
        this.changePassword = new NewPasswordRequest(password);
        this.authProvider = authProvider;
        this.xilnex = new UsernameOnly(username);
    }
}
