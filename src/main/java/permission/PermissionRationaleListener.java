/*
 * Handles a click on the positive button of a rationale dialog by asking the system, through the
 * HomeActivity it holds, for the notification-posting permission.
 */
package permission;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.talvaren.presentation.activity.HomeActivity;

/**
 * The positive button of the notification-permission rationale: asks the system for the
 * permission.
 */
public final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    /**
     * Passed with the request so that the activity's permission result callback can tell this
     * request apart.
     */
    public static final int REQUEST_CODE = 1001;
    public final HomeActivity activity;

    public PermissionRationaleListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, REQUEST_CODE);
    }
}
