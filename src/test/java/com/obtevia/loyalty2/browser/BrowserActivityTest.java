/*
 * Builds BrowserActivity intents through createIntent and start, then uses Robolectric's WebView
 * shadow to check which URL was loaded and with which extra headers, and whether the support
 * action bar is showing. A null config is expected to show the app bar, while a BrowserConfig with
 * eab set to false hides it. Starting from the application context is expected to add
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.obtevia.loyalty2.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import settings.BrowserConfig;

/**
 * The in-app browser: the page it loads, the headers it sends and its app bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserActivityTest {

    @Test
    public void loadsTheUrlWithTheGivenHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appid", "com.talvaren");
        headers.put("token", "abc123");
        Intent intent = BrowserActivity.createIntent(RuntimeEnvironment.getApplication(),
                "https://receipts.example/70001", headers, null);

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();

        assertEquals("https://receipts.example/70001", shadowOf(browser.webView).getLastLoadedUrl());
        // The header map is compared by equality, so every entry passed to createIntent must reach
        // the WebView's load call unchanged.
        assertEquals(headers, shadowOf(browser.webView).getLastAdditionalHttpHeaders());
        assertTrue(browser.getSupportActionBar().isShowing());
    }

    @Test
    public void aConfigWithoutTheAppBarHidesIt() {
        BrowserConfig config = new BrowserConfig();
        // eab is the only field changed from a default BrowserConfig, so this one field is what
        // hides the app bar in this case.
        config.eab = false;
        // Passing null headers must still let the page load.
        Intent intent = BrowserActivity.createIntent(RuntimeEnvironment.getApplication(),
                "https://order.storefront.example/#/5013/", null, config);

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();

        assertFalse(browser.getSupportActionBar().isShowing());
        assertEquals("https://order.storefront.example/#/5013/", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void startingFromTheApplicationOpensANewTask() {
        Application app = RuntimeEnvironment.getApplication();

        BrowserActivity.start(app, "https://restaurant.example/locations", null, null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://restaurant.example/locations", started.getStringExtra(BrowserActivity.EXTRA_URL));
        // An Application context has no task of its own, so an activity started from it needs this
        // flag. The bitwise check allows other flags to be set as well.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
