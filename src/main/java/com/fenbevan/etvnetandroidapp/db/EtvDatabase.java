package com.fenbevan.etvnetandroidapp.db;

import android.content.Context;

import b.a.b.b.e_2;

import com.fenbevan.etvnetandroidapp.db.dao.BaseDao;
import com.fenbevan.etvnetandroidapp.db.dao.SearchHistoryDao;

/**
 * The Database class object, that extends from the Room {@link b.a.b.b.e_2}.
 */
public abstract class EtvDatabase extends e_2 {

    /*
     * Expose abstract methods so that the Room compiler
     * can generate code that implements this class.
     */

    /**
     * The player messaging dao object.
     *
     * @return {@link BaseDao} object.
     */
    public abstract BaseDao playerMessageDao();

    /**
     * The search history dao object.
     *
     * @return {@link SearchHistoryDao} object.
     */
    public abstract SearchHistoryDao searchHistoryDao();

    private static volatile EtvDatabase instance;

    public static EtvDatabase getInstance(Context context) {
        // Every call takes the class lock, even after creation, so all callers share one instance.
        synchronized (EtvDatabase.class) { // Only one thread at a time may create the instance
            if (instance == null) {
                // The application context keeps the shared instance from holding a shorter-lived
                // context. The only migration registered covers version 2 to 3.
                instance = b.a.b.b.d_2.a(context.getApplicationContext(),
                        EtvDatabase.class, "etv_database")
                        .c()
                        .a(EtvDatabase.migration)
                        .b();
            }
            return instance;
        }
    }

    /**
     * Database migration classes.
     */
    private static final b.a.b.b.j.a migration = new Migration2To3(2, 3);
}
