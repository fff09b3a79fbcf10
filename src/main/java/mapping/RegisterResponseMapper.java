package mapping;

import account.TokenResponse;
import app.auth.mapping.AccountApi;
import app.functional.Function;
import member.ResultHolder;
import member.UserAccount;

/**
 * Turns the sign-up answer into the login it grants, for the account that was sent: the config's
 * base URL field holds the username the account was registered under.
 */
public final class RegisterResponseMapper implements Function {
    public final UserAccount account;

    public RegisterResponseMapper(UserAccount account) {
        this.account = account;
    }

    @Override
    public Object apply(Object source) {
        TokenResponse response = (TokenResponse) source;
        // The account's config.baseUrl, which holds its registered username, goes with the
        // answer's token info; the first argument is always null here.
        return new ResultHolder(AccountApi.login(null, response.getTokenInfo(), account.config.baseUrl));
    }
}
