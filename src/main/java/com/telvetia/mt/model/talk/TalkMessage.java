/*
 * Holds one talk message as public fields and turns it into screen text, a notification key and a
 * parcel. getNotificationKey picks a key from the message type and, for event messages, from the
 * sub-type string that talkInfo reports. buildDisplayText copies message into displayText and then
 * replaces it with a localized sentence for the event sub-types it recognizes, while
 * updateTimeText fills timeText from timestamp on its own, so each builder must run after the
 * fields it reads are set. writeToParcel and readFromParcel share one fixed field order, and the
 * Parcel constructor rebuilds a message through that order.
 */
package com.telvetia.mt.model.talk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Date;

public class TalkMessage implements Parcelable {
	/**
	 * status holds one of these codes; isNormal counts a message as normal only when status is
	 * STATUS_OK.
	 */
	public static final int STATUS_OK = 100;
	public static final int STATUS_CREATED = 200;
	public static final int STATUS_REDIRECT = 300;
	public static final int STATUS_CLIENT_ERROR = 400;

	public static final int EVENT_CODE_ALL = 1000;
	public static final int EVENT_CODE_EXTRA = 1001;

	public static final int SIZE_SMALL = 10;
	public static final int SIZE_MEDIUM = 20;
	public static final int SIZE_LARGE = 30;
	public static final int SIZE_XLARGE = 40;

	public static final int MODE_FIRST = 50;
	public static final int MODE_SECOND = 51;
	public static final int MODE_THIRD = 52;
	public static final int MODE_FOURTH = 53;
	public static final int MODE_FIFTH = 54;
	public static final int MODE_SIXTH = 55;

	public static final int MODE_UNKNOWN = 99;

	/**
	 * VIEW_DEFAULT has the same number as STATUS_OK, but isNormal compares them against different
	 * fields (viewMode and status), so the shared value never collides.
	 */
	public static final int VIEW_DEFAULT = 100;
	public static final int VIEW_ALTERNATE = 101;

	public static final int ERROR_CODE_GENERIC = 999;

	public int talkId = 0;
	public int readCount = 0;
	public int seqNo = 0;
	public int senderId = 0;
	/**
	 * A new message starts with STATUS_OK and VIEW_ALTERNATE, so isNormal returns true until
	 * either field is changed.
	 */
	public int status = STATUS_OK;
	public int size = SIZE_SMALL;
	/**
	 * TYPE_TEXT is declared further down; it is a compile-time constant, so the forward reference
	 * is valid here.
	 */
	public short type = TYPE_TEXT;
	public String message = "";
	/**
	 * displayText stays empty until buildDisplayText runs; it does not mirror message on its own.
	 */
	public String displayText = "";
	public int commentCount = 0;
	public String subject = "";
	public String hostName = "";
	public String hostTitle = "";
	public boolean visible = true;
	public MessageBody talkInfo = null;
	public OgTag event = null;
	public AttachFile user = null;
	/**
	 * users starts null, but a message read from a parcel always gets a non-null list, possibly
	 * empty.
	 */
	public ArrayList<AttachFile> users = null;
	public MeetingInfo board = null;
	public int viewMode = VIEW_ALTERNATE;
	public String targetIds = "";
	public long timestamp = 0;
	public String timeText = "";
	public int position = 0;
	public int priority = 0;
	public UserProfile file = new UserProfile();
	public String url = "";
	public boolean deleted = false;
	public String topicName = "";
	public int resultCode = -1;
	public boolean hidden = false;
	public boolean myMentionYn = false;
	public int refSenderId = 0;
	public int refContentType = 0;

	/**
	 * Type of specific teamtalk message.
	 */
	public static final short TYPE_TEXT = 0;
	public static final short TYPE_TEXT_SHARE = 1;
	public static final short TYPE_TEXT_NOTICE = 2;
	public static final short TYPE_SYSTEM_NOTICE = 3;
	public static final short TYPE_EVENT = 4;
	public static final short TYPE_IMAGE = 5;
	public static final short TYPE_VIDEO = 6;
	public static final short TYPE_AUDIO = 7;
	public static final short TYPE_DOC = 8;
	public static final short TYPE_FILE = 9;
	public static final short TYPE_DOC_MEETING = 10;
	public static final short TYPE_UNKNOWN = 11;

