/*
 * StreamSubscriber whose onSubscribe is redeclared to take a StreamSubscription.
 */
package reactive;

import streams.StreamSubscriber;
import streams.StreamSubscription;

public interface LegacySubscriber<T> extends StreamSubscriber<T> {

    @Override
    void onSubscribe(StreamSubscription subscription);


}
