/*
 * Models one row of the talk room list: room identity and type, members, unread counts, the last
 * message and the text shown for it. It also holds the nested RoomOption settings, an optional
 * RoomNotice and an optional UserProfile. Callers fill the public fields, then call
 * updateDisplayText and updateTimeText with a Context to turn raw content, content type and
 * timestamp into localized strings in displayText and timeText. The type checks compare roomType
 * against the short constants and steer both getLastMessageText and the display text. The state,
 * nested objects included, crosses components through a Parcel, where write and read order must
 * match field for field.
 */
package com.telvetia.mt.model.talk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.wemeets.meettalk.yura.R;

public class TalkRoom implements Parcelable {

    public static final int CONTENT_NONE = 0;
    public static final int CONTENT_ONE = 1;
    public static final int CONTENT_TWO = 2;
    public static final int CONTENT_THREE = 3;
    public static final int MEMBER_LIMIT = 50;
    public static final int MY_TALK_CODE = 999;
    public static final int ERROR_NOT_FOUND = -999;
    public static final int ERROR_UNKNOWN = -888;

    public static final short STATE_OFF = 0;
    public static final short STATE_ON = 1;

    public static final short ROOM_TYPE_NONE = 0;
    public static final short ROOM_TYPE_ALT = 1;
    public static final short ROOM_TYPE_FILE = 3;

    public static final short ROOM_TYPE_SINGLE = 1;
    public static final short ROOM_TYPE_GROUP = 10;
    public static final short ROOM_TYPE_TIMED = 30;          // 메시지 삭제시간이 설정된 대화방
    public static final short ROOM_TYPE_NOTICE = 50;
    public static final short ROOM_TYPE_MY_TALK = 998;
    public static final short ROOM_TYPE_DIRECT = 200;
    public static final short ROOM_TYPE_MY_TALK_HIDDEN = MY_TALK_CODE;
    public static final short ROOM_TYPE_LIMIT = 100;

    public static final int VALUE_UNSET = -1;

    public static final int FLAG_FALSE = 0;
    public static final int FLAG_TRUE = 1;

    public int roomId;                    // 방번호
    /**
     * Neither constructor takes it; it travels through the Parcel as an int and is cast back to
     * short.
     */
    public short messageType = 0;
    public int ownerId;         // 개설자 ID
    public short state;               // 방 상태
    public short roomType;                // 방유형
    public int unreadCount;        // 안 읽은 메시지 카운트
    public String lastMessage;              // 마지막 메시지
    public int messageCount;                // 메시지카운트
    public String senderName;              // 보낸 사람 이름
    public int sequence;                   // 메시지 번호
    /**
     * getMemberIds splits this on commas and getMemberCount counts the pieces. For example "3,5,9"
     * counts three, and "3,5," counts two because split drops trailing empty pieces.
     */
    public String memberIds;              // 참석자 (쉼표로 구분)
    public UserProfile attachment;
    public RoomOption alarmOption;           // 알람 설정
    public RoomNotice notice;               // 공지
    public long lastTime;                // 마지막 메시지 시간
    public String content;                      // 객체 형태의 메시지
    public String displayText;             // 화면에 표시하는 문자열
    /**
     * For a meeting message (contentType 10), the value 100 shows the invitation text and any
     * other value shows the registration text; the default constructor starts it at 100.
     */
    public int meetingFlag;
    public int messageLimit;
    public int contentType;                 // 메시지 형식
    public long updateTime;                   // 업데이트 시간
    public String fileName = "";
    /**
     * Filled by updateTimeText; it keeps its old value while lastTime is zero or less.
     */
    public String timeText;
    public int unreadMessageCount;

    public int pinOrder;                // 대화방 고정순서
    public boolean isHidden;                // 대화방 숨기기 여부
    public String extra = "";
    public boolean isFavorite;                 // 즐겨찾기 여부
    public boolean isOpened;
    public boolean isNew;

    public int sortOrder = 1;
    /**
     * Not written to the Parcel, so a room rebuilt from one holds the empty initializer here.
     */
    public String description = "";         // 대화방 설명 (푸시로만 받는다)

    /**
     * A blank room defaults to the group type with alarm-on options, and no notice or attachment.
     */
    public TalkRoom() {
        roomId = 0;
        ownerId = 0;
        state = 0;
        roomType = ROOM_TYPE_GROUP;
        unreadCount = 0;
        lastMessage = "";
        messageCount = 0;
        senderName = "";
        sequence = 0;
        memberIds = "";

        attachment = null;
        alarmOption = new RoomOption();
        notice = null;

        lastTime = 0;
        content = "";
        displayText = "";
        meetingFlag = 100;
        messageLimit = 10;
        contentType = CONTENT_NONE;
        updateTime = 0L;
        timeText = "";
        unreadMessageCount = 0;

        pinOrder = 0;
        isHidden = false;
        extra = "";
        isFavorite = false;
        isOpened = false;
        isNew = false;
    }

