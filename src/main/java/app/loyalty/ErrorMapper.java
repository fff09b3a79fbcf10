/*
 * Wraps a Throwable in an error Result, first passing it through ApiClient's shared error parser
 * when one is set, otherwise wrapping it unchanged.
 */
package app.loyalty;

import app.functional.Function;
import loyalty.ApiClient;
import loyalty.LoyaltyErrorParser;
import result.Result;

public final class ErrorMapper implements Function<Throwable, Result<Object>> {

    @Override
    public Result<Object> apply(Throwable t) {
        LoyaltyErrorParser errorParser = ApiClient.errorParser;
        return Result.error(errorParser == null ? t : errorParser.parseThrowable(t));
    }

}
