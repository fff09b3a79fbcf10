package base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.session.EventBus;
import app.session.LoginSuccessEvent;

/**
 * Base of the app's activities: the signed-in session and the action bar set-up.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The saved session, or null when signed out.
     */
    public LoginSuccessEvent getSession() {
        // Read from the shared EventBus on every call, so all screens see the same session.
        return EventBus.getInstance().session;
    }

    public boolean isLoggedIn() {
        return getSession() != null;
    }

    /**
     * Shows the activity's title on the window's action bar.
     */
    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // An activity without an action bar gets nothing set.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getTitle());
        }
    }
}