	/**
	 * unreadCount arrives as a short and widens to int. Fields outside the parameter list keep
	 * their initializers, for example sortOrder 1, and fileName, extra and description empty.
	 */
	public TalkRoom(int roomId, int ownerId, short state, short roomType, short unreadCount, String lastMessage, int messageCount, String senderName, int sequence, String memberIds, UserProfile attachment, RoomOption alarmOption, RoomNotice notice, long lastTime, String content, String displayText, int meetingFlag, int messageLimit, int contentType, long updateTime, String timeText, int unreadMessageCount) {
        this.roomId = roomId;
        this.ownerId = ownerId;
        this.state = state;
        this.roomType = roomType;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
        // roomType must already be assigned above. For group, timed and notice rooms the
        // messageCount argument is dropped and the field stays zero.
        if (isNotDefaultType()) {
            this.messageCount = messageCount;
        }
        this.senderName = senderName;
        this.sequence = sequence;
        this.memberIds = memberIds;

        this.attachment = attachment;
        this.alarmOption = alarmOption;
        this.notice = notice;

        this.lastTime = lastTime;
        this.content = content;
        this.displayText = displayText;
        this.meetingFlag = meetingFlag;
        this.messageLimit = messageLimit;
        this.contentType = contentType;
        this.updateTime = updateTime;
        this.timeText = timeText;
        this.unreadMessageCount = unreadMessageCount;
    }

    /**
     * Picks the list subtitle. Rooms matching isMyTalkRoom get a fixed resource string. Rooms that
     * are neither file nor direct and have no member ids get the no-member string. Every other
     * room gets lastMessage as stored.
     */
    public String getLastMessageText(final Context context) {
        if (isMyTalkRoom()) {
            return context.getString(R.string.talk_room_type_mytalk_conversation_content);
        } else if (roomType != ROOM_TYPE_FILE && !isDirectRoom() && TextUtils.isEmpty(memberIds)) {
            return context.getString(R.string.talk_member_none);
        } else {
            return lastMessage;
        }
    }

    /**
     * True for any type other than group, timed or notice, for example single, direct or file.
     */
    public boolean isNotDefaultType() {
        return (roomType != ROOM_TYPE_GROUP && roomType != ROOM_TYPE_TIMED && roomType != ROOM_TYPE_NOTICE);
    }

    public boolean isNoticeRoom() {
        return (roomType == ROOM_TYPE_NOTICE);
    }

    /**
     * Matches roomType 50 (ROOM_TYPE_NOTICE) or 999 (ROOM_TYPE_MY_TALK_HIDDEN).
     */
    public boolean isMyTalkRoom() {
        return (roomType == ROOM_TYPE_NOTICE || roomType == ROOM_TYPE_MY_TALK_HIDDEN);
    }

    /**
     * Splits memberIds again on each call to getMemberIds; returns zero when that gives null.
     */
    public int getMemberCount() {
        return (getMemberIds() != null && getMemberIds().length > 0) ? getMemberIds().length : 0;
    }

    /**
     * Returns null rather than an empty array for empty ids, so callers must check for null;
     * spaces around commas stay inside the pieces.
     */
    public String[] getMemberIds() {
        if (StringUtils2.isEmpty(memberIds)) {
            return null;
        } else {
            return memberIds.split(",");
        }
    }

    public boolean isDirectRoom() {
        return roomType == ROOM_TYPE_DIRECT;
    }

    public void setMemberIds(final String memberIds) {
        this.memberIds = memberIds;
    }

