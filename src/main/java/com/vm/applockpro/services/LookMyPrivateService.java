/*
 * Keeps intruder records in one SQLite table, look_my_private, opened through a private
 * SQLiteOpenHelper on the application context. An insert returns the row id that later names the
 * photo file, and updatePicPath writes the photo path onto that row. Reading builds a
 * LookMyPrivate for every row, newest first. Dates are stored in look_date as epoch milliseconds.
 */
package com.vm.applockpro.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vm.applockpro.db.LookMyPrivate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores the intruder records (LookMyPrivate) in SQLite.
 */
public class LookMyPrivateService {
    private static final String TABLE = "look_my_private";
    private final DbHelper helper;

    public LookMyPrivateService(Context context) {
        // Uses the application context so the helper does not hold an activity.
        helper = new DbHelper(context.getApplicationContext());
    }

    /** Inserts the record and returns its new row id. */
    public long addNewLookMyPrivate(LookMyPrivate lookMyPrivate) {
        ContentValues values = new ContentValues();
        // A null date is stored as 0, which reads back as the start of the epoch.
        values.put("look_date", lookMyPrivate.getLookDate() == null ? 0 : lookMyPrivate.getLookDate().getTime());
        values.put("resolver", lookMyPrivate.getResolver());
        values.put("pic_path", lookMyPrivate.getPicPath());
        // insert returns -1 when the row cannot be written, otherwise the new AUTOINCREMENT id.
        return helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** Ties a taken picture to its record. */
    public void updatePicPath(long id, String picPath) {
        ContentValues values = new ContentValues();
        values.put("pic_path", picPath);
        // Matches one row by primary key; an unknown id updates nothing.
        helper.getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** All records, newest first. */
    public List<LookMyPrivate> getAllLookMyPrivates() {
        List<LookMyPrivate> list = new ArrayList<>();
        // Ties on look_date are broken by id, so of two records in the same millisecond, the later
        // insert comes first.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "look_date DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                LookMyPrivate record = new LookMyPrivate(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                record.setLookDate(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("look_date"))));
                record.setResolver(cursor.getString(cursor.getColumnIndexOrThrow("resolver")));
                record.setPicPath(cursor.getString(cursor.getColumnIndexOrThrow("pic_path")));
                list.add(record);
            }
        } finally {
            // Closed in finally, so a missing column, which makes getColumnIndexOrThrow throw,
            // does not leak the cursor.
            cursor.close();
        }
        return list;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Database version 1; onCreate runs only when the database file does not exist yet.
            super(context, "look_my_private.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps ids from being reused after deletes, so a photo file named after
            // an id is not shared with a later record.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "look_date INTEGER, resolver TEXT, pic_path TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
