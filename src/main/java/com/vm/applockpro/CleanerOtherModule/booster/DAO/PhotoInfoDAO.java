/*
 * Stores and looks up one text value per image path in the photopxtable table, using the database
 * of the shared PhotoInfoDAOHelper. add inserts a row, deleteByPath removes rows for a path,
 * selectPxStrInfoByPath reads the pxinfo of the first matching row, and showAllInfo logs every
 * row. Every DAO gets the same helper from getInstance, so all of them share one database
 * connection.
 */
package com.vm.applockpro.CleanerOtherModule.booster.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

public class PhotoInfoDAO {
	public PhotoInfoDAOHelper dbOpenHelper;
	private Context mContext;
	
	public PhotoInfoDAO(Context context) {
		this.dbOpenHelper = PhotoInfoDAOHelper.getInstance(context);
		mContext=context;
	}
	
	/**
	 * Returns true only when insert gives a positive row id. insert gives -1 on failure, and an
	 * exception leaves rowid at 0, so both return false. The table has no unique constraint, so
	 * adding the same path twice creates two rows.
	 */
	public boolean add(String path,String pxInfo) {
		boolean added=false;
		long rowid = 0;
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("path", path);
			values.put("pxinfo", pxInfo);
			rowid = db.insert("photopxtable", null, values);// 返回行号
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (rowid > 0) {
			added=true;
		}
		return added;
	}
	
	/**
	 * Returns true when at least one row matched, and deletes every row with that path. It also
	 * closes the database, so later calls rely on getWritableDatabase opening it again.
	 */
	public boolean deleteByPath(String path) {
		int rowCount = 0;
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			// --------------------1.删除数据，执行sql，接收返回值----------------------------
			rowCount = db.delete("photopxtable", "path=?", new String[]{path});
			try {
				db.close();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowCount>0;// 行数大于0才为删除成功
	}
	
	/**
	 * Returns an empty string for a null or empty path, when no row matches, or on any error. If
	 * the path has duplicate rows, only the first row the query returns is used.
	 */
	public String selectPxStrInfoByPath(String path) {
		String pxInfo="";
		if (!TextUtils.isEmpty(path)) {
			Cursor cursor =null;
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				// --------------------查询表中字段的值------------------------
				cursor = db.query("photopxtable", new String[]{"pxinfo"}, "path=?", new String[]{path}, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						pxInfo=cursor.getString(0);
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pxInfo;
	}
	
	/**
	 * Unlike the other methods, this one catches no errors, so a failure reaches the caller.
	 */
	public void showAllInfo() {
		Cursor cursor =null;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		cursor = db.query("photopxtable", new String[]{"path","pxinfo"}, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Log.e("PhotoInfoDao", "path="+cursor.getString(0)+",pxInfo="+cursor.getString(1));
			}
			cursor.close();
		}
	}
	
}