    /**
     * Sets displayText first by roomType, then by contentType. A timed room never reaches the
     * contentType checks, and a file room shows its raw content. Other rooms map the content type
     * to a localized label or a parsed event message. A timed room whose expiry is not one of the
     * four preset values leaves displayText unchanged.
     */
    public void updateDisplayText(final Context context) {
        if (roomType == ROOM_TYPE_TIMED) {
            // For example, an expireTime of 30 picks the thirty-minute label and inserts it into
            // the shared last-message format string.
            if (this.alarmOption.getExpireTime() == RoomOption.EXPIRE_TEN_MINUTES) {
                displayText = String.format(context.getResources().getString(R.string.talk_room_list_timeset_last_message),
                        context.getResources().getString(R.string.talk_room_timeset_menu_ten_minutes));
            } else if (this.alarmOption.getExpireTime() == RoomOption.EXPIRE_THIRTY_MINUTES) {
                displayText = String.format(context.getResources().getString(R.string.talk_room_list_timeset_last_message),
                        context.getResources().getString(R.string.talk_room_timeset_menu_thirty_minutes));
            } else if (this.alarmOption.getExpireTime() == RoomOption.EXPIRE_TWO_HOURS) {
                displayText = String.format(context.getResources().getString(R.string.talk_room_list_timeset_last_message),
                        context.getResources().getString(R.string.talk_room_timeset_menu_two_hours));
            } else if (this.alarmOption.getExpireTime() == RoomOption.EXPIRE_SIX_HOURS) {
                displayText = String.format(context.getResources().getString(R.string.talk_room_list_timeset_last_message),
                        context.getResources().getString(R.string.talk_room_timeset_menu_six_hours));
            }
        } else if (roomType == ROOM_TYPE_FILE) {
            displayText = content;
        } else if (contentType == 1) {
            displayText = context.getResources().getString(R.string.talk_room_last_message_sticker) + content;
        } else if (contentType == 2) {
            displayText = context.getResources().getString(R.string.talk_room_last_message_sticker) + content;
        } else if (contentType == 5) {
            displayText = context.getResources().getString(R.string.talk_type_image);
        } else if (contentType == 6) {
            displayText = context.getResources().getString(R.string.talk_type_video);
        } else if (contentType == 7) {
            displayText = context.getResources().getString(R.string.talk_type_audio);
        } else if (contentType == 8) {
            // Inserts fileName into the attachment format; fileName defaults to an empty string.
            displayText = context.getString(R.string.talk_type_attach_file, fileName);
        } else if (contentType == 4) {
            // Type 4 content is a JSON MessageBody; empty content is copied as it is without
            // parsing.
            if (StringUtils2.isEmpty(content)) {
                displayText = content;
            } else {
                // content는 JSON 형태의 메시지 본문
                final Gson gson = new Gson();
                MessageBody bodyData = gson.fromJson(content, MessageBody.class);
                // Event types must match exactly, and an unlisted type leaves displayText as it
                // was.
                if ("SCHEDULE_REG".equals(bodyData.getType())) {
                    String scheduleTime = "";
                    // A date of eight or more characters is formatted with the month-day pattern.
                    // A shorter date blanks displayText and returns before the message format
                    // runs.
                    if (bodyData.getDate().length() == 8) {
                        scheduleTime = DateUtils.format(bodyData.getDate(), context.getResources().getString(R.string.talk_month_day));
                    } else if (bodyData.getDate().length() > 8) {
                        scheduleTime = DateUtils.format(bodyData.getDate(), context.getResources().getString(R.string.talk_month_day));
                    } else {
                        displayText = "";
                        return;
                    }
                    displayText = String.format(context.getResources().getString(R.string.talk_schedule_add_message), bodyData.getTitle(), scheduleTime);
                } else if ("SCHEDULE_MOD".equals(bodyData.getType())) {
                    String scheduleTime = "";
                    if (bodyData.getDate().length() == 8) {
                        scheduleTime = DateUtils.format(bodyData.getDate(), context.getResources().getString(R.string.talk_month_day));
                    } else if (bodyData.getDate().length() > 8) {
                        scheduleTime = DateUtils.format(bodyData.getDate(), context.getResources().getString(R.string.talk_month_day));
                    } else {
                        displayText = "";
                        return;
                    }
                    displayText = String.format(context.getResources().getString(R.string.talk_schedule_modify_message), bodyData.getTitle(), scheduleTime);
                } else if ("ALBUM_REG".equals(bodyData.getType())) {
                    // A subtitle of zero replaces the title with the all-albums label before
                    // formatting; any other subtitle keeps the body's own title.
                    bodyData.setTitle(bodyData.getSubtitle() == 0 ? context.getResources().getString(R.string.album_all_box).toString() : bodyData.getTitle());
                    displayText = String.format(context.getResources().getString(R.string.talk_album_add_message), bodyData.getTitle());
                } else if ("TYPE_MEETING_START".equals(bodyData.getType())) {
                    displayText = String.format(context.getResources().getString(R.string.meeting_start));
                } else if ("TYPE_MEETING_CLOSE".equals(bodyData.getType())) {
                    displayText = String.format(context.getResources().getString(R.string.meeting_end));
                } else if ("TALK_DEL".equals(bodyData.getType())) {
                    displayText = String.format(context.getResources().getString(R.string.talk_delete_message), bodyData.getUserName());
                } else if ("TALK_DEL_MGR".equals(bodyData.getType())) {
                    displayText = context.getResources().getString(R.string.talk_delete_message_mgr);
                } else if ("TYPE_MEETING_ALARM".equals(bodyData.getType())) {
                    displayText = String.format(context.getString(R.string.meeting_reserve_alarm_msg), bodyData.getTitle(), bodyData.getAlarmTime());
                }
            }
        } else if (contentType == 10) {
            // 미팅 메시지
            if (meetingFlag == 100) {
                displayText = context.getResources().getString(R.string.meeting_invite);
            } else {
                displayText = context.getResources().getString(R.string.meeting_reg);
            }
        } else {
            // Any other content type, zero included, shows content unchanged.
            displayText = content;
        }
    }

