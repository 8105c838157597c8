/*
 * Stores package names in the whitelist table and reads them back, either as plain strings or as
 * ProcessInfo objects filled with each app's label and icon from the package manager. One shared
 * instance wraps a single WhiteProcessDBOpenHelper, and each method opens the database, does one
 * operation and closes it again.
 */
package com.vm.applockpro.CleanerOtherModule.booster.process;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vm.applockpro.CleanerOtherModule.booster.model.ProcessInfo;
import com.vm.applockpro.R;

import java.util.ArrayList;
import java.util.List;

public class ProcessWhiteDao {

    private WhiteProcessDBOpenHelper helper;
    /**
     * Created on the first getInstance call and kept for the process; the context from that first
     * call is the one used afterwards.
     */
    private static ProcessWhiteDao dao;
    private Context context;


    private ProcessWhiteDao(Context context) {

        helper = new WhiteProcessDBOpenHelper(context);
        this.context = context;
    }


    public static ProcessWhiteDao getInstance(Context context) {

        if (dao == null) {
            synchronized (ProcessWhiteDao.class) {
                if (dao == null) {
                    dao = new ProcessWhiteDao(context);
                }
            }
        }
        return dao;
    }


    /**
     * The table has no unique constraint, so adding a name twice stores two rows; the result is
     * false only when insert reports -1.
     */
    public boolean add(String packName) {

        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("packname", packName);
        long insert = db.insert("processwhite", null, values);
        db.close();
        return insert != -1;
    }


    /**
     * Returns true when at least one row matched; every row with the name is removed.
     */
    public boolean deleteAll(String packName) {

        SQLiteDatabase db = helper.getWritableDatabase();
        int deleted = db.delete("processwhite", "packname=?", new String[]{packName});
        db.close();
        return deleted > 0;
    }


    /**
     * Returns null if opening or querying fails, and the names read so far if reading a single row
     * fails.
     */
    public List<String> findAll() {

        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("processwhite", new String[]{"packname"}, null, null, null, null, null);
            List<String> packNames = new ArrayList<String>();
            while (cursor.moveToNext()) {
                try {
                    packNames.add(cursor.getString(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    return packNames;
                }
            }
            cursor.close();
            db.close();
            return packNames;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rows come back in the table's default order, since the query gives no ordering.
     */
    public List<ProcessInfo> findAllInfo() {
        PackageManager pm = context.getPackageManager();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("processwhite", new String[]{"packname"}, null, null, null, null, null);
        ArrayList<ProcessInfo> processlist = new ArrayList<ProcessInfo>();
        while (cursor.moveToNext()) {
            ProcessInfo processInfo = new ProcessInfo();
            String packageName = cursor.getString(0);

            processInfo.setPackName(packageName);
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The package may have been uninstalled since it was whitelisted
            if (packageInfo != null) {
                processInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(pm));
                processInfo.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());
            } else {
                // Without package info the raw package name and the app's launcher icon stand in,
                // so the row still shows and can be removed.
                processInfo.setAppName(packageName);
                processInfo.setAppIcon(context.getResources().getDrawable(R.mipmap.ic_launcher));
            }
            processlist.add(processInfo);

        }
        cursor.close();
        db.close();
        return processlist;
    }

}
