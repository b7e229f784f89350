/*
 * Provider that builds a new EtvRestClient on each get call, asking the injected provider for a
 * RequestQueue each time.
 */
package com.fenbevan.etvnetandroidapp.api;

import com.android.volley.RequestQueue;

import javax.inject.Provider;

public final class EtvRestClientFactory implements Provider<EtvRestClient> {
    private final Provider<RequestQueue> requestQueueProvider;

    public EtvRestClientFactory(Provider<RequestQueue> requestQueueProvider) {
        this.requestQueueProvider = requestQueueProvider;
    }

    @Override
    public EtvRestClient get() {
        return createClient();
    }

    public EtvRestClient createClient() {
        return newClient(requestQueueProvider.get());
    }

    public static EtvRestClientFactory create(Provider<RequestQueue> requestQueueProvider) {
        return new EtvRestClientFactory(requestQueueProvider);
    }

    /**
     * Static route that skips the provider when a RequestQueue is already at hand.
     */
    public static EtvRestClient newClient(RequestQueue requestQueue) {
        return new EtvRestClient(requestQueue);
    }
}
