/*
 * Turns a list of SummaryData into Summary objects, caches them in the repository, stamps the
 * static fetch time and returns them as a successful Result. Each Summary takes the card number as
 * its name, the current ordinary point as its total, and one empty Item for each affiliates log
 * entry.
 */
package app.loyalty;

import app.functional.Function;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import loyalty.model.SummaryData;
import result.Result;

public final class SummaryMapper implements Function<List<SummaryData>, Result<List<Summary>>> {

    public final MembershipRepository cache;

    public SummaryMapper(MembershipRepository cache) {
        this.cache = cache;
    }

    @Override
    public Result<List<Summary>> apply(List<SummaryData> summaryData) {

        ArrayList<Summary> summaries = new ArrayList<>();

        for (int i = 0; i < summaryData.size(); i++) {

            List<Summary.Item> items = new ArrayList<>();
            for (int j = 0; j < summaryData.get(i).getAffiliatesLog().size(); ++j) {
                items.add(new Summary.Item());
            }

            summaries.add(new Summary(
                    summaryData.get(i).getCardNumber(),
                    summaryData.get(i).getCurrentOrdinaryPoint(),
                    items
            ));
        }

        // The cache and the timestamp are replaced on every call, even when the input list is
        // empty.
        this.cache.cachedSummaries = summaries;
        MembershipRepository.lastFetchTime = new Date().getTime();

        return Result.just(summaries);
    }
}
