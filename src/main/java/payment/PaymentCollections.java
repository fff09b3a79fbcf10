/*
 * Static helpers alongside a settable MembershipCollection provider: callers install one through
 * setProvider and then read the public provider field. The other statics test whether a Uri
 * belongs to the media content provider, log through java.util.logging at INFO or WARNING, and
 * check MotionEvent source bits. The one instance method returns wall-clock milliseconds.
 */
package payment;

import android.net.Uri;
import android.view.MotionEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the shared membership collection. Three shared instances are created when the class loads.
 */
public final class PaymentCollections {
    public static final PaymentCollections instance1 = new PaymentCollections();
    public static final PaymentCollections instance2 = new PaymentCollections();
    public static String[] separators = {". ", " ."};
    public static int counter = 0;
    public static final PaymentCollections instance3 = new PaymentCollections();
    /**
     * Null until setProvider is called; it is written under the class lock but read directly.
     */
    public static MembershipCollection provider;

    public static boolean isMediaStoreUri(Uri uri) {
        // A null uri gives false; otherwise both the content scheme and the media authority must
        // match exactly.
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static void logMessage(int priority, String loggerName, String message) {
        Logger logger = Logger.getLogger(loggerName);
        // Only priority 4 logs at INFO; every other value, for example 3 or 6, logs at WARNING.
        if (priority != 4) {
            logger.log(Level.WARNING, message);
        } else {
            logger.log(Level.INFO, message);
        }
    }

    public static synchronized void setProvider(MembershipCollection p) {
        provider = p;
    }

    public static boolean hasSource(MotionEvent event, int source) {
        // True only when every bit of source is set in the event's source; for example, source 0x3
        // needs both 0x1 and 0x2.
        return (event.getSource() & source) == source;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
