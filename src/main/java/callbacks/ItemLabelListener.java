/*
 * Callback that receives one AuthProvider item together with a String label.
 */
package callbacks;

import member.AuthProvider;

public interface ItemLabelListener {
    void onItemLabel(AuthProvider item, String label);
}
