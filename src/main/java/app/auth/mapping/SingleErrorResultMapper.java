package app.auth.mapping;

import rx.Completable;

import app.functional.Function;

import loyalty.ApiClient;

import loyalty.LoyaltyErrorParser;


/**
 * Turns a throwable into a failing Completable, the single-value form of the error path.
 */
public final class SingleErrorResultMapper implements Function {

    @Override
    public Object apply(Object source) {
        Throwable throwable = (Throwable) source;

        LoyaltyErrorParser errorParser = ApiClient.errorParser;

        // The throwable is parsed only when ApiClient.errorParser is set.
        return Completable.error(errorParser != null ? errorParser.parseThrowable(throwable) : throwable);
    }
}
