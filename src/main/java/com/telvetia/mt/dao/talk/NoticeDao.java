/*
 * Static wrappers around NoticeDbAdapter for the notice table: each method takes the
 * TalkDatabaseHelper instance for the given Context, opens a readable or writable database, makes
 * one adapter call and closes the helper in finally. Errors leave only as DbException: an adapter
 * DbException passes through unchanged, and any other exception is wrapped with a message naming
 * the method. Inserts skip notices whose server sequence is already stored, and modifyRead sets
 * the read status that getCountNotice can count.
 */
package com.telvetia.mt.dao.talk;

import android.content.Context;

import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.database.NoticeDbAdapter;
import com.telvetia.mt.database2.TalkDatabaseHelper;
import com.telvetia.mt.model.Notice;

import java.util.ArrayList;

public class NoticeDao {
	/**
	 * Tag passed to Logger.d for the duplicate-notice message.
	 */
	private static final String TAG = "d";

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private NoticeDao() {
	}

	/**
	 * Inserts the notice unless one with the same serverSeq is already stored; a duplicate returns
	 * false without writing, otherwise the result is whatever insertNotice reports.
	 */
	public static boolean addNoticeList(Context context, Notice notice) throws DbException {
		TalkDatabaseHelper dbHelper = null;

		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			// Writable database because a row may be inserted.
			NoticeDbAdapter noticeDao = new NoticeDbAdapter(dbHelper.getWritableDatabase());

			if (!noticeDao.isDuplicateNotice(notice.serverSeq)) {
				return noticeDao.insertNotice(notice);
			} else {
				Logger.d(TAG, "Select Duplcate Notice Count From TB_NOTICE Table ==> ServerSeq : " + notice.serverSeq);

				return false;
			}
		} catch (DbException e) {
			// Rethrown as is, so the adapter's own error message is kept instead of being replaced
			// by the wrapper message below.
			throw e;
		} catch (Exception e) {
			DbException dbe = new DbException(e);
			dbe.setErrorMessage("DAO Factory Exception ==> addNoticeList() : DataBase Helper Error");
			throw dbe;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

	}

	/**
	 * Counts the notices with this status, so passing 102 counts notices marked read by
	 * modifyRead.
	 */
	public static int getCountNotice(Context context, int status) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			NoticeDbAdapter noticeDao = new NoticeDbAdapter(dbHelper.getReadableDatabase());
			return noticeDao.countNoticeByStatus(status);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			DbException dbe = new DbException(e);
			dbe.setErrorMessage("DAO Factory Exception ==> getCountNotice() : DataBase Helper Error");
			throw dbe;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Passes start and listSize straight to selectNoticeList and returns its list; no range check
	 * happens here.
	 */
	public static ArrayList<Notice> getListNotice(Context context, int start, int listSize) throws DbException {
		TalkDatabaseHelper dbHelper = null;
		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			NoticeDbAdapter noticeDao = new NoticeDbAdapter(dbHelper.getReadableDatabase());
			return noticeDao.selectNoticeList(start, listSize);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			DbException dbe = new DbException(e);
			dbe.setErrorMessage("DAO Factory Exception ==> getListNotice() : DataBase Helper Error");
			throw dbe;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	public static int getRecentlyNoticeSeq(Context context) throws DbException {
		TalkDatabaseHelper dbHelper = null;

		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			NoticeDbAdapter noticeDao = new NoticeDbAdapter(dbHelper.getReadableDatabase());
			return noticeDao.selectRecentNoticeSeq();
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			DbException dbe = new DbException(e);
			dbe.setErrorMessage("DAO Factory Exception ==> getRecentlyNoticeSeq() : DataBase Helper Error");
			throw dbe;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Counts all notices regardless of status, unlike getCountNotice, which filters by one status.
	 */
	public static int getTotalCountNotice(Context applicationContext) throws DbException {
		TalkDatabaseHelper dbHelper = null;

		try {
			dbHelper = TalkDatabaseHelper.getInstance(applicationContext);
			NoticeDbAdapter noticeDao = new NoticeDbAdapter(dbHelper.getReadableDatabase());
			return noticeDao.selectTotalNoticeCount();
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			DbException dbe = new DbException(e);
			dbe.setErrorMessage("DAO Factory Exception ==> getTotalCountNotice() : DataBase Helper Error");
			throw dbe;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Marks the notice with this id as read and returns the adapter's update result.
	 */
	public static boolean modifyRead(Context context, int id) throws DbException {
		TalkDatabaseHelper dbHelper = null;

		try {
			dbHelper = TalkDatabaseHelper.getInstance(context);
			NoticeDbAdapter noticeDao = new NoticeDbAdapter(dbHelper.getWritableDatabase());
			// 102: status value for a read notice
			return noticeDao.updateNoticeStatus(id, 102);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			DbException dbe = new DbException(e);
			dbe.setErrorMessage("DAO Factory Exception ==> modifyRead() : DataBase Helper Error");
			throw dbe;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
}
