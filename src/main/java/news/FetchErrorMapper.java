/*
 * Error fallback for the news list fetch. It wraps the throwable in an error Result, first passing
 * it through ApiClient's error parser when one is set.
 */
package news;

import result.Result;

import app.functional.Function;
import loyalty.ApiClient;
import loyalty.LoyaltyErrorParser;

public final class FetchErrorMapper implements Function {
    public FetchErrorMapper() {
    }

    @Override
    public final Result apply(Object obj) {
        LoyaltyErrorParser errorParser = ApiClient.errorParser;
        return Result.error(errorParser != null ? errorParser.parseThrowable((Throwable) obj) : (Throwable) obj);
    }
}
