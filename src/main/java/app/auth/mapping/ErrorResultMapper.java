/*
 * Maps a Throwable to an error Result, passing it first through ApiClient's shared error parser
 * when one is set.
 */
package app.auth.mapping;

import result.Result;

import app.functional.Function;

import loyalty.ApiClient;

import loyalty.LoyaltyErrorParser;


public final class ErrorResultMapper implements Function {

    @Override
    public Object apply(Object source) {
        Throwable throwable = (Throwable) source;

        LoyaltyErrorParser errorParser = ApiClient.errorParser;

        // With no parser set, the raw throwable is used, so an error Result is produced either
        // way.
        return Result.error(errorParser != null ? errorParser.parseThrowable(throwable) : throwable);
    }
}
