package com.fenbevan.etvnetandroidapp.db.c;

import android.app.Application;

import com.fenbevan.etvnetandroidapp.db.EtvDatabase;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

/**
 * This class holds no fields, so constructing it keeps nothing for later use.
 */
public class PlayerMessageRepository {

    public PlayerMessageRepository(Application application) {
        EtvDatabase database = EtvDatabase.getInstance(application);
        // The DAO and the user key are requested but not kept.
        database.playerMessageDao();
        AppUtils.getUserKey();
    }
}
