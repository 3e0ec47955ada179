package com.telvetia.mt.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvetia.mt.common.exception.AppException;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.Notice;

import java.util.ArrayList;

/**
 * 공지사항 관련 데이터 처리 객체
 */
public class NoticeDbAdapter {

    private final SQLiteDatabase database;

    /**
     * 생성자
     * 
     * @param database
     *            SQLiteDatabase
     */
    public NoticeDbAdapter(final SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Cursor 값으로 Notice Object를 채움
     * 
     * @param item
     *            Notice Object
     * @param cursor
     *            조회 Database Cursor
     */
    private void fillNotice(final Notice item, final Cursor cursor) {
        // Columns are read only when present. SERVER_SEQ is read as int here, while
        // selectNoticeList reads it as long for its check.
        int columnIndex = cursor.getColumnIndex("SERVER_SEQ");
        if ( columnIndex >= 0 )
            item.serverSeq = cursor.getInt(columnIndex);
        
        columnIndex = cursor.getColumnIndex("TITLE");
        if ( columnIndex >= 0 )
            item.title = cursor.getString(columnIndex);
        
        columnIndex = cursor.getColumnIndex("CONTENTS");
        if ( columnIndex >= 0 )
            item.contents = cursor.getString(columnIndex);
        
        columnIndex = cursor.getColumnIndex("STATUS");
        if ( columnIndex >= 0 )
            item.status = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("REG_DATE");
        if ( columnIndex >= 0 )
            item.regDate = cursor.getLong(columnIndex);
    }

    /**
     * 상태별 공지사항 수 조회
     * 
     * @param status
     *            공지사항의 확인여부
     * @return int 해당 상태의 공지사항 수
     * @throws DbException
     */
    public int countNoticeByStatus(final int status) throws DbException {
        // SQLite names the result column after the expression text, so the lookup needs exactly
        // "COUNT(1)". Changing the spelling in the query makes getColumnIndex return -1.
        final String sqlQuery = "SELECT COUNT(1) FROM TB_NOTICE WHERE STATUS=" + status;
        int count = 0;
        Cursor cursor = null;

        try {
            cursor = this.database.rawQuery(sqlQuery, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
            }
        } catch (final Exception e) {
            final AppException dbException = new DbException(e);
            dbException.setErrorMessage("SELECT Exception ==> selectCountNotice() : Select New Notice Count From " + "TB_NOTICE" + " Table");
            throw dbException;
        } finally {
            if (cursor != null) {
                // The cursor is released in finally whether or not the query failed.
                cursor.deactivate();
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 동일한 공지사항이 존재여부 조회
     * 
     * @param serverSeq
     *            공지사항의 SERVER_SEQ
     * @return boolean <b>true</b> 이미 존재, <b>false</b> 존재하지 않음
     * @throws DbException
     */
    public boolean isDuplicateNotice(final int serverSeq) throws DbException {
        // insertNotice does not check for an existing SERVER_SEQ. This count is the lookup for
        // that: any count above 0 gives true.
        final String sqlQuery = "SELECT COUNT(1) FROM TB_NOTICE WHERE SERVER_SEQ =" + serverSeq;
        int count = 0;
        Cursor cursor = null;

        try {
            cursor = this.database.rawQuery(sqlQuery, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
            }
        } catch (final Exception e) {
            final AppException dbException = new DbException(e);
            dbException.setErrorMessage("SELECT Exception ==> isDuplcateNotice() : Select Duplcate Notice Count From " + "TB_NOTICE" + " Table");
            throw dbException;
        } finally {
            if (cursor != null) {
                cursor.deactivate();
                cursor.close();
            }
        }
        return count > 0 ? true : false;
    }

    /**
     * 가장 최근 공지사항의 SERVER_SEQ 조회
     * 
     * @return int 최근 SERVER_SEQ, 없으면 0
     * @throws DbException
     */
    public int selectRecentNoticeSeq() throws DbException {
        // Returns the highest SERVER_SEQ, or 0 when the table is empty. A stored SERVER_SEQ of 0
        // therefore looks the same as an empty table.
        final String sqlQuery = "SELECT SERVER_SEQ FROM TB_NOTICE ORDER BY SERVER_SEQ DESC LIMIT 1";
        int seq = 0;
        Cursor cursor = null;

        try {
            cursor = this.database.rawQuery(sqlQuery, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                seq = cursor.getInt(cursor.getColumnIndex("SERVER_SEQ"));
            }
        } catch (final Exception e) {
            final AppException dbException = new DbException(e);
            dbException.setErrorMessage("SELECT Exception ==> selectRecentlyNoticeSeq() : Select Recently Notice SERVER_SEQ From " + "TB_NOTICE" + " Table");
            throw dbException;
        } finally {
            if (cursor != null) {
                cursor.deactivate();
                cursor.close();
            }
        }
        return seq;
    }

    /**
     * 공지사항 목록 조회
     * 
     * @param start
     *            시작위치
     * @param limit
     *            Limit
     * @return ArrayList<Notice> 공지사항 목록 조회
     * @throws DbException
     */
    public ArrayList<Notice> selectNoticeList(final int start, final int limit) throws DbException {
        final StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("SELECT");
        sqlQuery.append(" SERVER_SEQ");
        sqlQuery.append(", TITLE");
        sqlQuery.append(", CONTENTS");
        sqlQuery.append(", STATUS");
        sqlQuery.append(", REG_DATE");
        sqlQuery.append(" FROM ").append("TB_NOTICE");
        sqlQuery.append(" ORDER BY SERVER_SEQ DESC");
        // SQLite reads "LIMIT a, b" as skip a rows, then take b. For example, start 20 and limit
        // 10 give the 21st to 30th notices, newest SERVER_SEQ first.
        sqlQuery.append(" LIMIT " + start + ", " + limit);

        ArrayList<Notice> items = null;
        Notice notice;
        Cursor cursor = null;

        try {
            cursor = this.database.rawQuery(sqlQuery.toString(), null);

            // A page past the end, such as a start beyond the total count, gives null instead of
            // an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                items = new ArrayList<Notice>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    notice = new Notice();
                    final int columnIndex = cursor.getColumnIndex("SERVER_SEQ");
                    long serverSeq = 0;
                    if (columnIndex == -1) {
                        cursor.moveToNext();
                        continue;
                    }
                    serverSeq = cursor.getLong(columnIndex);

                    // A row with SERVER_SEQ 0 or less is still added, but as a Notice with default
                    // fields.
                    if (serverSeq > 0) {
                        fillNotice(notice, cursor);
                    }
                    items.add(notice);
                    cursor.moveToNext();
                }
            }
        } catch (final Exception e) {
            final AppException dbException = new DbException(e);
            dbException.setErrorMessage("SELECT Exception ==> selectNoticeList() : Select Notice List DATA From " + "TB_NOTICE" + " Table");
            throw dbException;
        } finally {
            if (cursor != null) {
                cursor.deactivate();
                cursor.close();
            }
        }
        return items;
    }

    /**
     * 전체 공지사항 수 조회
     * 
     * @return int 전체 공지사항 수
     * @throws DbException
     */
    public int selectTotalNoticeCount() throws DbException {
        // Total row count, used together with the start and limit of selectNoticeList for paging.
        final String sqlQuery = "SELECT COUNT(1) FROM TB_NOTICE";
        int count = 0;
        Cursor cursor = null;

        try {
            cursor = this.database.rawQuery(sqlQuery, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("COUNT(1)"));
            }
        } catch (final Exception e) {
            final AppException dbException = new DbException(e);
            dbException.setErrorMessage("SELECT Exception ==> selectTotalCountNotice() : Select Notice Count From " + "TB_NOTICE" + " Table");
            throw dbException;
        } finally {
            if (cursor != null) {
                cursor.deactivate();
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 공지사항 정보 Insert 처리
     * 
     * @param item
     *            공지사항Object
     * @return boolean <b>true</b> 등록 성공, <b>false</b> 등록 실패
     * @throws DbException
     */
    public boolean insertNotice(final Notice item) throws DbException {
        try {
            final ContentValues value = new ContentValues();
            value.put("SERVER_SEQ", item.serverSeq);
            value.put("TITLE", StringUtils2.nullToEmpty(item.title));
            value.put("CONTENTS", StringUtils2.nullToEmpty(item.contents));
            // Every new notice is stored with STATUS 101, whatever item.status holds.
            // countNoticeByStatus(101) counts these rows until updateNoticeStatus changes them.
            value.put("STATUS", 101);
            value.put("REG_DATE", item.regDate);

            // insert returns the new row id, or -1 on failure, so only a positive id counts as
            // success.
            return this.database.insert("TB_NOTICE", null, value) > 0L;
        } catch (final Exception e) {
            final AppException dbException = new DbException(e);
            dbException.setErrorMessage("INSERT Exception ==> insertNotice() : Insert Notice Information To " + "TB_NOTICE" + " Table");
            throw dbException;
        }
    }

    /**
     * 공지사항 읽음 Update 처리
     * 
     * @param serverSeq
     *            SERVER_SEQ
     * @param status
     *            읽음 여부
     * @return boolean <b>true</b> 공지사항 읽음완료 Update 성공, <b>false</b> 공지사항 읽음완료 Update
     *         실패
     * @throws DbException
     */
    public boolean updateNoticeStatus(final int serverSeq, final int status) throws DbException {
        try {
            final ContentValues value = new ContentValues();
            value.put("STATUS", status);

            // The returned row count is not used. The method returns true whenever no exception is
            // thrown, even if no row has this SERVER_SEQ.
            final String whereClause = "SERVER_SEQ = " + serverSeq;

            this.database.update("TB_NOTICE", value, whereClause, null);
        } catch (final Exception e) {
            final AppException dbException = new DbException(e);
            dbException.setErrorMessage("UPDATE Exception ==> updateRead() : Update Notice STATUS To " + "TB_NOTICE" + " SERVER_SEQ=" + serverSeq + " Data");
            throw dbException;
        }
        return true;
    }
}
