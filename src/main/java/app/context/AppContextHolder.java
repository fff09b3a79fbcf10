/*
 * Keeps one process-wide Android Context in a public static field.
 */
package app.context;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
}
