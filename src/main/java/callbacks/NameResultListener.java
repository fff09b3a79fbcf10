/*
 * Two-method callback that delivers either a name String or a LoginResult to implementers.
 */
package callbacks;

import member.LoginResult;

public interface NameResultListener {
    void onName(String name);
    void onResult(LoginResult result);
}
