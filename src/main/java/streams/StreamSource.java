package streams;

import reactive.LegacySubscriber;

/**
 * A source of many values with back-pressure, heard by a LegacySubscriber.
 */
public interface StreamSource<T> {
    /**
     * Values flow only as far as the subscriber requests them.
     */
    void subscribe(LegacySubscriber<? super T> subscriber);
}
