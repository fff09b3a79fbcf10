package app.component;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.m_2;

/**
 * Component lifecycle and app event hooks. RemoteConfig.noOpCallbacks leaves every method empty.
 */
public interface ComponentCallbacks {
  void onContextAttached(Context context);

  void onReady();

  void onFragmentPreAttached(m_2 fragmentManager);

  void onFragmentDestroyed(m_2 fragmentManager);

  void onFragmentEvent(m_2 fragmentManager, String event);

  void onAppEvent(Context context, String action, Bundle extras);
}
