/*
 * Provider that returns one of two dependencies held by a ProviderHolder. A switchId of 0 returns
 * the Client, and any other value returns the StampCardFragment Source; a null value throws
 * instead of being returned.
 */
package app.perf.di;

import deferred.Source;

import injection.Provider;

import java.util.Objects;

import remote.Client;

import stampcard.StampCardFragment;

public final class DependencyFactory implements Provider {
    public final ProviderHolder dependencies;
    public final int switchId;

    public DependencyFactory(ProviderHolder dependencies, int switchId) {
        this.switchId = switchId;
        this.dependencies = dependencies;
    }

    @Override
    public final Object get() {
        // Only 0 is matched explicitly, so every other switchId, negatives included, selects the
        // session source.
        switch (switchId) {
            case 0: {
                Client client = this.dependencies.client;
                // requireNonNull throws a NullPointerException with this message when the holder
                // field is null.
                Objects.requireNonNull(client, "Cannot return null from a non-@Nullable @Provides method");
                return client;
            }
            default: {
                Source<StampCardFragment> sessionProvider = this.dependencies.sessionProvider;
                Objects.requireNonNull(sessionProvider, "Cannot return null from a non-@Nullable @Provides method");
                return sessionProvider;
            }
        }
    }
}