	/**
	 * room must not be null because roomType is read first. Example: a TYPE_TEXT message with
	 * commentCount 2 in a room of type 1 returns "P2P_TALK_TEXT_COMMENTS", and with commentCount 0
	 * it returns "P2P_TALK_TEXT".
	 */
	public String getNotificationKey(TalkRoom room) {
		// Rooms of type 3 always use the generic notification key.
		if (room.roomType == 3) {
			return "W2P_TALK_NOTI";
		}

		switch (type) {
			case TYPE_TEXT_NOTICE:
			case TYPE_TEXT:
			case TYPE_TEXT_SHARE:
				if (commentCount > 0) {
					return "P2P_TALK_TEXT_COMMENTS";
				} else {
					return "P2P_TALK_TEXT";
				}
			case TYPE_IMAGE:
				return "P2P_TALK_IMAGE";
			case TYPE_VIDEO:
				return "P2P_TALK_VIDEO";
			case TYPE_AUDIO:
				return "P2P_TALK_AUDIO";
			case TYPE_DOC:
				return "P2P_TALK_DOC";
			case TYPE_DOC_MEETING:
				return "P2P_DOC_MEETING";
			// File messages get the same key that rooms of type 3 get for every message.
			case TYPE_FILE:
				return "W2P_TALK_NOTI";
			// talkInfo must be non-null here because getType() is called in each comparison; a
			// sub-type that matches none of the lists gives an empty key.
			case TYPE_EVENT:
				if ("SCHEDULE_REG".equals(talkInfo.getType())) {
					return "TALK_SCHEDULE_REG";
				} else if ("SCHEDULE_MOD".equals(talkInfo.getType())) {
					return "TALK_SCHEDULE_MOD";
				} else if ("TYPE_MEETING_START".equals(talkInfo.getType())) {
					return "P2P_MEETING_START";
				} else if ("TYPE_MEETING_CLOSE".equals(talkInfo.getType())) {
					return "P2P_MEETING_CLOSE";
				} else if ("TYPE_MEMBER_OUT".equals(talkInfo.getType())) {
					return "P2P_FORCED";
				} else if ("INVITE".equals(talkInfo.getType())) {
					return "P2P_INVITE";
				} else if ("LEAVE".equals(talkInfo.getType())) {
					return "P2P_LEAVE";
				} else if ("TALK_DEL".equals(talkInfo.getType()) || "TALK_DEL_MGR".equals(talkInfo.getType())) {
					return "P2P_DEL";
				} else if ("TALK_TODO_REG".equals(talkInfo.getType()) || "TALK_TODO_SHARE".equals(talkInfo.getType())
						|| "TALK_TODO_MOD".equals(talkInfo.getType()) || "TALK_TODO_DELETE".equals(talkInfo.getType())
						|| "TALK_TODO_ALARM".equals(talkInfo.getType())) {
					return talkInfo.getType();
				} else if ("TALK_PROJECT_REG".equals(talkInfo.getType())
						|| "TALK_PROJECT_REG_TOPIC".equals(talkInfo.getType())
						|| "TALK_PROJECT_CHANGE_HOST".equals(talkInfo.getType())
						|| "TALK_PROJECT_CHANGE_NAME".equals(talkInfo.getType())
						|| "TALK_PROJECT_CHANGE_DATE".equals(talkInfo.getType())
						|| "TALK_PROJECT_CLOSE".equals(talkInfo.getType())
						|| "TALK_TOPIC_CHANGE_MANAGER".equals(talkInfo.getType())) {
					return talkInfo.getType();
				} else if ("TALK_VOTE_REG".equals(talkInfo.getType()) || "TALK_VOTE_CLOSE".equals(talkInfo.getType())) {
					return talkInfo.getType();
				} else if ("TALK_N_SCHEDULE_REG".equals(talkInfo.getType())
						|| "TALK_N_SCHEDULE_MOD".equals(talkInfo.getType())
						|| "TALK_N_SCHEDULE_ALARM".equals(talkInfo.getType())
						|| "TALK_N_SCHEDULE_DELETE".equals(talkInfo.getType())) {
					return talkInfo.getType();
				} else {
					return "";
				}
			// System notices, TYPE_UNKNOWN and any other type value give an empty key.
			case TYPE_SYSTEM_NOTICE:
			default:
				return "";
		}
	}

