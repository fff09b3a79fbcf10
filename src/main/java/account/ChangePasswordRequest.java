/*
 * Request body that Gson writes with oldPassword and newPassword keys, stored as passed; a null
 * argument is left out under Gson's default settings.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class ChangePasswordRequest
{
    @SerializedName("oldPassword")
    private String oldPassword;

    @SerializedName("newPassword")
    private String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword)
    {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
