/*
 * Converts a Uri into a DeepLink, or null when the Uri does not match a known pattern. The scheme
 * must equal the app's deeplink_schema string, ignoring case. The host "news" with an id query
 * gives NEWS, and the host "rewards" gives REWARDS or REWARDS_CATALOGUES depending on the path and
 * query.
 */
package app.deeplink;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talvaren.R;

import java.util.HashMap;

public final class DeepLinkParser {
    public static DeepLink parse(final Context context, final Uri uri) {
        if (TextUtils.isEmpty(uri.getScheme())) {
            return null;
        }
        // The scheme comparison ignores case against the string resource.
        if (!uri.getScheme().equalsIgnoreCase(context.getString(R.string.deeplink_schema))) {
            return null;
        }
        if (uri.getHost() != null && uri.getHost().equalsIgnoreCase("news") && uri.getQueryParameterNames() != null) {
            // The parameter name matches "id" in any case but is always stored under the key "id";
            // for example news?ID=42 yields NEWS with {id=42}. A news Uri without an id falls
            // through and finally returns null.
            for (final String s2 : uri.getQueryParameterNames()) {
                if (s2.equalsIgnoreCase("id")) {
                    final HashMap <  String, String > hashMap = new HashMap <  String, String >();
                    hashMap.put("id", uri.getQueryParameter(s2));
                    return new DeepLink(DeepLink.Destination.NEWS, hashMap);
                }
            }
        }
        if (uri.getHost() != null && uri.getHost().equalsIgnoreCase("rewards")) {
            // A bare rewards Uri with no path and no query maps to REWARDS with no parameters, and
            // so does the path /active with no query.
            if ((uri.getPath() == null || uri.getPath().isEmpty()) && (uri.getQueryParameterNames() == null || uri.getQueryParameterNames().isEmpty())) {
                return new DeepLink(DeepLink.Destination.REWARDS, null);
            }
            if (uri.getPath().equalsIgnoreCase("/active") && (uri.getQueryParameterNames() == null || uri.getQueryParameterNames().isEmpty())) {
                return new DeepLink(DeepLink.Destination.REWARDS, null);
            }
            // For /catalogues, no query gives REWARDS_CATALOGUES without parameters, an id query
            // gives it with {id=value}, and a query lacking id falls through to null.
            if (uri.getPath().equalsIgnoreCase("/catalogues")) {
                if (uri.getQueryParameterNames() == null || uri.getQueryParameterNames().isEmpty()) {
                    return new DeepLink(DeepLink.Destination.REWARDS_CATALOGUES, null);
                }
                for (final String s3 : uri.getQueryParameterNames()) {
                    if (s3.equalsIgnoreCase("id")) {
                        final HashMap <  String, String > hashMap2 = new HashMap <  String, String >();
                        hashMap2.put("id", uri.getQueryParameter(s3));
                        return new DeepLink(DeepLink.Destination.REWARDS_CATALOGUES, hashMap2);
                    }
                }
            }
        }
        return null;
    }
}
