package com.telvetia.mt.dao.talk;

import android.content.Context;

import java.io.File;

import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.TalkTableMigrator;
import com.telvetia.mt.database2.TalkDatabaseHelper;

/**
 * Database 관리 관련 기능을 담당한다.
 */
public class DatabaseMaintenance
{
	/**
	 * Tag for Log
	 */
	private static final String TAG = "a";

	/**
	 * Class Constructor (Not For Use)
	 */
	private DatabaseMaintenance()
	{}

	/**
	 * Database를 초기화 한다.
	 *
	 * @param ctx
	 *            Context Instance
	 * @return 초기화 성공여부
	 */
	public static boolean initialize(Context ctx)
	{
		TalkDatabaseHelper dbHelper = null;
		try
		{
			dbHelper = TalkDatabaseHelper.getInstance(ctx);
			TalkTableMigrator migrator = new TalkTableMigrator(dbHelper.getWritableDatabase());
			// Both steps share one transaction. If either throws, the success mark below is
			// skipped before endTransaction runs in finally.
			dbHelper.beginTransaction();
			migrator.createTables();
			migrator.initializeData(ctx);
			// Reached only when both steps return without throwing, and the true result rests on
			// that alone.
			dbHelper.markTransactionSuccessful();
			return true;
		} catch (Exception e)
		{
			// Debug builds print the full stack trace, while other builds log only the message
			// under TAG.
			if (Logger.isDebug())
			{
				e.printStackTrace();
			} else
			{
				Logger.error(TAG, e.getMessage());
			}
			return false;
		} finally
		{
			if (dbHelper != null)
			{
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}
	}

	/**
	 * Talk Database를 검증한다.
	 *
	 * @param ctx
	 *            Context Instance
	 * @return 검증 성공여부
	 */
	public static boolean verify(Context ctx)
	{
		boolean result = false;
		TalkDatabaseHelper dbHelper = null;
		try
		{
			dbHelper = TalkDatabaseHelper.getInstance(ctx);
			TalkTableMigrator migrator = new TalkTableMigrator(dbHelper.getWritableDatabase());
			dbHelper.beginTransaction();
			// The transaction is marked successful even when verification returns false. Only an
			// exception leaves it unmarked and keeps result false.
			result = migrator.tablesExist();
			dbHelper.markTransactionSuccessful();
		} catch (Exception e)
		{
			if (Logger.isDebug())
			{
				e.printStackTrace();
			} else
			{
				Logger.error(TAG, e.getMessage());
			}
		} finally
		{
			if (dbHelper != null)
			{
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}
		return result;
	}

	/**
	 * 기존 Talk Database를 Migration 합니다.
	 *
	 * @param ctx
	 *            Context Instance
	 * @return 마이그레이션 진행 여부
	 */
	public static boolean migrate(Context ctx)
	{
		TalkDatabaseHelper dbHelper = null;
		try
		{
			dbHelper = TalkDatabaseHelper.getInstance(ctx);
			TalkTableMigrator talkTableMigrator = new TalkTableMigrator(dbHelper.getWritableDatabase());
			// This runs without an explicit transaction, and true means only that no exception was
			// thrown.
			talkTableMigrator.backupTables();
			talkTableMigrator.restoreTables();
			return true;
		} catch (Exception e)
		{
			if (Logger.isDebug())
			{
				e.printStackTrace();
			} else
			{
				Logger.error(TAG, e.getMessage());
			}
			return false;
		} finally
		{
			if (dbHelper != null)
			{
				dbHelper.close();
			}
		}
	}

	/**
	 * Talk 관련 Table이 존재하는지 확인
	 *
	 * @param ctx
	 *            Context Instance
	 * @return Table 존재여부
	 */
	public static boolean exists(Context ctx)
	{
		TalkDatabaseHelper dbHelper = null;
		try
		{
			dbHelper = TalkDatabaseHelper.getInstance(ctx);
			TalkTableMigrator talkTableMigrator = new TalkTableMigrator(dbHelper.getWritableDatabase());
			// Any error is also reported as false, so callers cannot tell a failure from missing
			// tables.
			return talkTableMigrator.tablesExist();
		} catch (Exception e)
		{
			if (Logger.isDebug())
			{
				e.printStackTrace();
			} else
			{
				Logger.error(TAG, e.getMessage());
			}
			return false;
		} finally
		{
			if (dbHelper != null)
			{
				dbHelper.close();
			}
		}
	}
	/**
	 * Deletes every row of the talk database, as when another user signs in on this device.
	 *
	 * @param ctx
	 *            Context Instance
	 * @return 삭제 성공여부
	 */
	public static boolean clearDatabase(Context ctx)
	{
		TalkDatabaseHelper dbHelper = null;
		try
		{
			dbHelper = TalkDatabaseHelper.getInstance(ctx);
			TalkTableMigrator migrator = new TalkTableMigrator(dbHelper.getWritableDatabase());
			dbHelper.beginTransaction();
			migrator.clearTables();
			dbHelper.markTransactionSuccessful();
			return true;
		} catch (Exception e)
		{
			if (Logger.isDebug())
			{
				e.printStackTrace();
			} else
			{
				Logger.error(TAG, e.getMessage());
			}
			return false;
		} finally
		{
			if (dbHelper != null)
			{
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}
	}

	/**
	 * Deletes the files the app keeps in its cache directory.
	 *
	 * @param ctx
	 *            Context Instance
	 */
	public static void clearCache(Context ctx)
	{
		deleteContents(ctx.getCacheDir());
	}

	private static void deleteContents(File dir)
	{
		File[] files = dir.listFiles();
		if (files == null)
		{
			return;
		}
		for (File file : files)
		{
			if (file.isDirectory())
			{
				deleteContents(file);
			}
			file.delete();
		}
	}
}
