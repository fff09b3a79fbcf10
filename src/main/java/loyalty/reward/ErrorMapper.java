/*
 * Turns a failure into an error Result, passing it through the API client's error parser first
 * when one is set and otherwise keeping it unchanged.
 */
package loyalty.reward;

import app.functional.Function;
import loyalty.ApiClient;
import loyalty.LoyaltyErrorParser;
import result.Result;

public final class ErrorMapper<T> implements Function<Throwable, Result<T>> {

  @Override
  public final Result<T> apply(Throwable throwable) {
    LoyaltyErrorParser parser = ApiClient.errorParser;
    return Result.error(parser != null ? parser.parseThrowable(throwable) : throwable);
  }
}
