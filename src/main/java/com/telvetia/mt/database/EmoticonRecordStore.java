/*
 * Keeps a log of used emoticons and stickers in the SQLite table emoticon_record through one
 * shared instance. open creates the database through the inner helper and must come before any
 * other call, since every query goes through the database field; close releases it and resets the
 * field so a later open can reopen it. insertRecord and updateRecordDate stamp rows with the
 * current time, and selectRecordsByType reads them back newest first, turning each row into an
 * item through makeEmoticonItem. All public methods are synchronized on the instance, so calls
 * from different threads run one at a time.
 */
package com.telvetia.mt.database;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.telvetia.mt.database2.EmoticonSchema;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.ui.component.contact.ItemType;

import java.util.ArrayList;
import java.util.List;

public class EmoticonRecordStore {
    
    private static final String TAG = "c";

    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static EmoticonRecordStore instance = new EmoticonRecordStore();

    /**
     * Null until open runs and again after close; clearRecords uses it without a check, so open
     * has to come first.
     */
    private SQLiteDatabase database = null;


    public static EmoticonRecordStore getInstance() {
        return EmoticonRecordStore.instance;
    }


    public class OpenHelper extends SQLiteOpenHelper {
        
        public OpenHelper(Context context) {
            // The file is emoticon.db3, and EmoticonSchema.VERSION decides whether
            // SQLiteOpenHelper calls onCreate for a new file or onUpgrade for a lower stored
            // version.
            super(context, "emoticon.db3", null, EmoticonSchema.VERSION);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // If one statement throws, the remaining statements are skipped and the error is
                // only printed, so open still returns a database.
                for (String query : EmoticonSchema.getCreateTableSql()) {
                    Log.e(EmoticonRecordStore.TAG, "onCreate, query : " + query);
                    db.execSQL(query);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Empty, so a higher schema version leaves the existing tables as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }
    
    
    private EmoticonItem makeEmoticonItem(Cursor c) {
        String domain = c.getString(c.getColumnIndex("domain"));
        String type   = c.getString(c.getColumnIndex("type"  ));
        
        // The type column holds the text insertRecord wrote from getType().toString(), and
        // fromName maps it back to an ItemType.
        ItemType itemType = ItemType.fromName(type);
        
        EmoticonItem item;
        if(itemType == ItemType.EMOTICON) {
            item = EmoticonManager.getInstance().getEmoticon(domain);
        } else if(itemType == ItemType.STICKER) {
            item = EmoticonManager.getInstance().getSticker(domain);
        } else {
            // Any other type gives null, which selectRecordsByType leaves out of its list.
            Logger.log(TAG, "makeEmoticonItem, not found type : " + type);
            return null;
        }
        
        return item;
    }
    

    public synchronized void close() {
        if ((this.database != null)) {
            this.database.close();
            this.database = null;
        }
    }


    public synchronized void clearRecords() {
        this.database.delete("emoticon_record", null, null);
    }


    public synchronized void open(Application app) {
        if (this.database == null) {
            final OpenHelper helper = new OpenHelper(app);
            // On first use this creates the file and runs onCreate.
            this.database = helper.getWritableDatabase();
        }
    }


    public synchronized void insertRecord(EmoticonItem item) {
        try {
            final ContentValues value = new ContentValues();
            // The keyword becomes the domain column that hasRecord and updateRecordDate match on;
            // no existing row is checked for, so the same keyword can be inserted twice.
            value.put("domain", item.getKeyword());
            value.put("type", item.getType().toString());
            value.put("date", System.currentTimeMillis());
            this.database.insert("emoticon_record", null, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public synchronized boolean hasRecords() {
        return hasRecord(null);
    }


    public synchronized boolean hasRecord(String domain) {
        String whereClause = null;
        String[] whereArgs = null;
        boolean hasRecord  = false;
        Cursor c = null;

        // A null or empty domain leaves the query unfiltered, which is how hasRecords asks whether
        // the table has any row at all.
        if(TextUtils.isEmpty(domain) == false) {
            whereClause  = "domain=?";
            whereArgs    = new String[]{ domain };
        }

        try {
            c = this.database.query("emoticon_record",
                                    null,
                                    whereClause,
                                    whereArgs, null, null, null);

            hasRecord = ((c != null) && (c.getCount() > 0));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }

        return hasRecord;
    }


    public synchronized List<EmoticonItem> selectRecordsByType(String type) {
        String whereClause = "type=?";
        String[] whereArgs = new String[]{ type };
        List<EmoticonItem> itemList = new ArrayList<EmoticonItem>();
        Cursor c = null;

        try {
            c = this.database.query("emoticon_record",
                                    null,
                                    whereClause, whereArgs,
                                    null, null,
                                    "date DESC");

            if ((c != null) && (c.getCount() > 0)) {
                while (c.moveToNext()) {
                    EmoticonItem item = this.makeEmoticonItem(c);
                    if(item != null)itemList.add(item.copy());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }

        // Empty, not null, when nothing matches or the query fails.
        return itemList;
    }

    public synchronized void updateRecordDate(EmoticonItem item) {
        try {
            final String whereArgs[] = { item.getKeyword() };
            final ContentValues value = new ContentValues();
            value.put("date", System.currentTimeMillis());
            // Changes the date of every row with this keyword, moving them to the front of
            // selectRecordsByType.
            this.database.update("emoticon_record", value,
                              "domain=?",
                                               whereArgs);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


}
