/*
 * Immutable holder for the dependencies that the factory providers in this package return: the
 * App, the Client, and two deferred Sources.
 */
package app.perf.di;

import deferred.Source;

import phonechallenge.PhoneChallengeFragment;

import platform.App;

import remote.Client;

import stampcard.StampCardFragment;

public final class ProviderHolder {
    public final App app;
    public final Client client;
    public final Source<PhoneChallengeFragment> configProvider;
    public final Source<StampCardFragment> sessionProvider;

    /**
     * Constructor parameters map by position, not by name: the third argument becomes
     * configProvider and the fourth becomes sessionProvider.
     */
    public ProviderHolder(App provideAppModule, Client net, Source<PhoneChallengeFragment> provideRemoteConfigManager, Source<StampCardFragment> provideSessionManager) {
        this.app = provideAppModule;
        this.client = net;
        this.configProvider = provideRemoteConfigManager;
        this.sessionProvider = provideSessionManager;
    }
}
