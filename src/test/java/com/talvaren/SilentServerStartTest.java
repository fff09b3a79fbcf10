/*
 * Starts the splash against a local socket that accepts connections but never reads or writes, so
 * every API and app-control call waits until its client timeout fails it. The test pumps the main
 * looper until the splash starts its next screen, and expects that screen to be the tutorial.
 */
package com.talvaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.component.RemoteConfig;
import app.session.EventBus;
import com.talvaren.presentation.activity.SplashActivity;
import com.talvaren.presentation.activity.TutorialScreenActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The start against servers that take the connection and never answer: the call timeout reaches
 * the splash, which moves on as its code says.
 */
@RunWith(RobolectricTestRunner.class)
public class SilentServerStartTest {
    static ServerSocket silent;

    @BeforeClass
    public static void startSilentServer() throws IOException {
        // Port 0 picks a free port. The accept loop keeps every connection open without answering,
        // and it ends when close() in @AfterClass makes accept() throw.
        silent = new ServerSocket(0);
        new Thread(() -> {
            try {
                while (true) silent.accept();
            } catch (IOException closed) {
            }
        }).start();
        // Both properties point at the same silent port, with the API URL under the api/ path.
        String url = "http://localhost:" + silent.getLocalPort() + "/";
        System.setProperty("talvaren.api.url", url + "api/");
        System.setProperty("talvaren.appcontrol.url", url);
    }

    @AfterClass
    public static void stopSilentServer() throws IOException {
        silent.close();
        System.clearProperty("talvaren.api.url");
        System.clearProperty("talvaren.appcontrol.url");
    }

    @After
    public void allowNextStart() {
        RemoteConfig.allowReinit = true;
        EventBus.instance = null;
    }

    @Test
    public void theSplashMovesOnWhenAppControlTimesOut() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Up to 200 rounds of 50 ms give the calls about ten seconds to time out. If nothing is
        // started, next stays null and the assertion below fails with a NullPointerException.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(TutorialScreenActivity.class.getName(), next.getComponent().getClassName());
    }
}
