package member;

import java.util.Date;

/**
 * What a login or a session check gives the screens: who signed in, the session's token and
 * source, and when it expires.
 */
public final class LoginResult {
    public final String username;
    public final String accessToken;
    public final String accountId;
    public final String status;
    public final boolean verified;
    public final Date lastLoginDate;
    public final Date expiresAt;

    /**
     * Stores the arguments as given, with no null checks; the two Dates are not copied, so later
     * changes to them show here.
     */
    public LoginResult(String username, String accessToken, String accountId, String status, boolean verified,
                       Date lastLoginDate, Date expiresAt) {
        this.username = username;
        this.accessToken = accessToken;
        this.accountId = accountId;
        this.status = status;
        this.verified = verified;
        this.lastLoginDate = lastLoginDate;
        this.expiresAt = expiresAt;
    }
}
