package navigation;

import android.view.View;

import com.obtevia.loyalty2.browser.BrowserActivity;
import com.talvaren.presentation.activity.HomeActivity;

/**
 * The order menu's GrabFood row: closes the menu and opens GrabFood's ordering page in the
 * in-app browser.
 */
public final class GrabFoodListener implements View.OnClickListener {
    public final HomeActivity activity;

    public GrabFoodListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed first so it is not still showing when the user comes back.
        activity.menuDialog.dismiss();
        BrowserActivity.start(activity, "https://food.grab.example/my/en/restaurant/talvaren-delivery/", null, null);
    }
}
