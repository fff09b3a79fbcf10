/*
 * Pairs an access token with its refresh token; both fields stay mutable.
 */
package member;

public final class AuthToken {
    public String accessToken;
    public String refreshToken;

    public AuthToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
}
