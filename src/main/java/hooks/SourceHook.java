package hooks;

import app.functional.Function;
import loyalty.ApiClient;
import loyalty.LoyaltyErrorParser;
import reactive.Maybe;

/**
 * Turns a throwable into a failing Maybe, the Maybe form of the error path.
 */
public final class SourceHook implements Function {

    @Override
    public Object apply(Object source) {
        Throwable throwable = (Throwable) source;

        // Read once into a local so the null check and the call use the same parser.
        LoyaltyErrorParser errorParser = ApiClient.errorParser;

        // The throwable is parsed only when ApiClient.errorParser is set.
        return Maybe.error(errorParser != null ? errorParser.parseThrowable(throwable) : throwable);
    }
}
