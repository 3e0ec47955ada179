package com.telvetia.mt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dto.push.NotiItem;
import com.telvetia.mt.messaging.meeting.MeetingFile;
import com.telvetia.mt.protocol.TALKTasRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 1. 개요 : 협업 메세지 데이터를 서버에서 내려 받은 값을 읽는 모델
 * 
 * </pre>
 */
public class TalkMessage implements Parcelable {
    /** 채팅방 방장 유무 */
    @SerializedName("rLeader")
    private int leader = 0;
    /** 채팅방 타입 */
    @SerializedName("rType")
    private int roomType = 0;
    /** 채팅방 이름 */
    @SerializedName("rName")
    private String roomName = "";
    /** 채팅방 대표이미지 URL */
    @SerializedName("rPhotoUrl")
    private String roomPhotoUrl = "";
    /** 메세지 데이터 타입 */
    @SerializedName("mType")
    private int messageType = 0;
    /** 서버 고유 ID(요소) */
    @SerializedName("sid")
    private int serverId = 0;
    /** 요소 시작 날짜 */
    @SerializedName("startDate")
    private String startDate = "";
    /** 요소 타이틀 */
    @SerializedName("scheduleTitle")
    private String scheduleTitle = "";
    /** 앨범 ID */
    @SerializedName("albumId")
    private int albumId = 0;
    /** 앨범 이름 */
    @SerializedName("albumName")
    private String albumName = "";
    /** 사용자 이름 */
    @SerializedName("reqUserName")
    private String reqUserName = "";
    /** 썸네일 정보 링크 URL */
    @SerializedName("preViewImgUrl")
    public String previewImageUrl;
    /** TID 리스트 */
    @SerializedName("tidList")
    private String tidList;
    /** 수신자 정보 */
    @SerializedName("tUserIdnfr")
    private int[] targetUserIds;
    /** 요소들에 대한 속성값 */
    @SerializedName("message-args")
    private String[] messageArgs;
    /** 만료 시간 */
    @SerializedName("expireTime")
    private String expireTime;
    /** URL 프리뷰 정보 */
    @SerializedName("urlPreViewInfo")
    public TALKTasRequester.PreviewInfo[] previewInfos;
    /** 사용자의 채팅방 읽지 않은 메세지 갯수 */
    @SerializedName("unReadCnt")
    private int unreadCount;
    /** 채팅 인용 메세지 고유 키 */
    @SerializedName("orgTalkId")
    public int orgTalkId = 0;
    /** 채팅 인용 메세지 이름 */
    @SerializedName("orgUserName")
    public String orgUserName = "";
    /** 채팅 인용 메세지 사용자 부서와 직위 */
    @SerializedName("orgUserPosition")
    public String orgUserPosition = "";
    /** 채팅 인용 데이터 */
    @SerializedName("orgMessageData")
    public String orgMessageData = "";
    /** todo id */
    @SerializedName("todoId")
    private int todoId = 0;
    /** main room id */
    @SerializedName("mainRoomId")
    private int mainRoomId = 0;
    /** 작성자 user id */
    @SerializedName("creatorUserId")
    private int creatorUserId = 0;
    /** 작성자 name */
    @SerializedName("creatorName")
    private String creatorName = "";
    /** 작성자 position */
    @SerializedName("creatorPosition")
    private String creatorPosition = "";
    /** 담당자 user id */
    @SerializedName("workerUserId")
    private int workerUserId = 0;
    /** 담당자 name */
    @SerializedName("workerName")
    private String workerName = "";
    /** 담당자 position */
    @SerializedName("workerPosition")
    private String workerPosition = "";
    /** 종일 여부 */
    @SerializedName("allDayYn")
    private String allDayYn = "";
    /** end date */
    @SerializedName("endDate")
    private String endDate = "";
    /** title */
    @SerializedName("title")
    private String title = "";
    /** reason */
    @SerializedName("reason")
    private String reason = "";
    /** alarm time */
    @SerializedName("alarm")
    private int alarm = 0;
    /** project id */
    @SerializedName("projectId")
    private int projectId = 0;
    /** project title */
    @SerializedName("projectTitle")
    private String projectTitle = "";
    /** topic id */
    @SerializedName("topicId")
    private int topicId = 0;
    /** topic subject */
    @SerializedName("topicSubject")
    private String topicSubject = "";
    /** project host user id */
    @SerializedName("projectHostId")
    private int projectHostId = 0;
    /** project host name */
    @SerializedName("projectHostName")
    private String projectHostName = "";
    /** project host position */
    @SerializedName("projectHostPosition")
    private String projectHostPosition = "";
    /** project host department name */
    @SerializedName("projectHostDeptName")
    private String projectHostDeptName = "";
    /** vote id */
    @SerializedName("voteId")
    private int voteId = 0;
    /**
     * Starts as an empty list. setItems stores the given list itself rather than a copy, getItems
     * returns the stored list, and the list is not parceled.
     */
    @SerializedName("items")
    private List<String> items = new ArrayList<>();
    /** 요소 아이디 */
    @SerializedName("scheduleId")
    private int scheduleId = 0;
    /** 요소 타입 */
    @SerializedName("scheduleType")
    private String scheduleType = "";
    /** 요소 알람타임 */
    @SerializedName("scheduleAlarm")
    private int scheduleAlarm = 0;
    /** projectTopicId */
    @SerializedName("projectTopicId")
    private int projectTopicId = 0;
    /** 프로젝트 매니저 */
    @SerializedName("managerUserId")
    private int managerUserId = 0;
    /**
     * managerName, managerPosition, managerDeptName and managerCompany default to empty strings
     * and have getters and setters. None of them is parceled.
     */
    @SerializedName("managerName")
    private String managerName = "";
    @SerializedName("managerPosition")
    private String managerPosition = "";
    @SerializedName("managerDeptName")
    private String managerDeptName = "";
    @SerializedName("managerCompany")
    private String managerCompany = "";

