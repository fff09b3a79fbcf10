/*
 * Starts the app-control check for a host screen. subscribe either reuses a cached
 * MaintenanceStatus while it is fresh or requests one for this package. It runs that work on the
 * IO scheduler, delivers the outcome to an AppControlObserver on the main thread, and keeps the
 * observer under the host's name. getInstance returns the shared instance held in a static field.
 */
package app.update;

import app.disposable.Disposable;
import app.rx.util.ExceptionHelper;
import errors.FatalErrors;
import reactive.Scheduler;
import reactive.SubscriberSource;
import result.Result;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;


import android.content.Context;

import loyalty.cache.TransactionCache;
import loyalty.cache.TransactionConverter;
import app.auth.mapping.ErrorResultMapper;
import provider.MembershipCollectionProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public final class AppControlManager {

    public static AppControlManager instance = null;

    public final Context context;
    public final MembershipCollectionProvider client;

    /**
     * Keyed by host name; put replaces any earlier observer stored under the same name.
     */
    public final HashMap<String, Disposable> observers = new HashMap<>();

    public AppControlManager(Context context, MembershipCollectionProvider membershipCollectionProvider) {
        this.context = context;
        this.client = membershipCollectionProvider;
    }

    public static synchronized AppControlManager getInstance() {
        AppControlManager appControlManager;
        synchronized (AppControlManager.class) {
            appControlManager = instance;
            if (appControlManager == null) {
                throw new IllegalStateException("Call #init(context) method first");
            }
        }
        return appControlManager;
    }

    public static final class Sentinel {
    }

    public final void subscribe(MaintenanceDialogHelper appHost) {
        String packageName = context.getPackageName();
        // client.value must be a TransactionCache, otherwise this cast throws ClassCastException.
        TransactionCache cache = (TransactionCache) (TransactionCache) client.value;
        Objects.requireNonNull(cache.provider);
        MaintenanceStatus cachedResponse;
        Result source;
        // A cached response is reused while it is still within the cache duration.
        if (cache.transaction != null
                && new Date().getTime() - TransactionCache.lastSavedMillis <= TransactionCache.CACHE_DURATION
                && (cachedResponse = cache.transaction) != null) {
            // Example: a response saved 1,000 ms ago, with CACHE_DURATION of at least 1,000, is
            // returned here and no request is made. lastSavedMillis is static, so every cache
            // shares it.
            source = Result.just(cachedResponse);
        } else {
            // When the cache is stale or empty, fetch by package name, map the reply through a
            // TransactionConverter built on this cache, and let SingleErrorFallback pass errors to
            // ErrorResultMapper.
            Result request = cache.source.getAppControl(packageName);
            TransactionConverter converter = new TransactionConverter(cache);
            Objects.requireNonNull(request);
            SingleMap withCaching = new SingleMap<>(request, converter);
            ErrorResultMapper fallback = new ErrorResultMapper();
            source = new SingleErrorFallback<>(withCaching, fallback);
        }
        // Results are moved to the main thread because AppControlObserver builds and shows
        // dialogs.
        SubscriberSource scheduled = source.subscribeOn(Schedulers.IO);
        ResultConsumer onSubscribe = new ResultConsumer(appHost);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        AppControlObserver observer = new AppControlObserver(appHost);
        Objects.requireNonNull(observer, "observer is null");
        try {
            SingleObserveOn.ObserveOnObserver observeOn = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
            Objects.requireNonNull(observeOn, "observer is null");
            try {
                scheduled.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOn, onSubscribe));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                // A non-fatal failure is rethrown as a NullPointerException with the original
                // error as its cause; the outer catch lets NullPointerException through unchanged.
                FatalErrors.throwIfFatal(e);
                Throwable failure = new NullPointerException("subscribeActual failed");
                failure.initCause(e);
                throw failure;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
        observers.put(appHost.name, observer);
    }
}
