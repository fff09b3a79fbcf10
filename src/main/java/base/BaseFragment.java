package base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.fragment.app.Fragment;

import app.session.EventBus;
import app.session.LoginSuccessEvent;

/**
 * Base of the app's fragments: the signed-in session and the network state.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The saved session, or null when signed out.
     */
    public LoginSuccessEvent getSession() {
        return EventBus.getInstance().session;
    }

    public boolean isLoggedIn() {
        return getSession() != null;
    }

    public boolean isConnected() {
        // requireContext throws when the fragment is detached, so call this only while attached.
        ConnectivityManager manager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Connected only when the active network has the internet capability; no manager or no
        // network counts as offline.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
