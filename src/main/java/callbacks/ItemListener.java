/*
 * Single-method callback handing implementers the AuthProvider passed to onItemSelected.
 */
package callbacks;

import member.AuthProvider;

public interface ItemListener {
    void onItemSelected(AuthProvider item);
}
