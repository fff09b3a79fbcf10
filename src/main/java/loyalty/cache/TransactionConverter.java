package loyalty.cache;

import result.Result;

import java.util.Date;

import app.functional.Function;
import app.remote.RawTransaction;
import app.update.AmountInfo;
import app.update.DialogContent;
import app.update.NoteInfo;
import app.update.TitleInfo;
import app.update.TransactionInfo;

/**
 * Maps a raw transaction into the display model and, as a side effect, stores it in the cache and
 * stamps the save time.
 */
public final class TransactionConverter implements Function<RawTransaction, Result<TransactionInfo>> {
    public final TransactionCache cache;

    public TransactionConverter(TransactionCache cache) {
        this.cache = cache;
    }

    @Override
    public final Result<TransactionInfo> apply(RawTransaction rawTransaction) {
        // Each absent raw part stays null rather than becoming an empty object. Both dialog and
        // action map to DialogContent; only the last argument differs, 0 for dialog and 1 for
        // action.
        TransactionInfo transactionInfo = new TransactionInfo(rawTransaction.title == null ? null : new TitleInfo(rawTransaction.title.getTitle(), rawTransaction.title.getSubtitle()), rawTransaction.dialog == null ? null : new DialogContent(rawTransaction.dialog.getTitle(), rawTransaction.dialog.getMessage(), rawTransaction.dialog.getPositiveLabel(), rawTransaction.dialog.getNegativeLabel(), 0), rawTransaction.note == null ? null : new NoteInfo(rawTransaction.note.id, rawTransaction.note.getTitle(), rawTransaction.note.getMessage(), rawTransaction.note.getPositiveLabel(), rawTransaction.note.getNegativeLabel()), rawTransaction.amount == null ? null : new AmountInfo(rawTransaction.amount.id, rawTransaction.amount.getTitle(), rawTransaction.amount.getMessage(), rawTransaction.amount.getPositiveLabel(), rawTransaction.amount.getNegativeLabel()), rawTransaction.action == null ? null : new DialogContent(rawTransaction.action.getTitle(), rawTransaction.action.getMessage(), rawTransaction.action.getPositiveLabel(), rawTransaction.action.getNegativeLabel(), 1));
        TransactionInfo transactionInfo2 = transactionInfo;
        this.cache.transaction = transactionInfo2;
        // Static, so the timestamp is shared by every cache instance and is set after the instance
        // field.
        TransactionCache.lastSavedMillis = new Date().getTime();
        return Result.of(transactionInfo2);
    }
}
