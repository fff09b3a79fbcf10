/*
 * Holds one user's login session: name, id, token and its source, a verification flag, and the
 * login and expiry times. Gson maps the fields to the short JSON keys in the annotations.
 * Parcelable writes and reads them in one fixed order, with -1 standing for a null date. isValid
 * rejects blank identifiers or an expiry already passed, and EventBus checks it before storing.
 */
package app.session;

import com.google.gson.annotations.SerializedName;
import android.os.Parcel;
import android.os.Parcelable;


import java.util.Date;

public final class LoginSuccessEvent implements Parcelable {

    @SerializedName("un")
    private final String username;

    @SerializedName("uid")
    private final String userId;

    @SerializedName("tokenSource")
    private final String tokenSource;

    @SerializedName("token")
    private final String token;

    @SerializedName("isVerified")
    private final boolean verified;

    @SerializedName("lastLoginDateTime")
    private final Date lastLoginDate;

    @SerializedName("expiredOn")
    private final Date expiryDate;

    public LoginSuccessEvent(String username, String userId, String tokenSource,
                             String token, boolean verified, Date lastLoginDate, Date expiryDate) {
        // The username is lowercased and trimmed, so " Bob " is stored as "bob"; null stays null.
        this.username = username != null ? username.toLowerCase()
                .trim() : null;
        this.userId = userId;
        // tokenSource must be non-null here; unlike username it is lowercased but not trimmed.
        this.tokenSource = tokenSource.toLowerCase();
        this.token = token;
        this.verified = verified;
        this.lastLoginDate = lastLoginDate;
        this.expiryDate = expiryDate;
    }

    /**
     * A null username passes, but userId, token and tokenSource are trimmed without a null check,
     * so each must be non-null; a blank value such as " " fails.
     */
    public boolean isValid() {
        if (username != null && username.trim().isEmpty()) {
            return false;
        }
        else if (userId.trim().isEmpty()) {
            return false;
        }
        else if (token.trim().isEmpty()) {
            return false;
        }
        else if (tokenSource.trim().isEmpty()) {
            return false;
        }
        else if (expiryDate != null && expiryDate.before(new Date())) {
            return false;
        }
        return true;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public static final Creator<LoginSuccessEvent> CREATOR = new Creator<LoginSuccessEvent>() {
        @Override
        public LoginSuccessEvent createFromParcel(Parcel in) {
            return new LoginSuccessEvent(in);
        }

        @Override
        public LoginSuccessEvent[] newArray(int size) {
            return new LoginSuccessEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(userId);
        dest.writeString(tokenSource);
        dest.writeString(token);
        dest.writeByte(verified ? (byte) 1 : 0);
        dest.writeLong(lastLoginDate != null ? lastLoginDate.getTime() : -1L);
        dest.writeLong(expiryDate != null ? expiryDate.getTime() : -1L);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing one order without
     * the other scrambles the fields.
     */
    public LoginSuccessEvent(Parcel in) {
        username = in.readString();
        userId = in.readString();
        tokenSource = in.readString();
        token = in.readString();
        verified = in.readByte() != 0;
        long milli = in.readLong();
        lastLoginDate = milli != -1L ? new Date(milli) : null;
        milli = in.readLong();
        // A stored -1 turns back into a null date, matching the marker written for null.
        expiryDate = milli != -1L ? new Date(milli) : null;
    }
}
