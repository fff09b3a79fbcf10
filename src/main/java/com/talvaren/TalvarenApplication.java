/*
 * Builds the process-wide state when the app starts and stores it in static holders that other
 * code reads. The application context, app provider and a single event bus are set first. A fixed,
 * read-only defaults map is then published; it holds registration field rules, the password
 * pattern, the sales grouping and the swipe-to-refresh flags. One HTTP client backs both the
 * shared loyalty API and a Retrofit service, which feeds a transaction cache, then a membership
 * provider, then the app control manager. Last, a navigator is registered that turns navigation
 * requests into activity launches.
 */
package com.talvaren;

import app.component.RemoteConfig;
import app.context.AppContextHolder;
import app.loyalty.Grouping;
import app.session.EventBus;
import provider.MembershipCollectionProvider;
import settings.BrowserConfig;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import api.ApiService;

import app.update.AppControlManager;

import member.AuthProvider;


import com.talvaren.presentation.activity.MbAuthGatewayActivity;
import com.obtevia.loyalty2.browser.BrowserActivity;
import com.obtevia.loyalty2.sales.presentation.activity.SalesHistoryActivity;

import config.AppNavigator;


import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;


import provider.AppProvider;


import loyalty.ApiClient;
import loyalty.cache.TransactionCache;

import okhttp3.OkHttpClient;


public class TalvarenApplication extends Application {

