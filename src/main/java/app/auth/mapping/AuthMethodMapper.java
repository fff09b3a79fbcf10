/*
 * Maps a TokenDetails to a Result the same way AuthErrorMapper does, using an early return instead
 * of an if/else: no token source gives an error Result, otherwise the AccountApi.login outcome is
 * wrapped.
 */
package app.auth.mapping;

import result.Result;

import account.TokenDetails;

import app.functional.Function;

import errors.AppException;

import member.LoginResult;


public final class AuthMethodMapper implements Function {
    public final AccountApi repository;
    public final String loginMethod;

    public AuthMethodMapper(AccountApi repository, String loginMethod) {
        this.repository = repository;
        this.loginMethod = loginMethod;
    }

    @Override
    public Object apply(Object source) {
        TokenDetails details = (TokenDetails) source;

        // The guard must run before login, because details without a token source never reach
        // AccountApi.login.
        if (details.getTokenSource() == null) {
            return Result.error(new AppException("An error occurred. Unknown auth method.", null));
        }

        LoginResult result = AccountApi.login(repository, details, loginMethod);

        return Result.just(result);
    }
}
