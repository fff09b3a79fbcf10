package navigation;

import android.view.View;

import com.talvaren.presentation.activity.HomeActivity;

/**
 * The order menu's pickup row: closes the menu and opens the live order site.
 */
public final class OrderPickupListener implements View.OnClickListener {
    public final HomeActivity activity;

    public OrderPickupListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, as in the other order rows, then the live order site opens.
        activity.menuDialog.dismiss();
        HomeActivity.openLiveOrder(activity);
    }
}
