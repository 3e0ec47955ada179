/*
 * Static read-only lookups in the policy table by key: each method takes the TalkDatabaseHelper
 * instance, opens a readable database, makes one PolicyDbAdapter call and closes the helper in
 * finally. An adapter DbException is rethrown unchanged, and any other exception is wrapped in a
 * new DbException with a fixed message.
 */
package com.telvetia.mt.dao.talk;

import android.content.Context;

import com.telvetia.mt.database.DbException;
import com.telvetia.mt.database.PolicyDbAdapter;
import com.telvetia.mt.database2.TalkDatabaseHelper;
import com.telvetia.mt.model.talk.AppSettings;

public class PolicyDao {
	private PolicyDao() {
	}

	/**
	 * Returns what selectPolicy yields for the key; the AppSettings created first is always
	 * replaced before the return, since every failure path throws instead.
	 */
	public static AppSettings getPolicy(Context context, String key) throws DbException {
		AppSettings appSetting = new AppSettings();
		TalkDatabaseHelper dbHelper = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			PolicyDbAdapter policyDao = new PolicyDbAdapter(dbHelper.getReadableDatabase());
			appSetting = policyDao.selectPolicy(key);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			DbException dbe = new DbException(e);
			dbe.setErrorMessage("DAO Factory Exception ==> getInfo() : DataBase Helper Error");
			throw dbe;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		return appSetting;
	}

	public static boolean isExistPolicy(Context context, String key) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			PolicyDbAdapter policyDao = new PolicyDbAdapter(dbHelper.getReadableDatabase());
			return policyDao.isExistPolicy(key);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			DbException dbe = new DbException(e);
			dbe.setErrorMessage("DAO Factory Exception ==> isExistPolicy() : DataBase Helper Error");
			throw dbe;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

}
