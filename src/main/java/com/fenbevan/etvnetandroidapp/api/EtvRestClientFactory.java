package com.fenbevan.etvnetandroidapp.api;

import c.a.a.o;

import e.a.a;

public final class EtvRestClientFactory implements a<EtvRestClient> {
    private final a<o> requestQueueProvider;

    public EtvRestClientFactory(a<o> requestQueueProvider) {
        this.requestQueueProvider = requestQueueProvider;
    }

    /**
     * Each call builds a new EtvRestClient and asks the provider for a request queue again. No
     * client is cached.
     */
    @Override
    public EtvRestClient get() {
        return createClient();
    }

    public EtvRestClient createClient() {
        return newClient(requestQueueProvider.get());
    }

    public static EtvRestClientFactory create(a<o> requestQueueProvider) {
        return new EtvRestClientFactory(requestQueueProvider);
    }

    /**
     * Builds a client on the given queue directly, without going through a provider.
     */
    public static EtvRestClient newClient(o requestQueue) {
        return new EtvRestClient(requestQueue);
    }
}
