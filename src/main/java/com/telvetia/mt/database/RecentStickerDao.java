/*
 * Lists the most recently used emoticons or stickers by joining TB_RECENT_EMOTICON_STICKER with
 * TB_EMOTICON_STICKER on RESOURCE_ID. selectRecentStickers builds the query, keeps only visible
 * entries of the requested type, and hands each row to fillRecentSticker, which copies the aliased
 * columns into a RecentSticker. The database comes from the constructor and is never opened or
 * closed here.
 */
package com.telvetia.mt.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvetia.mt.common.exception.AppException;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.talk.RecentSticker;

import java.util.ArrayList;

/**
 * 최근 사용한 이모티콘,스티커 조회를 위한 RecentStickerDao 클래스
 */
@Deprecated
public class RecentStickerDao {
    private static final String TAG = "d";
    private final SQLiteDatabase database;

    public RecentStickerDao(final SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Cursor 값으로 Recent Sticker Object를 채움
     * 
     * @param item 이모티콘 Object
     * @param cursor 조회 Database Cursor
     */
    private void fillRecentSticker(final RecentSticker item, final Cursor cursor) {
        // Columns are looked up by the lowercase aliases the query assigns, not by the table
        // column names; a missing alias leaves that field unset.
        int columnIndex = cursor.getColumnIndex("idx");
        if (columnIndex >= 0)
            item.idx = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("categoryCode");
        if (columnIndex >= 0)
            item.categoryCode = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("type");
        if (columnIndex >= 0)
            item.type = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("contents");
        if (columnIndex >= 0)
            item.contents = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("resourceId");
        if (columnIndex >= 0)
            item.resourceId = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("resizeResourceId");
        if (columnIndex >= 0)
            item.resizeResourceId = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("stringResourceId");
        if (columnIndex >= 0)
            item.stringResourceId = cursor.getInt(columnIndex);

        // IS_VISIBLE is stored as text and StringUtils2.isTrue turns it into the boolean; since
        // the query only returns rows with 'Y', every filled item gets the result for 'Y'.
        columnIndex = cursor.getColumnIndex("isVisible");
        if (columnIndex >= 0)
            item.isVisible = StringUtils2.isTrue(cursor.getString(columnIndex));
    }

    /**
     * 최근 Sticker 목록 취득
     * 
     * @param type 이모티콘,스티커 구분 값
     * @param limit 이모티콘,스티커 제한 수
     * @return ArrayList<RecentSticker> 이모티콘,스티커 목록
     * @throws DbException
     */
    public ArrayList<RecentSticker> selectRecentStickers(final int type, int limit) throws DbException {
        final StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("SELECT RES.").append("IDX AS idx,");
        sqlQuery.append(" ES.").append("CATE_CODE AS categoryCode,");
        sqlQuery.append(" RES.").append("TYPE AS type,");
        sqlQuery.append(" RES.").append("CONTENTS AS contents,");
        sqlQuery.append(" RES.").append("RESOURCE_ID AS resourceId,");
        sqlQuery.append(" RES.").append("RESIZE_RESOURCE_ID AS resizeResourceId,");
        sqlQuery.append(" RES.").append("STRING_RESOURCE_ID AS stringResourceId,");
        sqlQuery.append(" ES.").append("IS_VISIBLE AS isVisible");
        sqlQuery.append(" FROM ").append("TB_EMOTICON_STICKER ES");
        sqlQuery.append(", ").append("TB_RECENT_EMOTICON_STICKER RES");
        // The comma join with this condition pairs each recent entry with its emoticon or sticker
        // definition, and entries whose resource has no definition drop out.
        sqlQuery.append(" WHERE ES.RESOURCE_ID = RES.RESOURCE_ID");
        sqlQuery.append(" AND ES.IS_VISIBLE = 'Y'");
        // type and limit are written into the query text; for type 1 and limit 20 the query ends
        // with RES.TYPE = 1 ORDER BY RES.IDX DESC LIMIT 20.
        sqlQuery.append(" AND RES.TYPE = " + type);
        // Rows with the highest IDX come first.
        sqlQuery.append(" ORDER BY RES.IDX DESC LIMIT " + limit);

        // Stays null when no row matches, so callers get null rather than an empty list.
        ArrayList<RecentSticker> items = null;
        RecentSticker recentSticker;
        Cursor cursor = null;

        try {
            cursor = this.database.rawQuery(sqlQuery.toString(), null);

            if (cursor != null && cursor.getCount() > 0) {
                items = new ArrayList<RecentSticker>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    recentSticker = new RecentSticker();
                    int columnIndex = cursor.getColumnIndex("idx");
                    long serverSeq = 0;
                    // A missing idx column skips the row without adding anything; since the query
                    // always aliases idx, rows are not skipped here.
                    if (columnIndex == -1) {
                        cursor.moveToNext();
                        continue;
                    }
                    serverSeq = cursor.getLong(columnIndex);
                    // A row with idx 0 or less is still added, as a RecentSticker with no fields
                    // filled.
                    if (serverSeq > 0) {
                        fillRecentSticker(recentSticker, cursor);
                    }
                    items.add(recentSticker);
                    cursor.moveToNext();
                }
            }
        } catch (final Exception e) {
            // Any query failure is rethrown as a DbException naming the method and table.
            final AppException dbException = new DbException(e);
            dbException.setErrorMessage("SELECT Exception ==> selectRecentList() : Select Recent List DATA From " + "TB_RECENT_EMOTICON_STICKER" + " Table");
            throw dbException;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }
}
