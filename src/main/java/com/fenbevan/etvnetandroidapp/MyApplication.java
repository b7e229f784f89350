/*
 * Prepares process-wide services when the app starts. It keeps a static application Context,
 * builds the Dagger ApplicationComponent, initializes Joda-Time for Android and starts Bugsnag
 * crash reporting. Both getters only return what onCreate stored, so each returns null until
 * onCreate has run.
 */
package com.fenbevan.etvnetandroidapp;

import android.app.Application;
import android.content.Context;

import com.bugsnag.android.Bugsnag;
import com.fenbevan.etvnetandroidapp.dagger.components.ApplicationComponent;
import com.fenbevan.etvnetandroidapp.dagger.components.DaggerApplicationComponent;
import com.fenbevan.etvnetandroidapp.dagger.modules.ApplicationModule;

import net.danlew.android.joda.JodaTimeAndroid;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class MyApplication extends Application {
    /**
     * Static so that code without a Context of its own can reach one through getAppContext. It is
     * set in onCreate.
     */
    private static Context appContext;
    private static transient boolean[] $jacocoData;
    private ApplicationComponent appComponent;

    public MyApplication() {
        boolean[] zArr = $jacocoInit();
        zArr[0] = true;
    }

    @Override
    public void onCreate() {
        boolean[] zArr = $jacocoInit();
        super.onCreate();
        zArr[1] = true;
        // Stored before initComponent, so anything built later in onCreate can already read
        // getAppContext.
        appContext = getApplicationContext();
        zArr[2] = true;
        initComponent();
        zArr[3] = true;
        JodaTimeAndroid.init(this);
        zArr[4] = true;
        Bugsnag.init(this);
        // The manifest names the crash-report endpoints; etvnet.crash.url points them elsewhere.
        String crashUrl = System.getProperty("etvnet.crash.url");
        // Both endpoints are replaced only when the property is set. The value is used as a plain
        // prefix, so "X/" gives "X/notify" and "X/sessions", while a value without a trailing
        // slash is joined with no separator.
        if (crashUrl != null) {
            Bugsnag.getClient().getConfig().setEndpoints(crashUrl + "notify", crashUrl + "sessions");
        }
        zArr[5] = true;
    }

    private void initComponent() {
        boolean[] zArr = $jacocoInit();
        // ApplicationModule receives this Application instance. build() then produces the single
        // component that getAppComponent returns.
        DaggerApplicationComponent.Builder builder = DaggerApplicationComponent.builder();
        ApplicationModule applicationModule = new ApplicationModule(this);
        zArr[6] = true;
        builder.applicationModule(applicationModule);
        zArr[7] = true;
        this.appComponent = builder.build();
        zArr[8] = true;
    }

    public ApplicationComponent getAppComponent() {
        boolean[] zArr = $jacocoInit();
        ApplicationComponent applicationComponent = this.appComponent;
        zArr[9] = true;
        return applicationComponent;
    }

    public static Context getAppContext() {
        boolean[] zArr = $jacocoInit();
        Context context = appContext;
        zArr[10] = true;
        return context;
    }

    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr == null) {
            zArr = Offline.getProbes(4177416714153019219L, "com/fenbevan/etvnetandroidapp/MyApplication", 11);
            $jacocoData = zArr;
        }
        return zArr;
    }
}
