/*
 * Performs the same field mapping as TransactionListMapper: the card number becomes the title, the
 * remark the note, the transaction id the code, the credit type the label and the date-time the
 * reference. The transactions come back in input order inside a successful Result, and nothing is
 * cached.
 */
package app.loyalty;

import app.functional.Function;
import java.util.ArrayList;
import java.util.List;
import loyalty.model.TransactionData;
import result.Result;

public final class TransactionMapper implements Function<List<TransactionData>, Result<List<Transaction>>> {

    @Override
    public Result<List<Transaction>> apply(List<TransactionData> transactionData) {
        ArrayList<Transaction> transactions = new ArrayList<>();

        for (int i = 0; i < transactionData.size(); i++) {

            List<Transaction.Item> items = new ArrayList<>();
            // Only the count of detail entries is kept; their contents are not copied into the
            // Item objects.
            for (int j = 0; j < transactionData.get(i).getTransactionDetails().size(); ++j) {
                items.add(new Transaction.Item());
            }

            transactions.add(new Transaction(
                    transactionData.get(i).getCardNumber(),
                    transactionData.get(i).getRemark(),
                    transactionData.get(i).getTransactionAmount(),
                    transactionData.get(i).getTransactionAmountIndicator(),
                    transactionData.get(i).getCurrency(),
                    items,
                    transactionData.get(i).getTransactionId(),
                    transactionData.get(i).getCreditType(),
                    transactionData.get(i).getTransactionDateTime()
            ));
        }

        return Result.just(transactions);
    }
}
