package account;

import com.google.gson.annotations.SerializedName;

/**
 * Immutable login body that pairs serial-and-OTP credentials, nested under the xilnex key, with
 * the chosen authProvider; both are fixed at construction.
 */
public final class OtpLoginRequest
{
    @SerializedName("xilnex")
    private final SerialOtpCredentials xilnex;

    @SerializedName("authProvider")
    private final AuthProvider authProvider;

    public OtpLoginRequest(SerialOtpCredentials xilnex, AuthProvider authProvider)
    {
        this.xilnex = xilnex;
        this.authProvider = authProvider;
    }
}
