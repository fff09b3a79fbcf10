package app.auth.mapping;

import app.functional.Function;

import loyalty.ApiClient;

import loyalty.LoyaltyErrorParser;

import stream.SingleSource;

/**
 * Turns a throwable into a failing SingleSource, the single-value form of the error path.
 */
public final class SingleErrorResultMapper implements Function {

    @Override
    public Object apply(Object source) {
        Throwable throwable = (Throwable) source;

        LoyaltyErrorParser errorParser = ApiClient.errorParser;

        // The throwable is parsed only when ApiClient.errorParser is set.
        return SingleSource.failure(errorParser != null ? errorParser.parseThrowable(throwable) : throwable);
    }
}