	public String getUrl() {
		return url;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * targetIds is a comma-separated list. The result is null when StringUtils2.isEmpty(targetIds) is
	 * true.
	 */
	public String[] getTargetIds() {
		// String.split drops trailing empty strings, so "3,7," gives two entries while "3,,7"
		// gives three, the middle one empty.
		if (!StringUtils2.isEmpty(targetIds))
			return targetIds.split(",");
		else
			return null;
	}

	public int getTargetCount() {
		// getTargetIds splits the string again on each call here, up to three times; a null result
		// counts as 0. Example: "3,7,9" gives 3.
		return (getTargetIds() != null && getTargetIds().length > 0) ? getTargetIds().length : 0;
	}

	public boolean isNormal() {
		return (status == STATUS_OK && viewMode == VIEW_ALTERNATE);
	}

	/**
	 * Description : Talk 화면에 출력할 메시지를 생성한다.
	 *
	 * @param context
	 */
	public void buildDisplayText(Context context) {
		// Copying message first means non-event types, and event sub-types that no branch matches,
		// show the raw message text.
		displayText = message;
		// For TYPE_EVENT, talkInfo must be non-null, because every branch reads talkInfo.getType().
		if (type == TYPE_EVENT) {
			if ("INVITE".equals(talkInfo.getType())) {
				// When getMemberCount() exceeds 10, only the first entry of getUserList() is named and
				// getMemberCount() - 1 is passed as a string. For example, 12 passes "11". getUserList()
				// must hold at least one entry here.
				if (talkInfo.getMemberCount() > 10) {
					String userName = talkInfo.getUserList().get(0);
					displayText = String.format(context.getResources().getString(R.string.talk_multiinvite_myself_message), talkInfo.getUserName(), userName, (talkInfo.getMemberCount() - 1) + "");
				} else {
					String names = "";

					// Names are joined with ", " and nothing is put before the first one; an empty
					// user list gives an empty names string.
					for (int i = 0; i < talkInfo.getUserList().size(); i++) {
						if (i == 0) {
							names += talkInfo.getUserList().get(i);
						} else {
							names += ", " + talkInfo.getUserList().get(i);
						}
					}
					displayText = String.format(context.getResources().getString(R.string.talk_invite_message), talkInfo.getUserName(), names);
				}
			} else if ("LEAVE".equals(talkInfo.getType())) {
				displayText = String.format(context.getResources().getString(R.string.talk_leave_message), talkInfo.getUserName());
			} else if ("ROOM_NAME_CHANGED".equals(talkInfo.getType())) {
				displayText = String.format(context.getResources().getString(R.string.talk_modify_title_message), talkInfo.getUserName());
			} else if ("ROOM_HOST_CHANGED".equals(talkInfo.getType())) {
				displayText = String.format(context.getResources().getString(R.string.talk_host_change_notice_message), talkInfo.getUserName());
			} else if ("TALK_DEL".equals(talkInfo.getType())) {
				displayText = String.format(context.getResources().getString(R.string.talk_delete_message), talkInfo.getUserName());
			} else if ("TALK_DEL_MGR".equals(talkInfo.getType())) {
				displayText = context.getResources().getString(R.string.talk_delete_message_mgr);
			} else if ("TYPE_MEMBER_OUT".equals(talkInfo.getType())) {
				// getTargetName() fills the first format argument and getUserName() the second.
				displayText = String.format(context.getResources().getString(R.string.talk_kickout_member_talk_message), talkInfo.getTargetName(), talkInfo.getUserName());
			} else if ("SCHEDULE_DEL".equals(talkInfo.getType())) {
				String date = "";

				// A date of exactly 8 characters is formatted as a date, and a longer one as date and
				// time. A shorter one clears displayText and returns early, so no schedule
				// text is built.
				if (talkInfo.getDate().length() == 8) {
					date = DateUtils.format(talkInfo.getDate(), context.getResources().getString(R.string.talk_month_day));
				} else if (talkInfo.getDate().length() > 8) {
					date = DateUtils.format(talkInfo.getDate(), context.getResources().getString(R.string.talk_month_day));
				} else {
					displayText = "";
					return;
				}
				// isMine chooses between a template that takes only title and date and one that
				// also takes getUserName() as its first argument.
				if (talkInfo.isMine())
					displayText = String.format(context.getResources().getString(R.string.talk_schedule_send_delete_message), talkInfo.getTitle(), date);
				else
					displayText = String.format(context.getResources().getString(R.string.talk_schedule_received_delete_message), talkInfo.getUserName(), talkInfo.getTitle(), date);
			} else if ("SCHEDULE_REG".equals(talkInfo.getType())) {
				String date = "";

				if (talkInfo.getDate().length() == 8) {
					date = DateUtils.format(talkInfo.getDate(), context.getResources().getString(R.string.talk_month_day));
				} else if (talkInfo.getDate().length() > 8) {
					date = DateUtils.format(talkInfo.getDate(), context.getResources().getString(R.string.talk_month_day));
				} else {
					displayText = "";
					return;
				}
				displayText = String.format(context.getResources().getString(R.string.talk_schedule_add_message), talkInfo.getTitle(), date);
			} else if ("SCHEDULE_MOD".equals(talkInfo.getType())) {
				String date = "";

				if (talkInfo.getDate().length() == 8) {
					date = DateUtils.format(talkInfo.getDate(), context.getResources().getString(R.string.talk_month_day));
				} else if (talkInfo.getDate().length() > 8) {
					date = DateUtils.format(talkInfo.getDate(), context.getResources().getString(R.string.talk_month_day));
				} else {
					displayText = "";
					return;
				}

				displayText = String.format(context.getResources().getString(R.string.talk_schedule_modify_message), talkInfo.getTitle(), date);
			} else if ("ALBUM_REG".equals(talkInfo.getType())) {
				// setTitle is called before the format below reads getTitle(), so the message shows the
				// replaced value. When getSubtitle() is 0, that value is the album_all_box string.
				talkInfo.setTitle((talkInfo.getSubtitle() == 0) ? context.getResources().getString(R.string.album_all_box).toString() : talkInfo.getTitle());
				displayText = String.format(context.getResources().getString(R.string.talk_album_add_message), talkInfo.getTitle());
			} else if ("TYPE_MEETING_ENTER".equals(talkInfo.getType())) {
				displayText = String.format(context.getResources().getString(R.string.meeting_info_enter), talkInfo.getUserName());
			} else if ("TYPE_MEETING_LEAVE".equals(talkInfo.getType())) {
				displayText = String.format(context.getResources().getString(R.string.meeting_info_leave), talkInfo.getUserName());
			} else if ("TYPE_MEETING_CLOSE".equals(talkInfo.getType())) {
				// String.format with no arguments still parses the template, so a literal percent
				// sign in that string must be written as %%.
				displayText = String.format(context.getResources().getString(R.string.meeting_end));
			} else if ("TYPE_MEETING_START".equals(talkInfo.getType())) {
				displayText = String.format(context.getResources().getString(R.string.meeting_start));
			} else if ("TYPE_MEETING_ALARM".equals(talkInfo.getType())) {
				displayText = String.format(context.getString(R.string.meeting_reserve_alarm_msg), talkInfo.getTitle(), talkInfo.getAlarmTime());
			} else if ("TALK_TODO_REG".equals(talkInfo.getType())) {
				// When readCount equals the creator id, the "_i" string variant is used instead of
				// the general one.
				if (readCount == talkInfo.getCreatorUserId()) {
					displayText = context.getString(R.string.todo_talk_reg_i);
				} else {
					displayText = context.getString(R.string.todo_talk_reg);
				}
			} else if ("TALK_TODO_SHARE".equals(talkInfo.getType())) {
				if (readCount == talkInfo.getCreatorUserId()) {
					displayText = context.getString(R.string.todo_talk_share_i);
				} else {
					displayText = context.getString(R.string.todo_talk_share);
				}
			} else if ("TALK_TODO_MOD".equals(talkInfo.getType())) {
				displayText = context.getString(R.string.todo_talk_mod);
			} else if ("TALK_TODO_DELETE".equals(talkInfo.getType())) {
				displayText = context.getString(R.string.todo_talk_del);
			} else if ("TALK_TODO_ALARM".equals(talkInfo.getType())) {
				displayText = context.getString(R.string.todo_talk_alarm);
			} else if ("TALK_PROJECT_REG".equals(talkInfo.getType())) {
				displayText = context.getString(R.string.project_talk_reg);
			} else if ("TALK_PROJECT_REG_TOPIC".equals(talkInfo.getType())) {
				displayText = context.getString(R.string.project_talk_topic_reg);
			} else if ("TALK_PROJECT_CHANGE_NAME".equals(talkInfo.getType())) {
				displayText = context.getString(R.string.project_talk_change_name);
			} else if ("TALK_PROJECT_CHANGE_HOST".equals(talkInfo.getType())) {
				// The local hostName hides the field of the same name, so the field is left
				// unchanged. Example: name N with position P gives "N P"; an empty position leaves
				// just N.
				String hostName = talkInfo.getProjectHostName();
				if (!TextUtils.isEmpty(talkInfo.getProjectHostPosition())) {
					hostName += " " + talkInfo.getProjectHostPosition();
				}
				displayText = context.getString(R.string.project_talk_change_host, hostName);
			} else if ("TALK_PROJECT_CHANGE_DATE".equals(talkInfo.getType())) {
				displayText = context.getString(R.string.project_talk_change_date);
			} else if ("TALK_PROJECT_CLOSE".equals(talkInfo.getType())) {
				displayText = context.getString(R.string.project_talk_close);
			} else if ("TALK_TOPIC_CHANGE_MANAGER".equals(talkInfo.getType())) {
				// topicName here is a local variable as well; the topicName field is not touched.
				String topicName = talkInfo.getTopicSubject();
				String managerName = talkInfo.getManagerName();
				if (!TextUtils.isEmpty(talkInfo.getManagerPosition())) {
					managerName += " " + talkInfo.getManagerPosition();
				}
				displayText = context.getString(R.string.project_topic_change_manager, topicName, managerName);
			} else if ("TALK_VOTE_REG".equals(talkInfo.getType())) {
				displayText = context.getString(R.string.vote_alarm);
			} else if ("TALK_VOTE_CLOSE".equals(talkInfo.getType())) {
				displayText = context.getString(R.string.vote_close_alarm);
			} else if ("TALK_N_SCHEDULE_REG".equals(talkInfo.getType())
					|| "TALK_N_SCHEDULE_MOD".equals(talkInfo.getType())
					|| "TALK_N_SCHEDULE_ALARM".equals(talkInfo.getType())) {
				// date starts as today's date in the same pattern. If parsing getScheduleDate() throws, the
				// exception is only printed and the message shows today's date.
				String date = DateUtils.format(new Date(), context.getString(R.string.schedule_cal_mm_dd));
				try {
					date = DateUtils.format(talkInfo.getScheduleDate(),
							context.getString(R.string.schedule_cal_mm_dd));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the three sub-types from the outer condition reach this point, so exactly
				// one of these branches sets displayText.
				if ("TALK_N_SCHEDULE_REG".equals(talkInfo.getType())) {
					displayText = context.getString(R.string.schedule_summary_reg, date);
				} else if ("TALK_N_SCHEDULE_MOD".equals(talkInfo.getType())) {
					displayText = context.getString(R.string.schedule_summary_mod, date);
				} else if ("TALK_N_SCHEDULE_ALARM".equals(talkInfo.getType())) {
					displayText = context.getString(R.string.schedule_summary_alarm, date);
				}
			} else if ("TALK_N_SCHEDULE_DELETE".equals(talkInfo.getType())) {
				// Today's date is the fallback here too when getScheduleDate() cannot be parsed.
				String date = DateUtils.format(new Date(), context.getString(R.string.schedule_cal_mm_dd));
				try {
					date = DateUtils.format(talkInfo.getScheduleDate(),
							context.getString(R.string.schedule_cal_mm_dd));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The cancel template takes three arguments in order: user name, title and the
				// formatted date.
				displayText = String.format(context.getString(R.string.schedule_summary_cancel), talkInfo.getUserName(), talkInfo.getTitle(), date);
			}
		}
	}

	/**
	 * When timestamp is 0 or negative, timeText keeps its previous value. Otherwise the timestamp
	 * goes to DateUtils.getDisplayTime as a decimal string (1234 becomes "1234"), together with
	 * the localized am and pm labels and the language code of the current configuration's locale.
	 */
	public void updateTimeText(Context context) {
		if (timestamp > 0) {
			String languageCode = context.getResources().getConfiguration().locale.getLanguage();
			timeText = DateUtils.getDisplayTime(timestamp + "",
					context.getResources().getString(R.string.am), context.getResources().getString(R.string.pm), languageCode);
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Android's Parcel API uses this factory to rebuild TalkMessage objects and arrays;
	 * createFromParcel goes through the Parcel constructor.
	 */
	public static final Parcelable.Creator<TalkMessage> CREATOR = new Parcelable.Creator<TalkMessage>() {
		@Override
		public TalkMessage createFromParcel(Parcel in) {
			return new TalkMessage(in);
		}

		@Override
		public TalkMessage[] newArray(int size) {
			return new TalkMessage[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 reports that the parcel holds no file descriptors needing special handling.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in readFromParcel exactly; adding,
		// removing or moving one write without the matching read shifts every later field. Fields
		// never written, such as url, board, deleted, myMentionYn, refSenderId and refContentType,
		// are not carried across.
		dest.writeInt(talkId);
		dest.writeInt(readCount);
		dest.writeInt(seqNo);
		dest.writeInt(senderId);
		dest.writeInt(status);
		dest.writeInt(size);
		// type is widened to int here and cast back to short when it is read.
		dest.writeInt(type);
		dest.writeString(message);
		dest.writeString(displayText);
		dest.writeInt(commentCount);
		dest.writeString(subject);
		dest.writeString(hostName);
		dest.writeString(hostTitle);
		// Nested objects are written with flags 0, and a null value comes back as null from
		// readParcelable.
		dest.writeParcelable(talkInfo, 0);
		dest.writeParcelable(user, 0);
		dest.writeInt(viewMode);
		dest.writeString(targetIds);
		dest.writeLong(timestamp);
		dest.writeString(timeText);
		dest.writeInt(position);
		dest.writeParcelable(file, 0);
		dest.writeInt(priority);
		// Booleans are written as 1 or 0 and read back by comparing with 1.
		dest.writeInt(visible ? 1 : 0);
		dest.writeParcelable(event, 0);
		dest.writeString(topicName);
		dest.writeTypedList(users);
		dest.writeInt(resultCode);
		dest.writeInt(hidden ? 1 : 0);
	}

	private void readFromParcel(Parcel in) {
		talkId = in.readInt();
		readCount = in.readInt();
		seqNo = in.readInt();
		senderId = in.readInt();
		status = in.readInt();
		size = in.readInt();
		type = (short) in.readInt();
		message = in.readString();
		displayText = in.readString();
		commentCount = in.readInt();
		subject = in.readString();
		hostName = in.readString();
		hostTitle = in.readString();
		// Each readParcelable gets the class loader of the expected type, so the nested class can
		// be found while the parcel is read.
		talkInfo = in.readParcelable(MessageBody.class.getClassLoader());
		user = in.readParcelable(AttachFile.class.getClassLoader());
		viewMode = in.readInt();
		targetIds = in.readString();
		timestamp = in.readLong();
		timeText = in.readString();
		position = in.readInt();
		file = in.readParcelable(UserProfile.class.getClassLoader());
		priority = in.readInt();
		visible = (in.readInt() == 1);
		event = in.readParcelable(OgTag.class.getClassLoader());
		topicName = in.readString();
		// A fresh list is created before readTypedList fills it, so users is never null after
		// reading.
		users = new ArrayList<AttachFile>();
		in.readTypedList(users, AttachFile.CREATOR);
		resultCode = in.readInt();
		hidden = (in.readInt() == 1);
	}

	public TalkMessage(Parcel p) {
		// Field initializers run before this body, so fields missing from the parcel order keep
		// their declared defaults.
		this.readFromParcel(p);
	}

	/**
	 * Sets eighteen fields; commentCount, subject, hostName, hostTitle, event, users, topicName
	 * and the other fields not passed in keep their declared initial values.
	 */
	public TalkMessage(int talkId, int readCount, int seqNo, int senderId, int status, int size, short type, String message, String displayText, MessageBody talkInfo, AttachFile user, int viewMode, String targetIds, long timestamp, String timeText, int position, UserProfile file, int priority) {
		this.talkId = talkId;
		this.readCount = readCount;
		this.seqNo = seqNo;
		this.senderId = senderId;
		this.status = status;
		this.size = size;
		this.type = type;
		this.message = message;
		this.displayText = displayText;
		this.talkInfo = talkInfo;
		this.user = user;
		this.viewMode = viewMode;
		this.targetIds = targetIds;
		this.timestamp = timestamp;
		this.timeText = timeText;
		this.position = position;
		this.file = file;
		this.priority = priority;
	}

	/**
	 * Leaves every field at its declared initial value, for example status STATUS_OK, type
	 * TYPE_TEXT and a new UserProfile in file.
	 */
	public TalkMessage() {
	}

	/**
	 * Gson reads and writes each constant as a JSON string identical to its name.
	 */
	public enum DownloadStatus {
		@SerializedName("NOT_EXIST")
		NOT_EXIST,
		@SerializedName("DOWNLOADING")
		DOWNLOADING,
		@SerializedName("EXIST")
		EXIST,
		@SerializedName("EXPIRED")
		EXPIRED,
		@SerializedName("DELETE")
		DELETE
	}

}
