package config;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The screens the loyalty components open in the app that hosts them; the application supplies
 * it as RemoteConfig.navigator.
 */
public interface AppNavigator {
    void openAuthGateway(Context from);

    void openAuthGatewayFromFragment(Fragment fragment);

    void openSalesHistory(Fragment fragment);

    void onOptionalNavigation();

    /**
     * Only this variant takes an options Bundle; openBrowserFromFragment passes the URL alone.
     */
    void openBrowser(Context from, String url, Bundle options);

    void openBrowserFromFragment(Fragment fragment, String url);
}