  @Override
  public final void onCreate() {
    super.onCreate();

    final AppProvider appProvider = new AppProvider();
    // A second initialization is only allowed while re-initialization is enabled
    if (RemoteConfig.context != null && !RemoteConfig.allowReinit) {
      throw new IllegalStateException("Component already initialized");
    }
    RemoteConfig.context = getApplicationContext();
    AppContextHolder.appContext = getApplicationContext();
    RemoteConfig.appProvider = appProvider;
    getSharedPreferences("com.obtevia.loyalty.common.cfg", 0);
    // The null check and the assignment share the class lock, so callers that take the same lock
    // never build a second bus, and an existing bus is kept.
    synchronized (EventBus.class) {
      if (EventBus.instance == null) {
        Context applicationContext = getApplicationContext();
        EventBus.instance = new EventBus(applicationContext);
      }
    }
    RemoteConfig.allowReinit = false;

    // Each key maps to a value of its own type, such as an AuthProvider array, a Boolean, a
    // String, a compiled Pattern or a Grouping, so readers must cast each value to the type stored
    // for its key.
    final Map<String, Object> vals = new HashMap<>();
    vals.put(":loyalty:auth:authMethods", new AuthProvider[] {AuthProvider.XILNEX_PHONE, AuthProvider.GUEST});
    vals.put(":loyalty:auth:reg-firstName-compulsory", true);
    vals.put(":loyalty:auth:reg-lastName-compulsory", false);
    vals.put(":loyalty:auth:reg-email-compulsory", true);
    vals.put(":loyalty:auth:reg-gender-compulsory", true);
    vals.put(":loyalty:auth:reg-dob-compulsory", true);
    vals.put(":loyalty:auth:reg-ssn-compulsory", false);
    vals.put(":loyalty:auth:reg-contact-compulsory", false);
    vals.put(":loyalty:auth:reg-address-compulsory", false);
    vals.put(":loyalty:auth:reg-tnc-compulsory", false);
    vals.put(":loyalty:auth:reg-firstName-visible", true);
    vals.put(":loyalty:auth:reg-lastName-visible", false);
    vals.put(":loyalty:auth:reg-email-visible", true);
    vals.put(":loyalty:auth:reg-gender-visible", true);
    vals.put(":loyalty:auth:reg-dob-visible", true);
    vals.put(":loyalty:auth:reg-ssn-visible", false);
    vals.put(":loyalty:auth:reg-contact-visible", false);
    vals.put(":loyalty:auth:reg-address-visible", false);
    vals.put(":loyalty:auth:reg-tnc-visible", false);
    vals.put(":loyalty:auth:input-password-pattern-mismatch-message", "8 to 16 characters with at least 1 alphanumeric and 1 special characters");
    // The pattern needs at least one digit, at least one of the listed symbols and no whitespace,
    // over 8 to 16 characters; for example "abcd123!" matches, and "abcdefg!" fails because it has
    // no digit.
    vals.put(":loyalty:auth:input-pattern-password", Pattern.compile("^(?=.*[0-9])(?=.*[@#$%^&+=\\\\/!?:,().{}\\[\\]~\\-_])(?=\\S+$).{8,16}$"));
    vals.put(":loyalty:sales:history-grouping", Grouping.WITHOUT_GROUPING);
    vals.put(":loyalty:reward:rewardListingsSwipeToRefresh-enabled", true);
    vals.put(":loyalty:reward:catalogueListingsSwipeToRefresh-enabled", true);

    // Only the unmodifiable view is published, and vals stays local, so the defaults cannot change
    // once they are installed.
    final Map<String, Object> unmodifiableVals = Collections.unmodifiableMap(vals);

    RemoteConfig.defaults = unmodifiableVals;

    final AppControlManager.Sentinel appControlRefreshSentinel = new AppControlManager.Sentinel();

    long timestamp = TransactionCache.lastSavedMillis;

    // HTTP client with timeouts, header and logging interceptors; the loyalty API uses the same one
    OkHttpClient client = ApiClient.newHttpClient(this);
    ApiClient.init(client);

    Uri uri = new Uri.Builder().scheme("https").authority("app-version.loyalty-backend.example").build();
    // A trailing slash is appended so relative endpoint paths resolve under the host rather than
    // replacing its last segment. Runs and tests point it at this machine.
    String appControlUrl = System.getProperty("talvaren.appcontrol.url", uri + "/");
    // This service uses the same client passed to ApiClient.init, so both share its timeouts and
    // interceptors.
    ApiService apiService = ApiClient.newRetrofit(appControlUrl, client).create(ApiService.class);

    // The service is chained cache, then membership provider, then AppControlManager, so the
    // manager reaches the network only through the cache.
    final TransactionCache cache = new TransactionCache(apiService, appControlRefreshSentinel);

    final MembershipCollectionProvider membershipProvider = new MembershipCollectionProvider(cache, 8);

    AppControlManager.instance = new AppControlManager(getApplicationContext(), membershipProvider);

    RemoteConfig.navigator = new AppNavigator() {
      @Override
      public void openAuthGatewayFromFragment(Fragment context) {
        context.startActivity(new Intent(context.getContext(), MbAuthGatewayActivity.class));
      }

      @Override
      public void openSalesHistory(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getContext(), SalesHistoryActivity.class));
      }

      @Override
      public void openAuthGateway(Context from) {

        from.startActivity(new Intent(from, MbAuthGatewayActivity.class));
      }

      @Override
      public void onOptionalNavigation() {

      }

      @Override
      public void openBrowser(Context from, String url, Bundle options) {
        // The caller's bundle is turned into a BrowserConfig, and a null bundle passes null
        // options through.
        BrowserActivity.start(from, url, null, parseBrowserOptions(options));
      }

      @Override
      public void openBrowserFromFragment(Fragment fragment, String url) {
        // No bundle is available here, so parseBrowserOptions(null) always yields null options,
        // and the intent is built from the application context.
        fragment.startActivity(BrowserActivity.createIntent(TalvarenApplication.this, url, null, parseBrowserOptions(null)));
      }

      public final BrowserConfig parseBrowserOptions(Bundle options) {
        // Returning null, rather than an empty config, lets callers tell "no options given" apart
        // from "options given but empty".
        if (options == null) return null;
        final BrowserConfig options2 = new BrowserConfig();
        // Only this key is read, and if it is absent, eab keeps whatever value BrowserConfig was
        // constructed with.
        if (options.containsKey(".browser.eab")) options2.eab = options.getBoolean(".browser.eab");
        return options2;
      }
    };

  }
}
