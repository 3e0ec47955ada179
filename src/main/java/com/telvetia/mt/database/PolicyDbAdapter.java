/*
 * Reads the policy settings stored in TB_POLICY for one company code, using the SQLiteDatabase
 * handed to the constructor. isExistPolicy counts the matching rows, and selectPolicy fetches the
 * row's columns and copies them into an AppSettings through fillPolicy. Both bind the code as a
 * query argument, and both wrap any failure in a DbException whose message names the method and
 * table.
 */
package com.telvetia.mt.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvetia.mt.common.exception.AppException;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.talk.AppSettings;

/**
 * 정책 관련 데이터 처리 객체
 */
public class PolicyDbAdapter {

    /**
     * This class never opens or closes it; it only runs queries on it.
     */
    private final SQLiteDatabase database;

    /**
     * 생성자
     * 
     * @param database
     *            SQLiteDatabase
     */
    public PolicyDbAdapter(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Cursor 값으로 Policy Object를 채움
     * 
     * @param policy
     *            Policy Vo객체
     * @param cursor
     *            조회 Database Cursor
     */
    private void fillPolicy(AppSettings policy, Cursor cursor) {
        // Each column is read only if the cursor has it, so a query selecting fewer columns leaves
        // the other fields at their AppSettings defaults.
        int columnIndex = cursor.getColumnIndex("GROUP_COCD");
        if (columnIndex >= 0)
            policy.prefix = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("LOCKSCREEN_NO_UNCHECK");
        // Flag columns are stored as text and become booleans through StringUtils2.isTrue;
        // LOCKSCREEN_NO_UNCHECK goes to enabled here and LOCK_PASSWD_SELF_FORMAT goes to flag
        // below.
        if (columnIndex >= 0)
            policy.enabled = StringUtils2.isTrue(cursor.getString(columnIndex));

        // Numeric columns map as they stand: LOCKSCREEN_NOSHOW_MIN to count,
        // LOCK_PASSWD_MODIFY_DATE to index, MAX_LOCK_PASSWD_FAIL to pageSize,
        // AUTO_TALK_DELETE_DATE to maxLength and MAX_NOT_LOGIN_DATE to retentionDays.
        columnIndex = cursor.getColumnIndex("LOCKSCREEN_NOSHOW_MIN");
        if (columnIndex >= 0)
            policy.count = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("LOCK_PASSWD_MODIFY_DATE");
        if (columnIndex >= 0)
            policy.index = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("LOCK_PASSWD_SELF_FORMAT");
        if (columnIndex >= 0)
            policy.flag = StringUtils2.isTrue(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("MAX_LOCK_PASSWD_FAIL");
        if (columnIndex >= 0)
            policy.pageSize = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("AUTO_TALK_DELETE_DATE");
        if (columnIndex >= 0)
            policy.maxLength = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("MAX_NOT_LOGIN_DATE");
        if (columnIndex >= 0)
            policy.retentionDays = cursor.getInt(columnIndex);
    }

    /**
     * 정책 정보 존재 여부 조회
     * 
     * @param coCode
     *            회사코드
     * @return boolean 정책정보 반환<br/>
     *         <b>true</b> DB에 정책 정보 존재<br/>
     *         <b>false</b> DB에 정책 정보 존재하지 않음
     * @throws DbException
     */
    public boolean isExistPolicy(String coCode) throws DbException {
        final String sqlQuery = "SELECT COUNT(1) FROM TB_POLICY WHERE GROUP_COCD = ?";

        Cursor cursor = null;

        try {
            cursor = this.database.rawQuery(sqlQuery, new String[]{ String.valueOf(coCode) });

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // An unaliased COUNT(1) comes back in a column named COUNT(1), so that is the name
                // looked up.
                int count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));

                // Returning here still runs the finally block, so the cursor is closed on this
                // path too.
                if (count > 0)
                    return true;
            }

        } catch (final Exception e) {
            final AppException dbException = new DbException(e);
            dbException.setErrorMessage("SELECT Exception ==> isExistPolicy() : Select Exist Policy(" + coCode + ") From " + "TB_POLICY" + " Table");
            throw dbException;
        } finally {
            if (cursor != null) {
                cursor.deactivate();
                cursor.close();
            }
        }
        // Reached when no row matches, since COUNT(1) then yields 0.
        return false;
    }

    /**
     * 정책 정보 조회
     * 
     * @param coCode
     *            회사코드
     * @return AppSettings 정책 정보 반환
     * @throws DbException
     */
    public AppSettings selectPolicy(String coCode) throws DbException {
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("SELECT");
        sqlQuery.append(" GROUP_COCD");
        sqlQuery.append(", LOCKSCREEN_NO_UNCHECK ");
        sqlQuery.append(", LOCKSCREEN_NOSHOW_MIN");
        sqlQuery.append(", LOCK_PASSWD_MODIFY_DATE");
        sqlQuery.append(", LOCK_PASSWD_SELF_FORMAT");
        sqlQuery.append(", MAX_LOCK_PASSWD_FAIL");
        sqlQuery.append(", AUTO_TALK_DELETE_DATE");
        sqlQuery.append(", MAX_NOT_LOGIN_DATE");
        sqlQuery.append(" FROM ").append("TB_POLICY");
        sqlQuery.append(" WHERE GROUP_COCD = ?");

        // Starts as an empty AppSettings, so a code with no row returns defaults rather than null.
        AppSettings item = new AppSettings();
        Cursor cursor = null;

        try {
            cursor = this.database.rawQuery(sqlQuery.toString(), new String[]{ String.valueOf(coCode) });

            if (cursor != null && cursor.getCount() > 0) {
                // Only the first row is read; any further rows with the same code are ignored.
                cursor.moveToFirst();
                String coCd = cursor.getString(cursor.getColumnIndex("GROUP_COCD"));
                // Values are copied only when GROUP_COCD is non-empty; otherwise the default
                // object from above is returned.
                if(StringUtils2.isEmpty(coCd) == false) {
                    item = new AppSettings();
                    fillPolicy(item, cursor);
                }
            }
        } catch (final Exception e) {
            final AppException dbException = new DbException(e);
            dbException.setErrorMessage("SELECT Exception ==> selectInfo() : Select Policy Information DATA From " + "TB_POLICY" + " Table");
            throw dbException;
        } finally {
            if (cursor != null) {
                cursor.deactivate();
                cursor.close();
            }
        }
        return item;
    }
}
