/*
 * Immutable credentials written with username, otp and serial keys. The constructor order is
 * username, serial, otp, and all three are Strings, so the compiler cannot catch swapped
 * arguments.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class SerialOtpCredentials
{
    @SerializedName("username")
    private final String username;

    @SerializedName("otp")
    private final String otp;

    @SerializedName("serial")
    private final String serial;

    public SerialOtpCredentials(String username, String serial, String otp)
    {
        this.username = username;
        this.serial = serial;
        this.otp = otp;
    }
}
