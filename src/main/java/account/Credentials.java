/*
 * Credentials body whose constructor fills only username; password stays null, which Gson's
 * default settings omit.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class Credentials
{
    public Credentials(String uid)
    {
        this.username = uid;
    }

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;
}
