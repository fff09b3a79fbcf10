/*
 * A contract for a source that registers user-profile listeners and can be reset, started and
 * stopped.
 */
package app.events;

import member.UserAccount;

public interface EventSource {
    void addListener(UserAccount.UserProfile profile);

    void removeListener(UserAccount.UserProfile profile);

    void reset();

    void start();

    void stop();
}
