/*
 * Holds process-wide static state for the component: the Context, an AppProvider, a navigator, a
 * map of default config values and two listener lists. getContext and getComponent throw until
 * context is set. getConfigOrDefault reads only the defaults map. The two dispatch methods walk
 * their listener lists under the class lock.
 */
package app.component;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.os.Bundle;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import config.AppNavigator;
import provider.AppProvider;
import app.lifecycle.LifecycleListener;
import app.state.StateListener;

public final class RemoteConfig {
  /**
   * Volatile so a context set on one thread is seen by getContext and getComponent on other
   * threads.
   */
  public static volatile Context context;
  public static boolean allowReinit;
  public static AppProvider appProvider;
  public static AppNavigator navigator;
  /**
   * Starts as an empty unmodifiable map, so every lookup falls back to the caller's default until
   * the field is replaced.
   */
  public static Map<String, Object> defaults = Collections.unmodifiableMap(Collections.emptyMap());
  public static final ArrayList eventListeners = new ArrayList<>();
  public static final ArrayList stateListeners = new ArrayList<>();
  /**
   * Each method has an empty body, so this can be passed wherever a ComponentCallbacks is required
   * but nothing should happen.
   */
  public static ComponentCallbacks noOpCallbacks = new ComponentCallbacks() {
    @Override public void onContextAttached(Context context) {

    }

    @Override public void onReady() {

    }

    @Override public void onFragmentEvent(Fragment fragmentManager, String event) {

    }

    @Override public void onAppEvent(Context context, String action, Bundle extras) {

    }

    @Override public void onFragmentPreAttached(Fragment fragmentManager) {

    }

    @Override public void onFragmentDestroyed(Fragment fragmentManager) {

    }
  };
  public static FallbackHandler fallbackHandler = new FallbackHandler();

  public static Context getContext() {
    if (context == null) {
      throw new IllegalStateException("Component uninitialized. Call #init(...) to begin.");
    }
    return context;
  }

  @SuppressWarnings("unchecked")
  public static <T> T getConfigOrDefault(String key, T defaultValue) {
    if (defaults.containsKey(key)) {
      return (T) defaults.get(key);
    }
    return defaultValue;
  }

  /**
   * Only context is checked, so this returns null when the context is set but appProvider is not.
   */
  public static AppProvider getComponent() {
    if (context == null) {
      throw new IllegalStateException("Component uninitialized. Call #init(...) to begin.");
    }
    return appProvider;
  }

  /**
   * Synchronized on the class, so this and dispatchStateChange never run at once. Every element
   * must be a LifecycleListener or the cast throws.
   */
  public synchronized static void dispatchEvent(String action, Object object) {
    for (Object eventListener : eventListeners) {
      ((LifecycleListener) eventListener).onEvent();
    }
  }

  public synchronized static void dispatchStateChange(String action, String state) {
    // Every element of stateListeners must be a StateListener or the cast throws.
    for (Object eventListener : stateListeners) {
      ((StateListener) eventListener).onStateChanged();
    }
  }

  public static final class FallbackHandler {
  }
}