    /**
     * Passes lastTime as its decimal string to DateUtils.getDisplayTime, together with the
     * localized AM and PM strings and the device locale's language code.
     */
    public void updateTimeText(final Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();

        if (lastTime > 0L) {
            timeText = DateUtils.getDisplayTime("" + lastTime, context.getResources().getString(R.string.am), context.getResources().getString(R.string.pm), language);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roomId);
        dest.writeInt(ownerId);
        // The short fields state, roomType and messageType are written as ints and cast back to
        // short on read.
        dest.writeInt(state);
        dest.writeInt(roomType);
        dest.writeInt(unreadCount);
        dest.writeString(lastMessage);
        dest.writeInt(messageCount);
        dest.writeString(senderName);
        dest.writeInt(sequence);
        dest.writeString(memberIds);

        // Nested objects go through writeParcelable so that their own CREATORs rebuild them on
        // read.
        dest.writeParcelable(attachment, 0);
        dest.writeParcelable(alarmOption, 0);
        dest.writeParcelable(notice, 0);

        dest.writeLong(lastTime);
        dest.writeString(content);
        dest.writeString(displayText);
        dest.writeInt(meetingFlag);
        dest.writeInt(messageLimit);
        dest.writeInt(contentType);
        dest.writeLong(updateTime);
        dest.writeString(timeText);
        dest.writeInt(unreadMessageCount);
        // Every field from here on must be read in the same position by readFromParcel; a new
        // field has to be added at the same spot in both methods.
        dest.writeInt(messageType);
        dest.writeInt(isHidden ? FLAG_TRUE : FLAG_FALSE);
        dest.writeString(extra);
        dest.writeInt(isFavorite ? FLAG_TRUE : FLAG_FALSE);
        dest.writeString(fileName);
        dest.writeInt(sortOrder);
        dest.writeInt(isNew ? FLAG_TRUE : FLAG_FALSE);
        dest.writeInt(isOpened ? FLAG_TRUE : FLAG_FALSE);
        dest.writeInt(pinOrder);
    }

    private void readFromParcel(Parcel src) {
        roomId = src.readInt();
        ownerId = src.readInt();
        state = (short) src.readInt();
        roomType = (short) src.readInt();
        unreadCount = src.readInt();
        lastMessage = src.readString();
        messageCount = src.readInt();
        senderName = src.readString();
        sequence = src.readInt();
        memberIds = src.readString();

        // Each nested type is read with its own class loader so that the Parcel can find its
        // CREATOR.
        attachment = src.readParcelable(UserProfile.class.getClassLoader());
        alarmOption = src.readParcelable(RoomOption.class.getClassLoader());
        notice = src.readParcelable(RoomNotice.class.getClassLoader());

        lastTime = src.readLong();
        content = src.readString();
        displayText = src.readString();
        meetingFlag = src.readInt();
        messageLimit = src.readInt();
        contentType = src.readInt();
        updateTime = src.readLong();
        timeText = src.readString();
        unreadMessageCount = src.readInt();
        messageType = (short) src.readInt();
        // Flags are compared with FLAG_TRUE, so only the value 1 reads as true.
        isHidden = src.readInt() == FLAG_TRUE;
        extra = src.readString();
        isFavorite = src.readInt() == FLAG_TRUE;
        fileName = src.readString();
        sortOrder = src.readInt();
        isNew = src.readInt() == FLAG_TRUE;
        isOpened = src.readInt() == FLAG_TRUE;
        pinOrder = src.readInt();
    }

    public TalkRoom(Parcel src) {
        readFromParcel(src);
    }

    public static final Parcelable.Creator<TalkRoom> CREATOR = new Parcelable.Creator<TalkRoom>() {

        @Override
        public TalkRoom createFromParcel(Parcel source) {
            return new TalkRoom(source);
        }

        @Override
        public TalkRoom[] newArray(int size) {
            return new TalkRoom[size];
        }
    };
}
