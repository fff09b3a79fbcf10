/*
 * Maps a Throwable to an error Result, passing it first through ApiClient's shared error parser
 * when one is set, and otherwise using the raw throwable.
 */
package app.auth.mapping;

import result.Result;

import app.functional.Function;

import loyalty.ApiClient;

import loyalty.LoyaltyErrorParser;


public final class FailureResultMapper implements Function {

    @Override
    public Object apply(Object source) {
        Throwable throwable = (Throwable) source;

        LoyaltyErrorParser errorParser = ApiClient.errorParser;

        return Result.error(errorParser != null ? errorParser.parseThrowable(throwable) : throwable);
    }
}
