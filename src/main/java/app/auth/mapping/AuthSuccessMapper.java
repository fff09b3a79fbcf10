/*
 * Logs in with the given TokenDetails through AccountApi.login and wraps the LoginResult as a
 * successful Result, with no token-source check.
 */
package app.auth.mapping;

import result.Result;

import account.TokenDetails;

import app.functional.Function;

import member.LoginResult;


public final class AuthSuccessMapper implements Function {
    public final AccountApi repository;

    public AuthSuccessMapper(AccountApi repository) {
        this.repository = repository;
    }

    @Override
    public Object apply(Object source) {
        TokenDetails details = (TokenDetails) source;

        // The login method argument is passed as null here, where the other mappers pass a stored
        // loginMethod.
        LoginResult result = AccountApi.login(repository, details, null);

        return Result.just(result);
    }
}
