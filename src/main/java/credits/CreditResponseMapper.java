package credits;

import app.functional.Function;
import app.loyalty.LabeledAmount;
import loyalty.model.CreditExpiryInfo;
import result.Result;

/**
 * The expiring credits as an amount labelled with their raw expiry date.
 */
public final class CreditResponseMapper implements Function<CreditExpiryInfo, Result<LabeledAmount>> {

    @Override
    public Result<LabeledAmount> apply(CreditExpiryInfo info) {
        // Always a successful Result; the expiry date is passed on as received, unformatted.
        return Result.just(new LabeledAmount(info.getExpiringCredits(), info.getExpiryDate()));
    }
}
