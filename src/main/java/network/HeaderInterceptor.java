/*
 * OkHttp interceptor that copies each outgoing request and adds client identification headers
 * before passing it on: a fresh random UUID per request, the package name, a platform, OS and
 * device string, the Android ID prefixed with and-, and, when the package can be looked up, its
 * version code plus install and update times. Headers are added rather than set, so a name already
 * on the request ends up with two values.
 */
package network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {

    public final Context context;

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    @SuppressLint("HardwareIds")
    @Override
    public Response intercept(Chain chain) throws IOException {
        final String pkg = context.getPackageName();

        final Request request = chain.request();
        final Request.Builder builder = request.newBuilder();

        // add session id, random UUID for each request
        builder.addHeader("x-wb-sid", UUID.randomUUID().toString());
        // add package name, application ID
        builder.addHeader("x-wb-pkg", pkg);
        // add client meta info, platform, OS version, model, brand, manufacturer
        builder.addHeader("x-wb-c", String.format("p=%s;osv=%s;model=%s;brand=%s;man=%s;",
                "android", Build.VERSION.SDK_INT, Build.MODEL, Build.BRAND, Build.MANUFACTURER));
        // add client ID, `and-` follow by Android ID
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        builder.addHeader("x-wb-cid", "and-" + androidId);

        // add package meta information, version code, first install time, last update time
        try {
            final PackageManager packageManager = context.getPackageManager();
            // If the package is not found, both package headers are skipped and the request still
            // goes ahead.
            final PackageInfo packageInfo = packageManager.getPackageInfo(pkg, 0);
            // getLongVersionCode exists only from API 28 (P); older devices use the int
            // versionCode field.
            final String versionCode = String.valueOf(
                    android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
                            ? packageInfo.getLongVersionCode()
                            : packageInfo.versionCode
            );
            builder.addHeader("x-wb-pkg-ver", versionCode);
            // Both times are written as epoch milliseconds, as plain numbers.
            builder.addHeader("x-wb-pkg-meta", String.format("fi=%s;lu=%s;", packageInfo.firstInstallTime, packageInfo.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return chain.proceed(builder.build());
    }
}
