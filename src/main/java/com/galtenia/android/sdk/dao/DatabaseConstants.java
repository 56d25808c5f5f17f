/*
 * Holds the names the SQLite layer relies on: the database file name and schema version passed to
 * the open helper, the single table name, and the column names of that table. The CREATE TABLE
 * statement in DatabaseManager spells these same names literally, so a rename here must be
 * repeated there.
 */
package com.galtenia.android.sdk.dao;

public class DatabaseConstants {

	/**
	 * 数据库版本号，每个版本对应一个数据库结构
	 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * 数据库名 
	 */
	public static final String DATABASE_NAME = "db_galtenia.db";

	/**
	 * 表名 
	 */
	public interface Tables {
		/**
		 * Name of the only table that DatabaseManager creates.
		 */
		public static final String _ACCOUNT_INFO = "_account_info";
	}

	public interface AccountInfoColumns {
		/**
		 * Autoincrement integer key assigned by SQLite on insert.
		 */
		public static final String _PRIMARY_KEY_ID = "_primary_key_id";
		
		/**
		 * Every column from here down is created as TEXT, so each value is stored and read back as
		 * a string.
		 */
		public static final String _COOKIE = "_cookie";
		public static final String _ACCESS_COOKIE_TIMEOUT = "_access_cookie_timeout";
		public static final String _REFRESH_COOKIE_TIMEOUT = "_refresh_cookie_timeout";
		public static final String _REFRESH_COOKIE = "_refresh_cookie";
		public static final String _ID = "_id";
		public static final String _MOBILE = "_mobile";
		public static final String _SIGN = "_sign";
		public static final String _VERIFY = "_verify";
		public static final String _SCORE = "_score";
		public static final String _MEDAL = "_medal";
		public static final String _NICKNAME = "_nickname";
		public static final String _AVATAR_SMALL = "_avatar_small";
		public static final String _AVATAR = "_avatar";
		public static final String _CREATED_AT = "_created_at";
		public static final String _HEIGHT = "_height";
		public static final String _WEIGHT = "_weight";
		public static final String _SEX = "_sex";
		public static final String _AGE = "_age";
		public static final String _BIRTHDAY = "_birthday";
		public static final String _IM = "_im";
		public static final String _KD_AREA = "_kd_area";
		public static final String _FAVSPORT = "_favsport";
		public static final String _PUSH_IM = "_push_im";
		
		public static final String _PUSH_NOTIFICATION = "_push_notification";
		public static final String _PUSH_SYSTEM = "_push_system";
		public static final String _IS_REGISTER = "_is_register";
		public static final String _WEIBO_GUIDE = "_weibo_guide";
	}

	public static interface DatabaseParamConstants {
	}
}
