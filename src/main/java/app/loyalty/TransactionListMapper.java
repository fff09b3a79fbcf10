package app.loyalty;

import app.functional.Function;
import java.util.ArrayList;
import java.util.List;
import remote.TransactionData;
import result.Result;

/**
 * Same mapping as TransactionMapper: one Transaction per entry, order kept, and no caching or
 * other side effects.
 */
public final class TransactionListMapper implements Function<List<TransactionData>, Result<Throwable, List<Transaction>>> {

    @Override
    public Result<Throwable, List<Transaction>> apply(List<TransactionData> transactionData) {
        ArrayList<Transaction> transactions = new ArrayList<>();

        for (int i = 0; i < transactionData.size(); i++) {

            List<Transaction.Item> items = new ArrayList<>();
            // Only the count of source items is kept; each becomes an empty Transaction.Item.
            for (int j = 0; j < transactionData.get(i).getItems().size(); ++j) {
                items.add(new Transaction.Item());
            }

            transactions.add(new Transaction(
                    transactionData.get(i).getTitle(),
                    transactionData.get(i).getNote(),
                    transactionData.get(i).getAmount(),
                    transactionData.get(i).getSign(),
                    transactionData.get(i).getCurrency(),
                    items,
                    transactionData.get(i).getCode(),
                    transactionData.get(i).getLabel(),
                    transactionData.get(i).getReference()
            ));
        }

        return Result.just(transactions);
    }
}
