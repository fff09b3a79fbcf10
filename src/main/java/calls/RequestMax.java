package calls;

import app.functional.Consumer;
import streams.StreamSubscription;

/**
 * Asks for an unbounded number of values as soon as the subscription arrives.
 */
public enum RequestMax implements Consumer<StreamSubscription> {
    INSTANCE;

    @Override
    public void accept(StreamSubscription subscription) {
        // Long.MAX_VALUE counts as unbounded; SubscriptionHelper.add and produced never change it.
        subscription.request(Long.MAX_VALUE);
    }
}
