/*
 * A Provider that builds a PerfSession from seven injected providers. The constructor only stores
 * them; each get() call resolves all seven and passes the results, in a fixed order, to a new
 * PerfSession. The result is typed as Object, so callers must cast it.
 */
package app.perf;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import config.ConfigResolver;
import core.AppRegistry;
import deps.Factory;
import events.TransportEvent;
import inject.Provider;
import installations.Installations;
import transport.LogEvent;

public final class PerfComponentFactory implements Provider {

    public final Provider<AppRegistry> firebaseApp;
    public final Provider<Factory<TransportEvent>> transportFactory;
    public final Provider<Installations> installations;
    public final Provider<Factory<LogEvent>> logTransportFactory;
    public final Provider<RemoteConfigManager> remoteConfigManager;
    public final Provider<ConfigResolver> configResolver;
    public final Provider<SessionManager> sessionManager;

    /**
     * Nothing is resolved here; every provider is first called in get().
     */
    public PerfComponentFactory(
            Provider<AppRegistry> firebaseApp,
            Provider<Factory<TransportEvent>> transportFactory,
            Provider<Installations> installations,
            Provider<Factory<LogEvent>> logTransportFactory,
            Provider<RemoteConfigManager> remoteConfigManager,
            Provider<ConfigResolver> configResolver,
            Provider<SessionManager> sessionManager) {
        this.firebaseApp = firebaseApp;
        this.transportFactory = transportFactory;
        this.installations = installations;
        this.logTransportFactory = logTransportFactory;
        this.remoteConfigManager = remoteConfigManager;
        this.configResolver = configResolver;
        this.sessionManager = sessionManager;
    }

    @Override
    public final Object get() {
        // The argument order must match PerfSession's constructor: app, transport factory,
        // installations, log transport factory, remote config manager, config resolver, session
        // manager. A provider that throws stops the build before any session exists.
        return new PerfSession(
                firebaseApp.get(),
                transportFactory.get(),
                installations.get(),
                logTransportFactory.get(),
                remoteConfigManager.get(),
                configResolver.get(),
                sessionManager.get()
                );
    }
}
