/*
 * Declares the callbacks a component receives: context attachment, readiness, fragment pre-attach,
 * destroy and named events, and app actions with Bundle extras.
 */
package app.component;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.os.Bundle;


public interface ComponentCallbacks {
  void onContextAttached(Context context);

  void onReady();

  void onFragmentPreAttached(Fragment fragmentManager);

  void onFragmentDestroyed(Fragment fragmentManager);

  void onFragmentEvent(Fragment fragmentManager, String event);

  void onAppEvent(Context context, String action, Bundle extras);
}
