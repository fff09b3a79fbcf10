/*
 * Discards both the Long result of the insert and any error, and serves only as a disposable
 * subscriber.
 */
package com.talvaren.notification.service;

import rxobservers.DisposableSingleObserver;


public final class NotificationObserver extends DisposableSingleObserver<Long> {
    @Override
    public final void onNext(Long aLong) {}
    @Override
    public final void onError(Throwable e) {}
}
