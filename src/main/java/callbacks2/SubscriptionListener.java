/*
 * Declares callbacks that receive an AuthToken, a Throwable, and a finish signal.
 */
package callbacks2;

import member.AuthToken;

public interface SubscriptionListener {

    void onSubscribe(final AuthToken token);

    void showError(final Throwable t);

    void onFinish();
}
