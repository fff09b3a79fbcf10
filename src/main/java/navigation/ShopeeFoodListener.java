package navigation;

import android.view.View;

import com.obtevia.loyalty2.browser.BrowserActivity;
import com.talvaren.presentation.activity.HomeActivity;

/**
 * The order menu's ShopeeFood row: closes the menu and opens ShopeeFood's ordering page in the
 * in-app browser.
 */
public final class ShopeeFoodListener implements View.OnClickListener {
    public final HomeActivity activity;

    public ShopeeFoodListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed first so it is not still showing when the user comes back.
        activity.menuDialog.dismiss();
        BrowserActivity.start(activity, "https://shopeefood.example/talvaren", null, null);
    }
}