    /** file list */
    @SerializedName("attchFileList")
    public NotiItem[] attachFiles;

    /**
     * fromUserName and the public fields after it have no initializer, so object and string fields
     * stay null and ints stay 0 until Gson or caller code sets them.
     */
    @SerializedName("fromUserName")
    public String fromUserName;

    /**
     * The meeting fields are public and have no accessors. fileList and meetingPdfList hold
     * MeetingFile entries under separate JSON keys.
     */
    @SerializedName("meetingId")
    public int meetingId;
    @SerializedName("meetingTitle")
    public String meetingTitle;
    @SerializedName("fileList")
    public List<MeetingFile> fileList;
    @SerializedName("meetingPdfList")
    public List<MeetingFile> meetingPdfList;

    /**
     * isSendLock, isFavorite and the other flag-like fields below are plain ints. No code in this
     * class interprets their values.
     */
    @SerializedName("isSendLock")
    public int isSendLock;
    @SerializedName("isFavorite")
    public int isFavorite;
    /**
     * A nested NoticeDto filled from the lastNotice key; it stays null when nothing sets it.
     */
    @SerializedName("lastNotice")
    public NoticeDto lastNotice;

    @SerializedName("approvalStatus")
    public int approvalStatus;

    /**
     * Reservation data; the two dates are kept as raw strings with no parsing in this class.
     */
    @SerializedName("isReserve")
    public int isReserve;
    @SerializedName("isAllDay")
    public int isAllDay;
    @SerializedName("reserveAlarm")
    public int reserveAlarm;
    @SerializedName("reserveStartDate")
    public String reserveStartDate;
    @SerializedName("reserveEndDate")
    public String reserveEndDate;

    /**
     * Both lists start null and are not written to the Parcel.
     */
    @SerializedName("readInfoList")
    public List<ReadInfo> readInfoList;
    @SerializedName("bookmarkList")
    public List<TalkBookmarkDto> bookmarkList;
    /**
     * Has no initializer and no setter in this class, so getTdvUseYn returns null unless JSON
     * supplied tdvUseYN.
     */
    @SerializedName("tdvUseYN")
    private String tdvUseYn;

    /**
     * Leaves every field at its declared default; fields without an initializer stay null or 0.
     */
    public TalkMessage() {}

    /**
     * Reads only previewInfos[0], indexing it directly without the check that getPreviewInfo
     * makes, so previewInfos must be non-null and non-empty. A site_name that StringUtils2.isEmpty
     * reports as empty comes back as "".
     */
    public String getSiteName() {
        return StringUtils2.isEmpty(previewInfos[0].site_name) ? "" : previewInfos[0].site_name;
    }

    public void setManagerDeptName(String managerDeptName) {
        this.managerDeptName = managerDeptName;
    }

    /**
     * Follows the same pattern as getSiteName, applied to the type of the first preview. It does
     * not return messageType or roomType.
     */
    public String getType() {
        return StringUtils2.isEmpty(previewInfos[0].type) ? "" : previewInfos[0].type;
    }

