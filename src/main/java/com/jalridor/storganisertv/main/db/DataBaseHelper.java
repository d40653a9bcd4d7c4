package com.jalridor.storganisertv.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.SmsEmailResponse;
import com.jalridor.storganisertv.main.about.autosendmsg.bean.UserItem;
import com.jalridor.storganisertv.main.db.table.LoginLogoutInfo;

import common.CommonField;

import java.sql.SQLException;

/**
 * OrmLite helper for the three local tables. One shared instance is given out by getInstance.
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

	private Dao<LoginLogoutInfo, Integer> loginLogoutInfoDao = null;
	private Dao<SmsEmailResponse.SmsEmail, Integer> smsEmailDao = null;
	private Dao<UserItem, Integer> userItemDao = null;

	// 数据库的名字
	private static final String DATABASE_NAME = "storganisertv.db";
	private static DataBaseHelper dataBaseHelper = null;
	private Context context = null;

	private DataBaseHelper(Context context) {
		// 数据库的版本
		super(context, DATABASE_NAME, null, CommonField.DATABASE_VERSION);
		this.context = context;
		// Opens the database at once, so onCreate or onUpgrade runs inside the constructor rather
		// than on first DAO use.
		this.getWritableDatabase();
	}

	/**
	 * 获取DataBaseHelper实例，单例模式
	 */
	public static DataBaseHelper getInstance(Context context) {
		// Only the first caller's context is kept; contexts passed on later calls are ignored.
		if (dataBaseHelper == null) {
			dataBaseHelper = new DataBaseHelper(context);
		}
		return dataBaseHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, LoginLogoutInfo.class);
			TableUtils.createTable(connectionSource, SmsEmailResponse.SmsEmail.class);
			TableUtils.createTable(connectionSource, UserItem.class);
		} catch (SQLException e) {

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {
			// ignoreErrors is true, so a missing table does not throw. All three tables are
			// dropped and rebuilt empty, and every stored row is lost.
			TableUtils.dropTable(connectionSource, LoginLogoutInfo.class, true);
			TableUtils.dropTable(connectionSource, SmsEmailResponse.SmsEmail.class, true);
			TableUtils.dropTable(connectionSource, UserItem.class, true);
			onCreate(sqliteDatabase, connectionSource);
		} catch (SQLException e) {

		}
	}

	@Override
	public void close() {
		super.close();
		// Clears the cached DAOs so the getters fetch fresh ones from getDao after the helper is
		// closed.
		loginLogoutInfoDao = null;
		smsEmailDao = null;
		userItemDao = null;
	}

	/**
	 * Returns the Database Access Object (DAO) for our LoginLogoutInfo class. It
	 * will create it or just give the cached value.
	 */
	public Dao<LoginLogoutInfo, Integer> getLoginLogoutInfoDao() throws SQLException {
		// Built on first request and then cached until close().
		if (loginLogoutInfoDao == null) {
			loginLogoutInfoDao = getDao(LoginLogoutInfo.class);
		}
		return loginLogoutInfoDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for our SmsEmail class. It will
	 * create it or just give the cached value.
	 */
	public Dao<SmsEmailResponse.SmsEmail, Integer> getsmsEmailDao() throws SQLException {
		if (smsEmailDao == null) {
			smsEmailDao = getDao(SmsEmailResponse.SmsEmail.class);
		}
		return smsEmailDao;
	}

	/**
	 * Returns the Database Access Object (DAO) for our UserItem class. It will
	 * create it or just give the cached value.
	 */
	public Dao<UserItem, Integer> getuserItemDao() throws SQLException {
		if (userItemDao == null) {
			userItemDao = getDao(UserItem.class);
		}
		return userItemDao;
	}

}
