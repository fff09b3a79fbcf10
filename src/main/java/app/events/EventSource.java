package app.events;

import member.Membership;

/**
 * Listeners are added and removed per user account.
 */
public interface EventSource {
    void addListener(Membership.UserAccount userAccount);

    void removeListener(Membership.UserAccount userAccount);

    void reset();

    void start();

    void stop();
}
