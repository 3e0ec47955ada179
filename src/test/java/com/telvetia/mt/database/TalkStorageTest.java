package com.telvetia.mt.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.database2.TalkDatabaseHelper;
import com.telvetia.mt.f.inbox.TalkItem;
import com.telvetia.mt.model.TalkBookmarkDto;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The talk database as the app opens it (TalkDatabaseHelper.getInstance) and uses it through
 * TalkDAOFactory.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkStorageTest {

    private static final int ME = 1;
    private static final int FRIEND = 2;
    private static final int ROOM = 10;
    private static final long T0 = 20240102093000000L;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        restartDatabase();
    }

    @Test
    public void roomWithMessagesIsPagedMarkedReadBookmarkedDeletedAndKeptAcrossRestart() throws Exception {
        TalkDAOFactory.addMemberInfo(context, profile(ME, "Kim"));
        TalkDAOFactory.addMemberInfo(context, profile(FRIEND, "Lee"));
        assertTrue(TalkDAOFactory.addRoom(context, room(), ME));
        for (int i = 0; i < 25; i++) {
            assertTrue(TalkDAOFactory.addMessage(context, received(100 + i, "hello " + i, T0 + i * 1000L), ME));
        }

        // paged, oldest first: position, count
        List<TalkMessage> first = TalkDAOFactory.getMessageList(context, ROOM, 0, 10, ME);
        List<TalkMessage> third = TalkDAOFactory.getMessageList(context, ROOM, 20, 10, ME);
        assertEquals(10, first.size());
        assertEquals(5, third.size());
        assertEquals("hello 0", first.get(0).message);
        assertEquals(124, third.get(4).talkId);
        assertEquals("Lee", first.get(0).file.getName());
        assertEquals(25, TalkDAOFactory.getUnReadCountMessageByRoom(context, ROOM, ME));

        ArrayList<TalkItem> read = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            TalkItem item = new TalkItem();
            item.senderId = FRIEND;
            item.talkId = 100 + i;
            read.add(item);
        }
        TalkDAOFactory.modifyMessageRead(context, ROOM, read, ME);
        assertEquals(20, TalkDAOFactory.getUnReadCountMessageByRoom(context, ROOM, ME));

        TalkDAOFactory.addBookmark(context, new TalkBookmarkDto(7, ROOM, 103, "m103", "hello 3", "" + (T0 + 3000L), FRIEND, "20240103"));
        List<TalkBookmarkDto> bookmarks = TalkDAOFactory.getBookmarks(context, ROOM);
        assertEquals(1, bookmarks.size());
        assertEquals("Lee", bookmarks.get(0).getSenderProfile().getName());
        assertEquals(7, TalkDAOFactory.getMessageList(context, ROOM, 3, 1, ME).get(0).resultCode);

        TalkDAOFactory.removeMessage(context, 124, ME);
        assertEquals(24, TalkDAOFactory.getMessageList(context, ROOM, 0, 100, ME).size());

        restartDatabase();

        TalkRoom stored = TalkDAOFactory.getRoomInfo2(context, ROOM, ME);
        assertNotNull(stored);
        assertEquals("Project room", stored.lastMessage);
        assertEquals("1,2", stored.memberIds);
        assertEquals(19, stored.unreadMessageCount);
        assertEquals("hello 23", stored.content);
        assertEquals(24, TalkDAOFactory.getMessageList(context, ROOM, 0, 100, ME).size());
        assertEquals(1, TalkDAOFactory.getBookmarks(context, ROOM).size());

        assertTrue(TalkDAOFactory.removeRoom(context, ROOM, ME));
        assertNull(TalkDAOFactory.getRoomInfo2(context, ROOM, ME));
        assertNull(TalkDAOFactory.getMessageList(context, ROOM, 0, 100, ME));
    }

    @Test
    public void storedTextIsEncryptedOnDisk() {
        TalkDAOFactory.addMemberInfo(context, profile(FRIEND, "Lee"));
        TalkDAOFactory.addMessage(context, received(200, "secret words", T0), ME);

        SQLiteDatabase db = TalkDatabaseHelper.getInstance(context).getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT MESSAGE FROM TB_TALKS WHERE TID=200", null)) {
            assertTrue(cursor.moveToFirst());
            assertFalse(cursor.getString(0).contains("secret"));
        }
        assertEquals("secret words", TalkDAOFactory.getMessageList(context, ROOM, 0, 1, ME).get(0).message);
    }

    @Test
    public void eventMessageKeepsItsBodyAndBuildsItsText() {
        TalkDAOFactory.addMemberInfo(context, profile(FRIEND, "Lee"));
        TalkMessage invite = received(300, "", T0);
        invite.type = TalkMessage.TYPE_EVENT;
        MessageBody body = new MessageBody();
        body.setType("INVITE");
        body.setUserName("Lee");
        List<String> names = new ArrayList<>();
        names.add("Park");
        names.add("Choi");
        body.setUserList(names);
        body.setMemberCount(2);
        invite.talkInfo = body;
        TalkDAOFactory.addMessage(context, invite, ME);

        TalkMessage stored = TalkDAOFactory.getMessageList(context, ROOM, 0, 1, ME).get(0);
        assertEquals("INVITE", stored.talkInfo.getType());
        assertEquals("Lee님이 Park, Choi님을 초대했습니다.", stored.displayText);
    }

    @Test
    public void messageFromSenderWithoutMemberRowIsNotListed() {
        TalkDAOFactory.addMessage(context, received(400, "orphan", T0), ME);
        assertNull(TalkDAOFactory.getMessageList(context, ROOM, 0, 10, ME));
    }

    @Test
    public void duplicateReceivedMessageUpdatesInsteadOfFailing() {
        TalkDAOFactory.addMemberInfo(context, profile(FRIEND, "Lee"));
        TalkMessage sent = received(500, "first", T0);
        sent.status = 200;
        TalkDAOFactory.addMessage(context, sent, ME);
        sent.message = "edited";
        assertTrue(TalkDAOFactory.addMessage(context, sent, ME));

        List<TalkMessage> list = TalkDAOFactory.getMessageList(context, ROOM, 0, 10, ME);
        assertEquals(1, list.size());
        assertEquals("edited", list.get(0).message);
    }

    @Test
    public void stickerTablesExistForTheRecentList() {
        SQLiteDatabase db = TalkDatabaseHelper.getInstance(context).getWritableDatabase();
        db.execSQL("INSERT INTO TB_EMOTICON_STICKER (RESOURCE_ID, CATE_CODE, IS_VISIBLE) VALUES (5, 1, 'Y')");
        db.execSQL("INSERT INTO TB_RECENT_EMOTICON_STICKER (TYPE, CONTENTS, RESOURCE_ID) VALUES (1, ':)', 5)");

        List<com.telvetia.mt.model.talk.RecentSticker> recents = com.telvetia.mt.dao.talk.RecentListLoader.getRecentList(context, 10, 10, 10);
        assertEquals(2, recents.size());
        assertEquals(":)", recents.get(0).contents);
        assertTrue(recents.get(1).isDeleteButton);
    }

    @Test
    public void upgradeFromVersion21KeepsRowsAndAddsMentionColumn() throws Exception {
        restartDatabase();
        context.deleteDatabase(TalkDatabaseHelper.DATABASE_NAME);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(TalkDatabaseHelper.DATABASE_NAME), null);
        for (String sql : com.telvetia.mt.database2.DatabaseSchema.talkMemberSchema()) old.execSQL(sql);
        for (String sql : com.telvetia.mt.database2.DatabaseSchema.talkRoomsSchema()) old.execSQL(sql);
        old.execSQL(com.telvetia.mt.database2.DatabaseSchema.talksSchema()[0].replace(",MY_MENTION_YN TEXT NOT NULL DEFAULT 'N'", ""));
        old.execSQL("INSERT INTO TB_TALK_MEMBER (USERIDNFR, NAME) VALUES (2, 'Lee')");
        old.execSQL("INSERT INTO TB_TALKS (TID, USERIDNFR, TALK_ROOM_ID, SENDER_USERIDNFR, MESSAGE, DELIVERY_TIME) VALUES (600, 1, 10, 2, 'kept', " + T0 + ")");
        old.setVersion(TalkDatabaseHelper.VERSION_21);
        old.close();

        SQLiteDatabase db = TalkDatabaseHelper.getInstance(context).getWritableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT TID, MY_MENTION_YN FROM TB_TALKS", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(600, cursor.getInt(0));
            assertEquals("N", cursor.getString(1));
        }
        assertEquals(TalkDatabaseHelper.VERSION_22, db.getVersion());
        assertEquals(1, TalkDAOFactory.getMessageList(context, ROOM, 0, 10, ME).size());
    }

    private static UserProfile profile(int id, String name) {
        UserProfile profile = new UserProfile();
        profile.setId(id);
        profile.setName(name);
        return profile;
    }

    private static TalkRoom room() {
        TalkRoom room = new TalkRoom();
        room.roomId = ROOM;
        room.ownerId = ME;
        room.lastMessage = "Project room";
        room.memberIds = "1,2";
        room.alarmOption = new RoomOption();
        return room;
    }

    private static TalkMessage received(int talkId, String text, long time) {
        TalkMessage message = new TalkMessage();
        message.talkId = talkId;
        message.readCount = ME;
        message.seqNo = ROOM;
        message.senderId = FRIEND;
        message.status = 100;
        message.size = 10;
        message.type = TalkMessage.TYPE_TEXT;
        message.message = text;
        message.viewMode = 101;
        message.timestamp = time;
        return message;
    }

    /** Closes the one handle the app holds and drops the helper, as a new process would. */
    private void restartDatabase() throws Exception {
        Field field = TalkDatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        TalkDatabaseHelper helper = (TalkDatabaseHelper) field.get(null);
        if (helper != null) {
            helper.getWritableDatabase().close();
            field.set(null, null);
        }
    }
}
