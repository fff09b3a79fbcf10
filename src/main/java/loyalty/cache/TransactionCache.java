package loyalty.cache;

import java.util.concurrent.TimeUnit;

import api.ApiService;
import app.update.AppControlManager;
import app.update.MaintenanceStatus;

/*
 * Keeps the last converted transaction in memory together with the time it was stored.
 */
public final class TransactionCache {
    /**
     * One minute, 60000 ms, measured against lastSavedMillis.
     */
    public static final long CACHE_DURATION = TimeUnit.MINUTES.toMillis(1L);
    /**
     * Static and shared across instances; zero until the first conversion is stored.
     */
    public static long lastSavedMillis;
    public final ApiService source;
    public final AppControlManager.Sentinel provider;
    public MaintenanceStatus transaction;

    public TransactionCache(ApiService source, AppControlManager.Sentinel provider) {
        this.source = source;
        this.provider = provider;
    }
}
