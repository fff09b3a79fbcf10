package app.component;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.m_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.di.AppComponent;
import app.lifecycle.LifecycleListener;
import app.state.StateListener;

public final class RemoteConfig {
  /**
   * volatile so a context set on one thread is seen on others. Null means not initialized.
   */
  public static volatile Context appContext;
  public static boolean enabled;
  public static AppComponent component;
  /**
   * Starts as an empty unmodifiable map, so lookups before any config is set return the default.
   */
  public static Map<String, Object> config = Collections.unmodifiableMap(Collections.emptyMap());
  public static final ArrayList eventListeners = new ArrayList<>();
  public static final ArrayList stateListeners = new ArrayList<>();
  public static ComponentCallbacks noOpCallbacks = new ComponentCallbacks() {
    @Override public void onContextAttached(Context context) {

    }

    @Override public void onReady() {

    }

    @Override public void onFragmentEvent(m_2 fragmentManager, String event) {

    }

    @Override public void onAppEvent(Context context, String action, Bundle extras) {

    }

    @Override public void onFragmentPreAttached(m_2 fragmentManager) {

    }

    @Override public void onFragmentDestroyed(m_2 fragmentManager) {

    }
  };
  public static FallbackHandler fallbackHandler = new FallbackHandler();

  public static Context getContext() {
    if (appContext == null) {
      throw new IllegalStateException("Component uninitialized. Call #init(...) to begin.");
    }
    return appContext;
  }

  /**
   * The cast is unchecked, so a wrong type fails with ClassCastException where the caller uses the
   * value. A key mapped to null returns null, not the default.
   */
  @SuppressWarnings("unchecked")
  public static <T> T getConfigOrDefault(String key, T defaultValue) {
    if (config.containsKey(key)) {
      return (T) config.get(key);
    }
    return defaultValue;
  }

  /**
   * Only appContext is checked, so this returns null when the context is set but component is not.
   */
  public static AppComponent getComponent() {
    if (appContext == null) {
      throw new IllegalStateException("Component uninitialized. Call #init(...) to begin.");
    }
    return component;
  }

  /**
   * Every element must be a LifecycleListener. The action and object are not forwarded.
   */
  public synchronized static void dispatchEvent(String action, Object object) {
    for (Object eventListener : eventListeners) {
      ((LifecycleListener) eventListener).onEvent();
    }
  }

  /**
   * Every element must be a StateListener. The action and state are not forwarded.
   */
  public synchronized static void dispatchStateChange(String action, String state) {
    for (Object eventListener : stateListeners) {
      ((StateListener) eventListener).onStateChanged();
    }
  }

  public static final class FallbackHandler {
  }
}
