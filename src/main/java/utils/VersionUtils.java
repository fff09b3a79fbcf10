package utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version code, compared with the app-control answer's version limits.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    public static long getVersionCode(Context context) {
        try {
            // getLongVersionCode needs API 28 or later.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives 0, which is below any real version code.
            return 0L;
        }
    }
}
