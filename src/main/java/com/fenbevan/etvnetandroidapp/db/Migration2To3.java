package com.fenbevan.etvnetandroidapp.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;

/**
 * This migration class is used for the Room database versions 2 to 3.
 */
class Migration2To3 extends Migration {

    Migration2To3(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    // Adds the player_message table and its unique index.
    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // These statements must match the table and index that EtvDatabase_Impl creates and
        // validates, or opening after this migration throws IllegalStateException.
        database.execSQL("CREATE TABLE IF NOT EXISTS player_message " + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `username` TEXT NOT NULL, `code` TEXT NOT NULL, `message_type` TEXT NOT NULL, `message` TEXT NOT NULL, `display_limit` INTEGER NOT NULL)");
        database.execSQL("CREATE UNIQUE INDEX `index_player_message_username_code` ON player_message (`username`, `code`)");
    }
}
