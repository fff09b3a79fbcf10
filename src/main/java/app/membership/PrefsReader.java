/*
 * Reads three saved membership strings from one private SharedPreferences file. A missing key and
 * a stored empty string both become null, so callers see either null or a non-empty value.
 */
package app.membership;

import android.content.Context;
import android.text.TextUtils;

public final class PrefsReader {

    public static String getSavedCardNumber(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, and all three readers open the same file name.
        String string = context.getSharedPreferences("com.obtevia.loyalty2.membership.presentation", 0)
                .getString("sp.k.c.n", null);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return string;
    }

    public static String getSavedEmail(Context context) {
        String string = context.getSharedPreferences("com.obtevia.loyalty2.membership.presentation", 0)
                .getString("sp.k.e.a", null);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return string;
    }

    public static String getSavedName(Context context) {
        String string = context.getSharedPreferences("com.obtevia.loyalty2.membership.presentation", 0)
                .getString("sp.k.b.n", null);
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return string;
    }

}
