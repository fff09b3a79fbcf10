/*
 * onClick ignores the dialog and button and hands the stored HomeActivity to the navigator the
 * application supplied as RemoteConfig.navigator.
 */
package home;

import android.content.DialogInterface;

import app.component.RemoteConfig;
import com.talvaren.presentation.activity.HomeActivity;

/**
 * Opens the sign-in screens from a home dialog.
 */
public final class SignInClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public SignInClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RemoteConfig.navigator.openAuthGateway(activity);
    }
}
