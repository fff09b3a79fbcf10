/*
 * Provider with a single case that returns the holder's PhoneChallengeFragment Source.
 */
package app.perf.di;

import deferred.Source;

import injection.Provider;

import java.util.Objects;

import phonechallenge.PhoneChallengeFragment;

public final class SingleProviderFactory implements Provider {
    public final ProviderHolder dependencies;

    public SingleProviderFactory(ProviderHolder dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public final Object get() {
        Source<PhoneChallengeFragment> configProvider = this.dependencies.configProvider;
        // A null source fails here with a NullPointerException rather than being returned.
        Objects.requireNonNull(configProvider, "Cannot return null from a non-@Nullable @Provides method");
        return configProvider;
    }
}
