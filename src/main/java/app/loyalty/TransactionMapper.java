package app.loyalty;

import app.functional.Function;
import java.util.ArrayList;
import java.util.List;
import remote.TransactionData;
import result.Result;

/**
 * Maps remote transactions one to one into Transaction rows in the same order; an empty input
 * gives an empty list.
 */
public final class TransactionMapper implements Function<List<TransactionData>, Result<Throwable, List<Transaction>>> {

    @Override
    public Result<Throwable, List<Transaction>> apply(List<TransactionData> transactionData) {
        ArrayList<Transaction> transactions = new ArrayList<>();

        for (int i = 0; i < transactionData.size(); i++) {

            List<Transaction.Item> items = new ArrayList<>();
            // Items become empty placeholders, so five source items give a list of five bare
            // Transaction.Item objects.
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
