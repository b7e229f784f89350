/*
 * Supplies a Volley RequestQueue built on the application's context.
 */
package com.fenbevan.etvnetandroidapp.dagger.modules;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ApplicationModule {
    private final Context context;

    public ApplicationModule(Application application) {

        // Keeps only the application context, not the passed Application object.
        this.context = application.getApplicationContext();
    }

    RequestQueue newRequestQueue() {
        return Volley.newRequestQueue(context);
    }
}
