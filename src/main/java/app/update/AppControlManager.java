package app.update;

import ae.t_2;

import android.content.Context;

import appcontrol.CacheSource;
import loyalty.cache.TransactionCache;
import loyalty.cache.TransactionConverter;
import handler.NoopListener;
import provider.MembershipCollectionProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

/**
 * Process-wide singleton that starts app control checks and keeps the observer for each host key.
 */
public final class AppControlManager {

    public static AppControlManager instance = null;

    public final Context context;
    public final MembershipCollectionProvider client;

    /**
     * Keyed by host key, so a second subscribe with the same key replaces the earlier observer.
     */
    public final HashMap<String, ce.c_2> observers = new HashMap<>();

    public AppControlManager(Context context, MembershipCollectionProvider membershipCollectionProvider) {
        this.context = context;
        this.client = membershipCollectionProvider;
    }

    /**
     * Throws until instance has been assigned; this method never creates it.
     */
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

    public final void subscribe(AppControlHost appHost) {
        String packageName = context.getPackageName();
        // Casts the client cache to a transaction cache; any other cache type fails here with
        // ClassCastException.
        TransactionCache cache = (TransactionCache) (CacheSource) client.cache;
        Objects.requireNonNull(cache.store);
        AppControlResponse cachedResponse;
        ae.p_2 source;
        // A cached response is reused while it is still within the cache duration.
        if (cache.cachedResponse != null
                && new Date().getTime() - TransactionCache.lastUpdated <= TransactionCache.cacheDuration
                && (cachedResponse = cache.cachedResponse) != null) {
            source = ae.p_2.e(cachedResponse);
        } else {
            // On a cache miss or expiry the request goes through the converter, so the cache is
            // filled when a response arrives.
            ae.p_2 request = cache.api.getAppControl(packageName);
            TransactionConverter converter = new TransactionConverter(cache);
            Objects.requireNonNull(request);
            ne.f_2 withCaching = new ne.f_2<>(request, converter);
            NoopListener fallback = new NoopListener();
            source = new ne.k_2<>(withCaching, fallback);
        }
        // Work is scheduled off the caller thread; results are delivered through the main thread
        // scheduler below.
        t_2 scheduled = source.h(ve.a_2.c);
        ResultConsumer onSubscribe = new ResultConsumer(appHost);
        ae.o_2 mainThread = be.a_2.a();
        AppControlObserver observer = new AppControlObserver(appHost);
        Objects.requireNonNull(observer, "observer is null");
        try {
            ne.j_2.a_2 observeOn = new ne.j_2.a_2<>(observer, mainThread);
            Objects.requireNonNull(observeOn, "observer is null");
            try {
                // A NullPointerException passes through unchanged; any other failure is rethrown
                // as a NullPointerException with the original as its cause.
                scheduled.a(new ne.d_2.a_2<>(observeOn, onSubscribe));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                n3.j_2.t(e);
                Throwable failure = new NullPointerException("subscribeActual failed");
                failure.initCause(e);
                throw failure;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw android.support.v4.media.a_2.a(e, "subscribeActual failed", e);
        }
        // Stored only after the subscription call returns without throwing.
        observers.put(appHost.key, observer);
    }
}
