/*
 * Callback that receives field, value and label Strings together with a ContactBundle.
 */
package callbacks;

import member.ContactBundle;

public interface RequestListener {
    void onRequest(String field, String value, String label, ContactBundle bundle);
}
