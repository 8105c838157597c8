/*
 * Creates and opens the SQLite file holding the whitelist, with one table of package names keyed
 * by an auto-incremented id, at schema version 1.
 */
package com.vm.applockpro.CleanerOtherModule.booster.process;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WhiteProcessDBOpenHelper extends SQLiteOpenHelper{

	// 白名单数据库，表名processwhite,字段packname,id
	public WhiteProcessDBOpenHelper(Context context) {
		super(context,"whiteprocess.db", null, 1);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("create table processwhite (_id integer primary key autoincrement," + "packname varchar(40))");		
	}

	/**
	 * The empty body leaves the existing table as it is when the version number rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
	}

}
