/*
 * Provider that returns the App held by the ProviderHolder for switchId 0, or the SessionManager
 * singleton for any other value, null-checking each before returning it.
 */
package app.perf.di;

import com.google.firebase.perf.session.SessionManager;

import injection.Provider;

import java.util.Objects;

import platform.App;

public final class SessionFactory implements Provider {
    public final ProviderHolder dependencies;
    public final int switchId;

    public SessionFactory(ProviderHolder dependencies, int switchId) {
        this.switchId = switchId;
        this.dependencies = dependencies;
    }

    @Override
    public final Object get() {
        // Each get call re-reads the holder field or singleton; nothing is cached in this object.
        switch (switchId) {
            case 0: {
                App app = this.dependencies.app;
                Objects.requireNonNull(app, "Cannot return null from a non-@Nullable @Provides method");
                return app;
            }
            default: {
                SessionManager instance = SessionManager.getInstance();
                Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method");
                return instance;
            }
        }
    }
}
