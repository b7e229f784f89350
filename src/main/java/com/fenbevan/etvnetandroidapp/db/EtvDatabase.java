package com.fenbevan.etvnetandroidapp.db;

import android.content.Context;

import android.arch.persistence.room.RoomDatabase;

import com.fenbevan.etvnetandroidapp.db.dao.PlayerMessageDao;
import com.fenbevan.etvnetandroidapp.db.dao.SearchHistoryDao;

/**
 * The Database class object, that extends from the Room {@link android.arch.persistence.room.RoomDatabase}.
 */
public abstract class EtvDatabase extends RoomDatabase {

    /*
     * Expose abstract methods so that the Room compiler
     * can generate code that implements this class.
     */

    /**
     * The player messaging dao object.
     *
     * @return {@link PlayerMessageDao} object.
     */
    public abstract PlayerMessageDao playerMessageDao();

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
                instance = android.arch.persistence.room.Room.databaseBuilder(context.getApplicationContext(),
                        EtvDatabase.class, "etv_database")
                        .fallbackToDestructiveMigration()
                        .addMigrations(EtvDatabase.migration)
                        .build();
            }
            return instance;
        }
    }

    /**
     * Database migration classes.
     */
    private static final android.arch.persistence.room.migration.Migration migration = new Migration2To3(2, 3);
}
