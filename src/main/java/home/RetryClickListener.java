package home;

import android.content.DialogInterface;

import com.talvaren.presentation.activity.HomeActivity;

/**
 * Asks again for the order session after a failed request.
 */
public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public RetryClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Retries through HomeActivity.openLiveOrder, whichever button was pressed.
        HomeActivity.openLiveOrder(activity);
    }
}
