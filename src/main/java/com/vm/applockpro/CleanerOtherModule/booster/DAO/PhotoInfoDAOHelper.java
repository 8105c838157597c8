/*
 * Opens the photopx.db SQLite database at version 1 and, on first use, creates its single
 * photopxtable table with path and pxinfo text columns. getInstance hands out one shared helper.
 * onUpgrade does nothing, so raising DB_VERSION would leave the old table as it is.
 */
package com.vm.applockpro.CleanerOtherModule.booster.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PhotoInfoDAOHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;//版本
    private static final String DB_NAME = "photopx.db";//数据库名字
    private static PhotoInfoDAOHelper mInstance;
    public static final String TAG = "DatabaseHelper";

    public PhotoInfoDAOHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);   // 参数：上下文、db名称、null、版本

    }

    /**
     * The outer null check skips the lock once the helper exists. The inner check stops two
     * threads that both saw null from each building a helper. Only the first caller's Context
     * builds the helper, and later Contexts are ignored.
     */
    public static PhotoInfoDAOHelper getInstance(Context context) {
        //保证多线程情况下仅有一个实例
        if (mInstance == null) {
            synchronized (PhotoInfoDAOHelper.class) {
                if (mInstance == null) {
                    mInstance = new PhotoInfoDAOHelper(context);
                }
            }

        }

        return mInstance;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {//创建数据库的时候调用
        // IF NOT EXISTS keeps this statement from failing if the table is already present.
        String sql = "CREATE TABLE IF NOT EXISTS photopxtable(path varchar,pxinfo varchar)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {     //数据库升级时调用
    }
}
