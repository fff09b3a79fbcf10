package loyalty.reward;

import app.functional.Function;
import loyalty.ApiClient;
import loyalty.LoyaltyErrorParser;
import result.Result;

/**
 * Turns errors into failures, using the shared parser when one is set and otherwise the raw
 * throwable.
 */
public final class ErrorMapper implements Function<Throwable, Result> {

  @Override
  public final Result apply(Throwable throwable) {
    LoyaltyErrorParser parser = ApiClient.errorParser;
    return Result.error(parser != null ? parser.parseThrowable(throwable) : throwable);
  }
}
