/*
 * Turns a TokenDetails into a login Result. An input with no token source becomes an error Result
 * carrying an AppException, and any other input is logged in through AccountApi.login using the
 * stored repository and login method.
 */
package app.auth.mapping;

import result.Result;

import account.TokenDetails;

import app.functional.Function;

import errors.AppException;

import member.LoginResult;


public final class AuthErrorMapper implements Function {
    public final AccountApi repository;
    public final String loginMethod;

    public AuthErrorMapper(AccountApi repository, String loginMethod) {
        this.repository = repository;
        this.loginMethod = loginMethod;
    }

    @Override
    public Object apply(Object source) {
        TokenDetails details = (TokenDetails) source;

        LoginResult result = null;

        // A null token source ends the mapping here with an error Result, so AccountApi.login is
        // never called for it.
        if (details.getTokenSource() == null) {
            return Result.error(new AppException("An error occurred. Unknown auth method.", null));
        } else {
            // The static login receives this mapper's repository and loginMethod together with the
            // details, and its LoginResult is wrapped as a successful Result below.
            result = AccountApi.login(repository, details, loginMethod);
        }

        return Result.just(result);
    }
}
