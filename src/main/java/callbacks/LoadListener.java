/*
 * Two-method callback: onEntry gets a key with its profile, onFailed only the key.
 */
package callbacks;

import member.UserAccount;

public interface LoadListener {
    void onEntry(String key, UserAccount.UserProfile profile);
    void onFailed(String key);
}
