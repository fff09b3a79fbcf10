/*
 * Dialog button listener that does nothing, so a click only closes the dialog; SplashActivity uses
 * it for its Retry button.
 */
package com.talvaren.presentation.activity;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No Action Required
    }
}
