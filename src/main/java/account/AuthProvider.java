package account;

import com.google.gson.annotations.SerializedName;

/** Possible values of the authProvider field. */
public enum AuthProvider {@SerializedName("XILNEX") XILNEX,  @SerializedName("FACEBOOK") FACEBOOK}
