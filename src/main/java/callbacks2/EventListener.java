/*
 * Declares three callbacks: a start signal, a Throwable, and a UserAccount.UserProfile event.
 */
package callbacks2;

import member.UserAccount;

public interface EventListener {

    void onStart2();

    void onError2(final Throwable throwable);

    void onEvent(final UserAccount.UserProfile profile);
}
