/*
 * Wraps one SQLite table in record.db, which the helper creates the first time it opens the
 * database. open must run before createrecord, queryRecordAll or delete, because they use the
 * database it opens; close releases it. Rows come back as DriveVideo objects.
 */
package com.calrevo.milu.grapher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrevo.milu.grapher.adapter.DriveVideo;

import java.util.ArrayList;

/** The table of recorded clips: one row per loop recording segment. */
public class DbAdapter {
    private static final String DATABASE_NAME = "record.db";
    private static final String TABLE = "record";
    private static final String KEY_ID = "_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PATH = "path";

    private final DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Schema version 1; onUpgrade is empty, so a higher version number leaves the existing
            // table as it is.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The column order _id, name, type, path matters, because queryRecordAll reads the
            // columns by index 0 to 3 with a null projection.
            db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_NAME + " TEXT, " + KEY_TYPE + " INTEGER, " + KEY_PATH + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DbAdapter(Context context) {
        mDbHelper = new DatabaseHelper(context);
    }

    public void open() {
        mDb = mDbHelper.getWritableDatabase();
    }

    public void close() {
        mDbHelper.close();
    }

    public void createrecord(String name, int type, String path) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_TYPE, type);
        values.put(KEY_PATH, path);
        // AUTOINCREMENT ids only grow, so each new row comes first in queryRecordAll.
        mDb.insert(TABLE, null, values);
    }

    /** Every clip, newest first, so the last one is the oldest. */
    public ArrayList<DriveVideo> queryRecordAll() {
        ArrayList<DriveVideo> list = new ArrayList<>();
        // A null projection selects all columns in table order; descending id puts the latest
        // insert first, so inserts a, b, c come back as c, b, a.
        Cursor cursor = mDb.query(TABLE, null, null, null, null, null, KEY_ID + " DESC");
        while (cursor.moveToNext()) {
            list.add(new DriveVideo(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3)));
        }
        cursor.close();
        return list;
    }

    public void delete(int id) {
        // Removes at most one row, since _id is the primary key; an unknown id deletes nothing.
        mDb.delete(TABLE, KEY_ID + "=?", new String[]{String.valueOf(id)});
    }
}
