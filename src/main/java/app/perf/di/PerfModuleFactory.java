/*
 * Provider that returns a shared singleton chosen by switchId: Config.getInstance() for 0 and
 * RemoteConfigManager.getInstance() for any other value. Each result is null-checked before it is
 * returned; the holder is stored but not read.
 */
package app.perf.di;

import com.google.firebase.perf.config.RemoteConfigManager;

import config.Config;

import injection.Provider;

import java.util.Objects;

public final class PerfModuleFactory implements Provider {
    public final ProviderHolder dependencies;
    public final int switchId;

    public PerfModuleFactory(ProviderHolder dependencies, int switchId) {
        this.switchId = switchId;
        this.dependencies = dependencies;
    }

    @Override
    public final Object get() {
        // The instance is fetched at each get call rather than held by this object.
        switch (switchId) {
            case 0: {
                Config instance = Config.getInstance();
                Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method");
                return instance;
            }
            default: {
                RemoteConfigManager instance = RemoteConfigManager.getInstance();
                Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method");
                return instance;
            }
        }
    }
}
