/*
 * Process-wide SQLiteOpenHelper singleton over the database named in DatabaseConstants.
 * getInstance builds it lazily from the first stored context, and releaseInstance closes and drops
 * it. Insert, update, delete and exec calls use the database passed in, for example one from
 * onBeginTransaction so several writes share a transaction, or open a writable one when it is
 * null. Queries always go through getReadableDatabase. A transaction needs onBeginTransaction,
 * then onCommitTransaction on success, then onEndTransaction.
 */
package com.galtenia.android.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper {

	// 全局单例
	private static DatabaseManager sSingleton = null;
	/**
	 * Used only when getInstance constructs the helper; an existing singleton keeps the context it
	 * was built with.
	 */
	private static Context sContext = null;
	 

	// 初始化数据库
	public synchronized static DatabaseManager getInstance(Context ctx) {
		// Once a context is stored, later arguments are ignored, so a helper rebuilt after
		// releaseInstance still uses the first context unless setContext replaced it.
		if (sContext == null) {
			// 第一次进入，创建全局上下文
			sContext = ctx;
		}
		// The method is synchronized, so concurrent first calls create only one helper.
		if (sSingleton == null) {
			sSingleton = new DatabaseManager(sContext);
		}
		return sSingleton;
	}

	protected DatabaseManager(Context ctx) {
		super(ctx, DatabaseConstants.DATABASE_NAME, null,
				DatabaseConstants.DATABASE_VERSION);
	}

	/**
	 * 释放Database单例<br>
	 * 手动完成数据库的统一关闭
	 */
	public synchronized static void releaseInstance() {
		if (sSingleton != null) {
			sSingleton.close();
			sSingleton = null;
		}
	}

	/**
	 * Affects only the next construction in getInstance; this method is not synchronized.
	 */
	public static void setContext(Context sContext) {
		DatabaseManager.sContext = sContext;
	}

	// 开始一个事务
	public SQLiteDatabase onBeginTransaction() {
		// Opens or reuses the writable database and starts a transaction the caller must later end
		// through onEndTransaction.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		return db;
	}

	// 执行事务成功
	public void onCommitTransaction(SQLiteDatabase db) {
		if (db != null) {
			db.setTransactionSuccessful();
		}
	}

	// 执行事务结束
	public void onEndTransaction(SQLiteDatabase db) {
		// Under Android rules, endTransaction commits if setTransactionSuccessful was called on
		// this database, otherwise it rolls back.
		if (db != null) {
			db.endTransaction();
		}
	}

	public long doSaveAction(String sqlCheckExist, String table,
			ContentValues values, String whereClause,
			String[] whereArgs) {
		// A null database makes each write open its own writable database outside any transaction.
		return doSaveAction(null, sqlCheckExist, table,
				values, whereClause, whereArgs);
	}

	// 已存在则更新，否则插入
	public long doSaveAction(SQLiteDatabase db, String sqlCheckExist,
			String table, ContentValues values,
			String whereClause, String[] whereArgs) {

		long result = 0;
		// Runs on the readable database regardless of db. Any returned row selects update and zero
		// rows selects insert. Example: one matching row returns the count of rows updated, and
		// none returns the new row id.
		Cursor cursor = doQueryAction(sqlCheckExist);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			result = doUpdateAction(db, table, values,
					whereClause, whereArgs);
		} else {
			// Closes the cursor in both branches before writing.
			if (cursor != null) {
				cursor.close();
			}
			result = doInsertAction(db, table, values);
		}
		return result;
	}

	public long doInsertAction(SQLiteDatabase db, String table,
			ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 on failure.
		return (db == null) ? getWritableDatabase().insert(table, null,
				values) : db.insert(table, null,
				values);
	}

	public long doUpdateAction(SQLiteDatabase db, String table,
			ContentValues values, String whereClause,
			String[] whereArgs) {
		// Returns the number of rows changed, widened from int to long.
		return (db == null) ? getWritableDatabase().update(table,
				values, whereClause, whereArgs) : db
				.update(table, values, whereClause,
						whereArgs);
	}

	public long doDeleteAction(SQLiteDatabase db, String table,
			String whereClause, String[] whereArgs) {
		// Returns the number of rows deleted.
		return (db == null) ? getWritableDatabase().delete(table,
				whereClause, whereArgs) : db.delete(table,
				whereClause, whereArgs);
	}

	public void doExecuteUpdateSql(SQLiteDatabase db, String sql) {
		if (db == null) {
			getWritableDatabase().execSQL(sql);
		} else {
			db.execSQL(sql);
		}
	}

	public Cursor doQueryAction(String sql) {
		return doQueryAction(sql, null);
	}

	public Cursor doQueryAction(String sql,
			String[] selectionArgs) {
		// The caller owns the returned cursor and must close it.
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is first created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表
		onCreateVersion0(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void clearCache(SQLiteDatabase db) {
	}

	// ========================= DDL ================================//
	private void onCreateVersion0(SQLiteDatabase db) {
		// Creates the account table with every column as TEXT except the autoincrement key.
		db.execSQL("CREATE TABLE _account_info (_primary_key_id INTEGER PRIMARY KEY AUTOINCREMENT,_cookie TEXT,_access_cookie_timeout TEXT,_refresh_cookie TEXT,_refresh_cookie_timeout TEXT,_id TEXT,_mobile TEXT,_sign TEXT,_verify TEXT,_score TEXT,_medal TEXT,_nickname TEXT,_avatar_small TEXT,_avatar TEXT,_created_at TEXT,_height TEXT,_weight TEXT,_sex TEXT,_age TEXT,_birthday TEXT,_im TEXT,_kd_area TEXT,_favsport TEXT,_push_im TEXT,_push_notification TEXT,_push_system TEXT,_is_register TEXT,_weibo_guide TEXT);");
	}

	@Override
	public void finalize() throws Throwable {
		// Closes any open database held by this helper before the singleton check.
		close();
		// only this helper itself is dropped, never a newer one that getInstance made after a
		// releaseInstance
		if (sSingleton == this)
			sSingleton = null;
		super.finalize();
	}

}
