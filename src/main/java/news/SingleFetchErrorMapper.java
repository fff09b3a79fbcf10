/*
 * Error fallback for fetching a single news item, with the same behavior as FetchErrorMapper: it
 * wraps the throwable in an error Result, parsed first by ApiClient's error parser when one is
 * set.
 */
package news;

import result.Result;

import app.functional.Function;
import loyalty.ApiClient;
import loyalty.LoyaltyErrorParser;

public final class SingleFetchErrorMapper implements Function {
    public SingleFetchErrorMapper() {
    }

    @Override
    public final Result apply(Object obj) {
        LoyaltyErrorParser errorParser = ApiClient.errorParser;
        return Result.error(errorParser != null ? errorParser.parseThrowable((Throwable) obj) : (Throwable) obj);
    }
}
