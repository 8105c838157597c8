package com.vm.applockpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vm.applockpro.model.CommLockInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's lock table: one row per launchable app with its locked flag (kept until the user
 * changes it) and its temporary unlock flag (set by a right pattern, cleared by LockService when
 * the app leaves the front or the screen goes off).
 */
public class CommLockInfoManager {
    private static final String DB_NAME = "commlockinfo.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "commlockinfo";
    private static final String ORDER = "isLocked DESC, appName COLLATE NOCASE";

    private final SQLiteOpenHelper mHelper;

    public CommLockInfoManager(Context context) {
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (packageName TEXT PRIMARY KEY, appName TEXT, "
                        + "isLocked INTEGER NOT NULL DEFAULT 0, isSysApp INTEGER NOT NULL DEFAULT 0, "
                        + "isSetUnLock INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Brings the table in line with the installed launchable apps: new apps are added unlocked,
     * rows of removed apps are deleted, names are refreshed. Lock flags of kept apps stay.
     */
    public void instanceCommLockInfoTable(List<ResolveInfo> resolveInfos, PackageManager pm) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Set<String> installed = new HashSet<>();
        db.beginTransaction();
        try {
            for (ResolveInfo info : resolveInfos) {
                ApplicationInfo appInfo = info.activityInfo.applicationInfo;
                String pkg = info.activityInfo.packageName;
                if (!installed.add(pkg)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("appName", String.valueOf(appInfo.loadLabel(pm)));
                values.put("isSysApp", (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0);
                if (db.update(TABLE, values, "packageName = ?", new String[]{pkg}) == 0) {
                    values.put("packageName", pkg);
                    db.insert(TABLE, null, values);
                }
            }
            for (CommLockInfo info : query(null, null)) {
                if (!installed.contains(info.getPackageName())) {
                    db.delete(TABLE, "packageName = ?", new String[]{info.getPackageName()});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<CommLockInfo> getAllCommLockInfos() {
        return query(null, null);
    }

    /** The locked apps. */
    public List<CommLockInfo> getLockedCommLockInfos() {
        return query("isLocked = 1", null);
    }

    /** Apps whose name contains the keyword, case-insensitive. */
    public List<CommLockInfo> queryBlurryResult(String keyword) {
        return query("appName LIKE ?", new String[]{"%" + keyword + "%"});
    }

    /** Stores the user's choice for this app; a newly locked app starts locked (no temporary unlock). */
    public void setLockedState(String packageName, boolean locked) {
        ContentValues values = new ContentValues();
        values.put("isLocked", locked ? 1 : 0);
        values.put("isSetUnLock", 0);
        mHelper.getWritableDatabase().update(TABLE, values, "packageName = ?", new String[]{packageName});
    }

    public boolean isLockedPackageName(String packageName) {
        return has("isLocked = 1 AND packageName = ?", packageName);
    }

    /** Whether the app has been let through and not locked again since. */
    public boolean isSetUnLock(String packageName) {
        return has("isSetUnLock = 1 AND packageName = ?", packageName);
    }

    /** Lets the app through after a right pattern, until LockService locks it again. */
    public void unlockCommApplication(String packageName) {
        if (packageName != null) {
            setIsUnLockThisApp(packageName, true);
        }
    }

    /** Sets or clears the temporary unlock of one app. */
    public void setIsUnLockThisApp(String packageName, boolean isUnLock) {
        if (packageName == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("isSetUnLock", isUnLock ? 1 : 0);
        mHelper.getWritableDatabase().update(TABLE, values, "packageName = ?", new String[]{packageName});
    }

    /** Ends every temporary unlock (screen off). */
    public void lockAllTemporaryUnlocked() {
        ContentValues values = new ContentValues();
        values.put("isSetUnLock", 0);
        mHelper.getWritableDatabase().update(TABLE, values, "isSetUnLock = 1", null);
    }

    private boolean has(String selection, String packageName) {
        if (packageName == null) {
            return false;
        }
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[]{"packageName"},
                selection, new String[]{packageName}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    private List<CommLockInfo> query(String selection, String[] args) {
        List<CommLockInfo> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE,
                new String[]{"packageName", "appName", "isLocked", "isSysApp", "isSetUnLock"},
                selection, args, null, null, ORDER)) {
            while (c.moveToNext()) {
                list.add(new CommLockInfo(c.getString(0), c.getString(1), c.getInt(2) == 1,
                        c.getInt(3) == 1, c.getInt(4) == 1));
            }
        }
        return list;
    }
}
