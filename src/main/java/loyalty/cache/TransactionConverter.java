/*
 * Converts an app-status response into a MaintenanceStatus, stores it on the shared
 * TransactionCache with the current time, and wraps it in a Result. Each of the five response
 * sections is mapped on its own, so a missing section becomes a null field while the others are
 * still converted.
 */
package loyalty.cache;

import result.Result;

import java.util.Date;

import app.functional.Function;
import appstatus.AppStatusResponse;
import app.update.DialogContent;
import app.update.MaintenanceDetails;
import app.update.MaintenanceStatus;
import app.update.ScheduledMaintenance;
import app.update.TimeRange;

public final class TransactionConverter implements Function<AppStatusResponse, Result<MaintenanceStatus>> {
    public final TransactionCache cache;

    public TransactionConverter(TransactionCache cache) {
        this.cache = cache;
    }

    @Override
    public final Result<MaintenanceStatus> apply(AppStatusResponse rawTransaction) {
        // Constructor order is version range, outdated-app dialog, scheduled maintenance, active
        // maintenance, new-version dialog. Both dialogs use DialogContent and differ only in the
        // trailing int: 0 for applicationOutdate and 1 for versionAvailable.
        MaintenanceStatus transactionInfo = new MaintenanceStatus(rawTransaction.android == null ? null : new TimeRange(rawTransaction.android.minimumVersionCode(), rawTransaction.android.latestVersionCode()), rawTransaction.applicationOutdate == null ? null : new DialogContent(rawTransaction.applicationOutdate.getTitle(), rawTransaction.applicationOutdate.getDescription(), rawTransaction.applicationOutdate.getReadMoreText(), rawTransaction.applicationOutdate.getReadMoreUrl(), 0), rawTransaction.scheduledMaintenance == null ? null : new ScheduledMaintenance(rawTransaction.scheduledMaintenance.active, rawTransaction.scheduledMaintenance.getTitle(), rawTransaction.scheduledMaintenance.getDescription(), rawTransaction.scheduledMaintenance.getReadMoreText(), rawTransaction.scheduledMaintenance.getReadMoreUrl()), rawTransaction.underMaintenance == null ? null : new MaintenanceDetails(rawTransaction.underMaintenance.active, rawTransaction.underMaintenance.getTitle(), rawTransaction.underMaintenance.getDescription(), rawTransaction.underMaintenance.getReadMoreText(), rawTransaction.underMaintenance.getReadMoreUrl()), rawTransaction.versionAvailable == null ? null : new DialogContent(rawTransaction.versionAvailable.getTitle(), rawTransaction.versionAvailable.getDescription(), rawTransaction.versionAvailable.getReadMoreText(), rawTransaction.versionAvailable.getReadMoreUrl(), 1));
        MaintenanceStatus transactionInfo2 = transactionInfo;
        this.cache.transaction = transactionInfo2;
        // lastSavedMillis is static, so it holds the time of the latest save through any
        // TransactionCache, not only this one.
        TransactionCache.lastSavedMillis = new Date().getTime();
        return Result.just(transactionInfo2);
    }
}
