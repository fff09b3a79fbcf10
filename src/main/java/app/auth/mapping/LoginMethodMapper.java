/*
 * Builds an Outcome from an AuthStatus. It holds the registration flag and, only for the
 * XILNEX_PHONE and XILNEX_EMAIL login types, the request value taken from the stored LoginRequest.
 */
package app.auth.mapping;

import result.Result;

import account.AuthStatus;

import app.functional.Function;

import member.LoginRequest;

import member.Outcome;


public final class LoginMethodMapper implements Function {
    public final LoginRequest loginType;

    public LoginMethodMapper(LoginRequest loginType) {
        this.loginType = loginType;
    }

    @Override
    public Object apply(Object source) {
        AuthStatus status = (AuthStatus) source;

        String address = null;

        // Any other login type leaves the address null in the Outcome.
        switch (loginType.type) {
            case XILNEX_PHONE:
            case XILNEX_EMAIL:
                address = loginType.request.value;
                break;
            default:
                address = null;
                break;
        }

        Outcome outcome = new Outcome(status.isRegistered(), address);

        return Result.just(outcome);
    }
}
