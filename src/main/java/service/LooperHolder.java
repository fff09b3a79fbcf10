/*
 * Records, at construction, the calling thread's Looper, which is null if the thread has none, and
 * whether the thread's name marks it as an IntentService worker.
 */
package service;

import android.os.Looper;

import app.realm.ThreadMarker;

public final class LooperHolder implements ThreadMarker {

  public final Looper looper;
  public final boolean isIntentService;

  public LooperHolder() {
    looper = Looper.myLooper();
    String name = Thread.currentThread().getName();
    isIntentService = (name != null) && (name.startsWith("IntentService["));
  }
}
