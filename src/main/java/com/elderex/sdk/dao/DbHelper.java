/*
 * Keeps two SQLite tables in one database file at schema version 1. One is a single-row table of
 * event limits, replaced on each save. The other is an append-only queue of log strings keyed by
 * an increasing id. Every method is synchronized on the helper, so calls from different threads do
 * not interleave. The queue is read oldest first and trimmed up to the last id read.
 */
package com.elderex.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elderex.sdk.counter.GlobalLimitsCounter;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's database: the application limits and the logs waiting to be posted.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE = "elderex_sdk.db";

    public DbHelper(Context context) {
        super(context, DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Has no key; saveGlobalLimits keeps it at one row by deleting before inserting.
        db.execSQL("CREATE TABLE global_limits (max_events INTEGER, max_events_period INTEGER, min_interval INTEGER)");
        // AUTOINCREMENT keeps ids rising and never reuses those of deleted rows, which deleteLogs
        // relies on when it deletes by id <= last.
        db.execSQL("CREATE TABLE logs (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
    }

    /**
     * Empty at version 1; raising the version passed to super without adding steps here leaves the
     * existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void saveGlobalLimits(GlobalLimitsCounter limits) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("global_limits", null, null);
        ContentValues values = new ContentValues();
        values.put("max_events", limits.getMaxEvents());
        values.put("max_events_period", limits.getMaxEventsPeriod());
        values.put("min_interval", limits.getMinInterval());
        db.insert("global_limits", null, values);
    }

    /** The stored limits, or null before they are fetched. */
    public synchronized GlobalLimitsCounter getGlobalLimits() {
        // Columns are read by position 0 to 2, which matches the CREATE order because the query
        // selects all columns.
        try (Cursor cursor = getReadableDatabase().query("global_limits", null, null, null, null, null, null)) {
            if (!cursor.moveToFirst()) return null;
            GlobalLimitsCounter limits = new GlobalLimitsCounter();
            limits.setMaxEvents(cursor.getInt(0));
            limits.setMaxEventsPeriod(cursor.getInt(1));
            limits.setMinInterval(cursor.getInt(2));
            return limits;
        }
    }

    public synchronized void addLog(String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        getWritableDatabase().insert("logs", null, values);
    }

    /** The waiting logs, oldest first: each entry is {id, content}. */
    public synchronized List<String[]> getLogs() {
        List<String[]> logs = new ArrayList<>();
        // Ordering by id returns rows in insertion order, oldest first.
        try (Cursor cursor = getReadableDatabase().query("logs", new String[]{"id", "content"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                // The id is returned as text so it can be passed straight to deleteLogs as a query
                // argument.
                logs.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        return logs;
    }

    /** Deletes the logs up to the given id. */
    public synchronized void deleteLogs(String lastId) {
        // Removes every row with an id up to lastId. Rows added after the batch was read have
        // larger ids and stay. For example, if ids 3 to 7 were read and log 8 arrived meanwhile,
        // only 3 to 7 are removed.
        getWritableDatabase().delete("logs", "id <= ?", new String[]{lastId});
    }
}
