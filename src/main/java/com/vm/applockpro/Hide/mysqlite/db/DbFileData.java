package com.vm.applockpro.Hide.mysqlite.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remembers, for each file hidden in the vault (by file name), the folder it was taken from, so a
 * restore can put it back there.
 */
public class DbFileData extends SQLiteOpenHelper {
    private static final String DB_NAME = "vault_files.db";
    private static final String TABLE = "file_paths";
    private static final String COL_NAME = "file_name";
    private static final String COL_PATH = "real_path";

    public DbFileData(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_NAME + " TEXT PRIMARY KEY, " + COL_PATH + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores (or replaces) the original folder of a hidden file. */
    public void insertPath(String fileName, String realPath) {
        ContentValues values = new ContentValues();
        values.put(COL_NAME, fileName);
        values.put(COL_PATH, realPath);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removePath(String fileName) {
        getWritableDatabase().delete(TABLE, COL_NAME + "=?", new String[]{fileName});
    }

    /** The folder the file was hidden from, or null when none is stored. */
    public String getRealPathFromFileName(String fileName) {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{COL_PATH}, COL_NAME + "=?", new String[]{fileName}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
