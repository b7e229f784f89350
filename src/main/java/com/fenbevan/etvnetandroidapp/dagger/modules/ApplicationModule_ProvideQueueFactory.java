/*
 * Adapts ApplicationModule.newRequestQueue to the Provider interface so that the component can
 * wrap it in a caching provider. A call goes from get() to createRequestQueue() to the static
 * provideRequestQueue, which asks the module for a queue.
 */
package com.fenbevan.etvnetandroidapp.dagger.modules;

import com.android.volley.RequestQueue;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideQueueFactory implements Provider<RequestQueue> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideQueueFactory(ApplicationModule module) {
        this.module = module;
    }

    /**
     * No caching here: every call yields a new queue from the module, and the caching comes from
     * the DoubleCheck wrapper in DaggerApplicationComponent.
     */
    @Override
    public RequestQueue get() {
        return createRequestQueue();
    }

    public RequestQueue createRequestQueue() {
        return provideRequestQueue(module);
    }

    public static ApplicationModule_ProvideQueueFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideQueueFactory(module);
    }

    public static RequestQueue provideRequestQueue(ApplicationModule instance) {
        // If the module returns null, this throws a NullPointerException carrying this message
        // instead of returning null.
        return Preconditions.checkNotNull(instance.newRequestQueue(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