    /**
     * Returns the title of the first URL preview, which differs from getTitle, the accessor for
     * the title field.
     */
    public String getPreviewTitle() {
        return StringUtils2.isEmpty(previewInfos[0].title) ? "" : previewInfos[0].title;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getProjectHostDeptName() {
        return projectHostDeptName;
    }

    public void setManagerPosition(String managerPosition) {
        this.managerPosition = managerPosition;
    }

    public int getProjectHostId() {
        return projectHostId;
    }

    public void setManagerUserId(int managerUserId) {
        this.managerUserId = managerUserId;
    }

    public String getProjectHostName() {
        return projectHostName;
    }

    /**
     * Stores the given array itself. It is one of the values carried through the Parcel, and null
     * is allowed there.
     */
    public void setMessageArgs(String[] messageArgs) {
        this.messageArgs = messageArgs;
    }

    public String getProjectHostPosition() {
        return projectHostPosition;
    }

    public void setProjectHostDeptName(String projectHostDeptName) {
        this.projectHostDeptName = projectHostDeptName;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectHostId(int projectHostId) {
        this.projectHostId = projectHostId;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public void setProjectHostName(String projectHostName) {
        this.projectHostName = projectHostName;
    }

    public int getProjectTopicId() {
        return projectTopicId;
    }

    public void setProjectHostPosition(String projectHostPosition) {
        this.projectHostPosition = projectHostPosition;
    }

    public int getLeader() {
        return leader;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomPhotoUrl() {
        return roomPhotoUrl;
    }

    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setProjectTopicId(int projectTopicId) {
        this.projectTopicId = projectTopicId;
    }

    public String getReason() {
        return reason;
    }

    public void setLeader(int leader) {
        this.leader = leader;
    }

    public String getReqUserName() {
        return reqUserName;
    }

    public int getScheduleAlarm() {
        return scheduleAlarm;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setRoomPhotoUrl(String roomPhotoUrl) {
        this.roomPhotoUrl = roomPhotoUrl;
    }

    public String getScheduleTitle() {
        return scheduleTitle;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getServerId() {
        return serverId;
    }

    public void setReqUserName(String reqUserName) {
        this.reqUserName = reqUserName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setScheduleAlarm(int scheduleAlarm) {
        this.scheduleAlarm = scheduleAlarm;
    }

    /**
     * Returns null unless JSON supplied tdvUseYN, because the field has no initializer and no
     * setter here.
     */
    public String getTdvUseYn() {
        return tdvUseYn;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    /**
     * Returns the stored array itself, so changes to its elements show in this object and in later
     * parcels.
     */
    public int[] getTargetUserIds() {
        return targetUserIds;
    }

    public void setScheduleTitle(String scheduleTitle) {
        this.scheduleTitle = scheduleTitle;
    }

    public String getTidList() {
        return tidList;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getTitle() {
        return title;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getAlbumName() {
        return albumName;
    }

    /**
     * Stores the reference as given; a null array is kept and survives parceling as null.
     */
    public void setTargetUserIds(int[] targetUserIds) {
        this.targetUserIds = targetUserIds;
    }

    public String getAllDayYn() {
        return allDayYn;
    }

    public void setTidList(String tidList) {
        this.tidList = tidList;
    }

    /**
     * Returns the public attachFiles array, which Gson fills from the attchFileList key. It is not
     * parceled, so it is null in a copy made from a Parcel.
     */
    public NotiItem[] getAttachFiles() {
        return attachFiles;
    }

    public int getTodoId() {
        return todoId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatorPosition() {
        return creatorPosition;
    }

    public String getTopicSubject() {
        return topicSubject;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public int getCreatorUserId() {
        return creatorUserId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setTodoId(int todoId) {
        this.todoId = todoId;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getVoteId() {
        return voteId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getWorkerName() {
        return workerName;
    }

    public void setTopicSubject(String topicSubject) {
        this.topicSubject = topicSubject;
    }

    public List<String> getItems() {
        return items;
    }

    public String getWorkerPosition() {
        return workerPosition;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getWorkerUserId() {
        return workerUserId;
    }

    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    /**
     * Android requires this public static CREATOR field. createFromParcel rebuilds through the
     * Parcel constructor, and newArray gives a null-filled array.
     */
    public static final Parcelable.Creator<TalkMessage> CREATOR = new Parcelable.Creator<TalkMessage>() {
        public TalkMessage createFromParcel(Parcel in) {
            return new TalkMessage(in);
        }

        public TalkMessage[] newArray(int size) {
            return new TalkMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parceled data holds no file descriptors.
        return 0;
    }

    /**
     * <pre>
     * 1. 개요 : Parcel에서 데이터를 읽기위한 메소드
     * 
     * @param in
     * </pre>
     */
    private void readFromParcel(Parcel in) {
        // Reads the sixteen values in exactly the order writeToParcel writes them. Any field not
        // read here keeps its declared default in the copy; for example, title is "" and items is
        // an empty list, while previewInfos and attachFiles stay null.
        leader = in.readInt();
        roomType = in.readInt();
        roomName = in.readString();
        roomPhotoUrl = in.readString();
        messageType = in.readInt();
        serverId = in.readInt();
        startDate = in.readString();
        scheduleTitle = in.readString();
        albumId = in.readInt();
        albumName = in.readString();
        reqUserName = in.readString();
        tidList = in.readString();
        // createIntArray and createStringArray return null when a null array was written, so null
        // targetUserIds or messageArgs survive the round trip.
        targetUserIds = in.createIntArray();
        messageArgs = in.createStringArray();
        expireTime = in.readString();
        unreadCount = in.readInt();
    }

    public int getMessageType() {
        return messageType;
    }

    /**
     * <pre>
     * 1. 개요 : Parcelable 기능확장(Bundle, Intent 안에 포함시킬 수 있도록 처리)
     * 
     * @param in
     * </pre>
     */
    public TalkMessage(Parcel in) {
        // Field initializers run before readFromParcel, which is why fields not carried in the
        // Parcel still get their defaults.
        readFromParcel(in);
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setWorkerPosition(String workerPosition) {
        this.workerPosition = workerPosition;
    }

    public int getMainRoomId() {
        return mainRoomId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setWorkerUserId(int workerUserId) {
        this.workerUserId = workerUserId;
    }

    public String getManagerCompany() {
        return managerCompany;
    }

    public void setAllDayYn(String allDayYn) {
        this.allDayYn = allDayYn;
    }

    public String getManagerDeptName() {
        return managerDeptName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCreatorPosition(String creatorPosition) {
        this.creatorPosition = creatorPosition;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setCreatorUserId(int creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public String getManagerPosition() {
        return managerPosition;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getManagerUserId() {
        return managerUserId;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String[] getMessageArgs() {
        return messageArgs;
    }

    /**
     * Replaces the list with the given one. Passing null makes getItems return null.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    /**
     * Returns the first element of previewInfos, or null when the array is null or empty; for
     * example, a message with no urlPreViewInfo key gives null. It is the only preview accessor
     * that checks the array.
     */
    public TALKTasRequester.PreviewInfo getPreviewInfo() {
        TALKTasRequester.PreviewInfo[] infos = previewInfos;
        if (infos != null && infos.length != 0) {
            return infos[0];
        }
        return null;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Like the other preview getters, indexes previewInfos[0] directly and maps an empty
     * description to "".
     */
    public String getPreviewDescription() {
        return StringUtils2.isEmpty(previewInfos[0].description) ? "" : previewInfos[0].description;
    }

    public void setMainRoomId(int mainRoomId) {
        this.mainRoomId = mainRoomId;
    }

    /**
     * Returns the first preview's image field, not previewImageUrl, which getPreviewImageUrl
     * returns instead.
     */
    public String getPreviewImage() {
        return StringUtils2.isEmpty(previewInfos[0].image) ? "" : previewInfos[0].image;
    }

    /**
     * Returns the URL of the first preview, or "" when StringUtils2.isEmpty reports it as empty.
     */
    public String getPreviewUrl() {
        return StringUtils2.isEmpty(previewInfos[0].url) ? "" : previewInfos[0].url;
    }

    public void setManagerCompany(String managerCompany) {
        this.managerCompany = managerCompany;
    }

    /**
     * Writes sixteen values in the order readFromParcel reads them. A field added here must be
     * read at the same position there, or every later value shifts.
     */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(leader);
        dest.writeInt(roomType);
        dest.writeString(roomName);
        dest.writeString(roomPhotoUrl);
        dest.writeInt(messageType);
        dest.writeInt(serverId);
        dest.writeString(startDate);
        dest.writeString(scheduleTitle);
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeString(reqUserName);
        dest.writeString(tidList);
        // writeIntArray and writeStringArray accept null and record it, so these two arrays need
        // not be set before parceling.
        dest.writeIntArray(targetUserIds);
        dest.writeStringArray(messageArgs);
        dest.writeString(expireTime);
        dest.writeInt(unreadCount);
    }
}
