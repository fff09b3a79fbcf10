package app.perf;

import core.AppRegistry;
import monitor.StateMonitor;
import settings.SessionConfig;

public final class PerfInitializer implements StateMonitor.StartupCallback {

    // Fetching the component from the registry makes sure it is created at startup.
    @Override
    public final void onStartup() {
        // Reading this static field forces PerfSession's class initialization before the registry
        // lookup below.
        SessionConfig sessionConfig = PerfSession.sessionConfig;
        PerfSession perfSession = AppRegistry.get().find(PerfSession.class);
    }
}
