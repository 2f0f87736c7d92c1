// Stand-in for DBFlow: opens the app's one SQLite database; init must run before any model is used.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class FlowManager {

    static final String DATABASE_NAME = "AppDatabase.db";

    private static Context context;

    private static SQLiteDatabase database;

    public static synchronized void init(Context context) {
        database = null;
        FlowManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            if (context == null) {
                throw new IllegalStateException("FlowManager.init(Context) has not been called");
            }
            // Unlike DBFlow, whose databases and their names come from @Database classes, this
            // stub opens one fixed file the first time it is used.
            database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
