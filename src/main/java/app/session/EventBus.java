/*
 * Keeps the logged-in session in private shared preferences as Gson JSON under one key and mirrors
 * it in memory. The constructor reads the stored value at once. saveSession drops invalid
 * sessions, writes synchronously, then rereads the stored value, and posts a notification to the
 * listeners on the main thread when the username differs from before. Clearing is saving null.
 * getInstance only returns the static instance field and throws while it is unset.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class EventBus {

    public static EventBus instance;
    public final Gson gson = new Gson();
    public final SharedPreferences preferences;
    public LoginSuccessEvent session;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ArrayList<CacheListener> listeners = new ArrayList<>();

    public static synchronized EventBus getInstance() {
        EventBus instance = EventBus.instance;
        if (instance == null) {
            throw new IllegalStateException("Uninitialized component");
        }
        return instance;
    }

    public EventBus(Context context) {
        preferences = context.getSharedPreferences(
                "com.obtevia.loyalty.session",
                Context.MODE_PRIVATE
        );
        loadSession();
    }

    public final synchronized void loadSession() {
        // A missing key yields null, and Gson returns null for null input, so session becomes null
        // without reaching the catch.
        String json = preferences.getString("ct_u", null);
        try {
            Type type = new SessionTypeToken().getType();
            session = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            // Unreadable stored JSON counts as no session rather than failing construction.
            session = null;
        }
    }

    public final synchronized boolean saveSession(LoginSuccessEvent session) {
        String oldUsername = null;
        String newUsername = null;
        if (this.session != null) {
            oldUsername = this.session.getUsername();
        }
        // An invalid or expired session is replaced by null, so it is stored as JSON null and
        // reads back as no session.
        if (session != null && !session.isValid()) {
            Log.w("wb_l_sm", "set: Invalid user session or expired");
            session = null;
        }
        boolean changed = preferences.edit()
                .putString("ct_u", gson.toJson(session))
                .commit();
        // On success the in-memory copy is rebuilt from the stored JSON, so it matches what was
        // persisted; on failure the given value is kept in memory only.
        if (changed) {
            loadSession();
        } else {
            this.session = session;
        }
        if (this.session != null) {
            newUsername = this.session.getUsername();
        }
        // Notify listeners if relevant values have changed
        if ((oldUsername != null && !oldUsername.equals(newUsername))
                || (newUsername != null && !newUsername.equals(oldUsername))) {
            // Fires only on a username change, e.g. "alice" to null, null to "bob" or "alice" to
            // "bob"; a new token for the same user notifies nobody. Listeners run later on the
            // main thread, outside this lock.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (CacheListener listener : listeners) {
                        listener.onSessionChanged();
                    }
                }
            });
        }
        return changed;
    }

    public final synchronized boolean clearSession() {
        return saveSession(null);
    }

    /**
     * Not synchronized; the list is read on the main thread when posted notifications run.
     */
    public final void addListener(CacheListener listener) {
        listeners.add(listener);
    }
}
