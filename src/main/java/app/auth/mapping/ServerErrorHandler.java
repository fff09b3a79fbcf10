/*
 * Error handler for a Completable chain. An HTTP 500 clears AccountApi's cached profile and yields
 * the Empty completable, so the error is absorbed. Any other throwable becomes a failing
 * Completable, parsed through ApiClient's error parser when one is set.
 */
package app.auth.mapping;

import rx.Completable;

import app.functional.Function;

import retrofit2.HttpException;

import loyalty.ApiClient;

import loyalty.LoyaltyErrorParser;

import operators.Empty;


public final class ServerErrorHandler implements Function {
    public final AccountApi repository;

    public ServerErrorHandler(AccountApi repository) {
        this.repository = repository;
    }

    @Override
    public Object apply(Object source) {
        Throwable throwable = (Throwable) source;
        Completable stream = null;

        // A server error clears the cached profile and completes without error
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 500) {
            AccountApi.cachedProfile = null;

            stream = Empty.INSTANCE;
        } else {
            LoyaltyErrorParser errorParser = ApiClient.errorParser;

            // Every case other than a 500 still fails downstream, so only that one status is
            // absorbed.
            stream = Completable.error(errorParser != null ? errorParser.parseThrowable(throwable) : throwable);
        }

        return stream;
    }
}
