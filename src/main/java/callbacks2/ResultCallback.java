/*
 * Declares onResult, which passes a UserAccount together with a ResultHolder.
 */
package callbacks2;

import member.ResultHolder;
import member.UserAccount;

public interface ResultCallback {

    void onResult(final UserAccount account, ResultHolder result);
}
