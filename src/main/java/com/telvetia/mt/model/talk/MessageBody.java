package com.telvetia.mt.model.talk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of an event talk message (message type 4): what happened (type), who did it and the
 * details of the schedule, album, meeting, todo, project or vote it refers to. It is stored as
 * JSON in the message column and parcelled the same way.
 */
public class MessageBody implements Parcelable {

    private String type = "";
    private boolean displayed;
    private int talkId;
    private int roomId;
    private boolean mine;
    /** name of the member who acted (invited, left, deleted, registered) */
    private String userName = "";
    /** name of the member acted upon (forced out) */
    private String targetName = "";
    /** names of the invited members */
    private List<String> userList = new ArrayList<>();
    private int memberCount;
    private int creatorId;

    private String title = "";
    /** schedule id or album id */
    private int subtitle;
    private String date = "";

    private int meetingFlag;
    private int messageLimit;
    private int alarmTime;

    private int todoId;
    private int mainRoomId;
    private String endDate = "";
    private String allDayYn = "";
    private String reason = "";
    private int creatorUserId;
    private String creatorName = "";
    private String creatorPosition = "";
    private int workerUserId;
    private String workerName = "";
    private String workerPosition = "";

    private int projectId;
    private String projectTitle = "";
    private int topicId;
    private String topicSubject = "";
    private int projectTopicId;
    private int projectHostId;
    private String projectHostName = "";
    private String projectHostPosition = "";
    private String projectHostDeptName = "";
    private int managerUserId;
    private String managerName = "";
    private String managerPosition = "";
    private String managerDeptName = "";
    private String managerCompany = "";

    private int voteId;
    private String voteTitle = "";
    private List<String> itemList = new ArrayList<>();

    private String scheduleDate = "";
    private String scheduleStart = "";
    private String scheduleType = "";
    private int scheduleAlarm;

    // pushed todo, project, meeting and notice bodies
    private String content = "";
    private String fileName = "";
    private int status;
    private boolean hidden;
    private String senderInfo = "";
    private String attachment = "";
    private int size;
    private String message = "";
    private String url = "";
    private int scheduleId;
    private int meetingId;
    private boolean active;
    private String replyText = "";
    private String senderPhoto = "";
    private String messageText = "";
    private int settingCount;
    private int commentCount;
    private String statusCode = "";
    private String flag = "";

    public MessageBody() {
    }

    /**
     * The body left in a room whose talk was deleted by the named member.
     */
    public static MessageBody of(String userName) {
        MessageBody body = new MessageBody();
        body.setType("TALK_DEL");
        body.setUserName(userName);
        return body;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public boolean isDisplayed() { return displayed; }
    public void setDisplayed(boolean displayed) { this.displayed = displayed; }
    public int getTalkId() { return talkId; }
    public void setTalkId(int talkId) { this.talkId = talkId; }
    public int getRoomId() { return roomId; }
    public void setRoomId(int roomId) { this.roomId = roomId; }
    public boolean isMine() { return mine; }
    public void setMine(boolean mine) { this.mine = mine; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getTargetName() { return targetName; }
    public void setTargetName(String targetName) { this.targetName = targetName; }
    public List<String> getUserList() { return userList; }
    public void setUserList(List<String> userList) { this.userList = userList; }
    public int getMemberCount() { return memberCount; }
    public void setMemberCount(int memberCount) { this.memberCount = memberCount; }
    public int getCreatorId() { return creatorId; }
    public void setCreatorId(int creatorId) { this.creatorId = creatorId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getSubtitle() { return subtitle; }
    public void setSubtitle(int subtitle) { this.subtitle = subtitle; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public int getMeetingFlag() { return meetingFlag; }
    public void setMeetingFlag(int meetingFlag) { this.meetingFlag = meetingFlag; }
    public int getMessageLimit() { return messageLimit; }
    public void setMessageLimit(int messageLimit) { this.messageLimit = messageLimit; }
    public int getAlarmTime() { return alarmTime; }
    public void setAlarmTime(int alarmTime) { this.alarmTime = alarmTime; }

    public int getTodoId() { return todoId; }
    public void setTodoId(int todoId) { this.todoId = todoId; }
    public int getMainRoomId() { return mainRoomId; }
    public void setMainRoomId(int mainRoomId) { this.mainRoomId = mainRoomId; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getAllDayYn() { return allDayYn; }
    public void setAllDayYn(String allDayYn) { this.allDayYn = allDayYn; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public int getCreatorUserId() { return creatorUserId; }
    public void setCreatorUserId(int creatorUserId) { this.creatorUserId = creatorUserId; }
    public String getCreatorName() { return creatorName; }
    public void setCreatorName(String creatorName) { this.creatorName = creatorName; }
    public String getCreatorPosition() { return creatorPosition; }
    public void setCreatorPosition(String creatorPosition) { this.creatorPosition = creatorPosition; }
    public int getWorkerUserId() { return workerUserId; }
    public void setWorkerUserId(int workerUserId) { this.workerUserId = workerUserId; }
    public String getWorkerName() { return workerName; }
    public void setWorkerName(String workerName) { this.workerName = workerName; }
    public String getWorkerPosition() { return workerPosition; }
    public void setWorkerPosition(String workerPosition) { this.workerPosition = workerPosition; }

    public int getProjectId() { return projectId; }
    public void setProjectId(int projectId) { this.projectId = projectId; }
    public String getProjectTitle() { return projectTitle; }
    public void setProjectTitle(String projectTitle) { this.projectTitle = projectTitle; }
    public int getTopicId() { return topicId; }
    public void setTopicId(int topicId) { this.topicId = topicId; }
    public String getTopicSubject() { return topicSubject; }
    public void setTopicSubject(String topicSubject) { this.topicSubject = topicSubject; }
    public int getProjectTopicId() { return projectTopicId; }
    public void setProjectTopicId(int projectTopicId) { this.projectTopicId = projectTopicId; }
    public int getProjectHostId() { return projectHostId; }
    public void setProjectHostId(int projectHostId) { this.projectHostId = projectHostId; }
    public String getProjectHostName() { return projectHostName; }
    public void setProjectHostName(String projectHostName) { this.projectHostName = projectHostName; }
    public String getProjectHostPosition() { return projectHostPosition; }
    public void setProjectHostPosition(String projectHostPosition) { this.projectHostPosition = projectHostPosition; }
    public String getProjectHostDeptName() { return projectHostDeptName; }
    public void setProjectHostDeptName(String projectHostDeptName) { this.projectHostDeptName = projectHostDeptName; }
    public int getManagerUserId() { return managerUserId; }
    public void setManagerUserId(int managerUserId) { this.managerUserId = managerUserId; }
    public String getManagerName() { return managerName; }
    public void setManagerName(String managerName) { this.managerName = managerName; }
    public String getManagerPosition() { return managerPosition; }
    public void setManagerPosition(String managerPosition) { this.managerPosition = managerPosition; }
    public String getManagerDeptName() { return managerDeptName; }
    public void setManagerDeptName(String managerDeptName) { this.managerDeptName = managerDeptName; }
    public String getManagerCompany() { return managerCompany; }
    public void setManagerCompany(String managerCompany) { this.managerCompany = managerCompany; }

    public int getVoteId() { return voteId; }
    public void setVoteId(int voteId) { this.voteId = voteId; }
    public String getVoteTitle() { return voteTitle; }
    public void setVoteTitle(String voteTitle) { this.voteTitle = voteTitle; }
    public List<String> getItemList() { return itemList; }
    public void setItemList(List<String> itemList) { this.itemList = itemList; }

    public String getScheduleDate() { return scheduleDate; }
    public void setScheduleDate(String scheduleDate) { this.scheduleDate = scheduleDate; }
    public String getScheduleStart() { return scheduleStart; }
    public void setScheduleStart(String scheduleStart) { this.scheduleStart = scheduleStart; }
    public String getScheduleType() { return scheduleType; }
    public void setScheduleType(String scheduleType) { this.scheduleType = scheduleType; }
    public int getScheduleAlarm() { return scheduleAlarm; }
    public void setScheduleAlarm(int scheduleAlarm) { this.scheduleAlarm = scheduleAlarm; }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public String getSenderInfo() { return senderInfo; }
    public void setSenderInfo(String senderInfo) { this.senderInfo = senderInfo; }
    public String getAttachment() { return attachment; }
    public void setAttachment(String attachment) { this.attachment = attachment; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getScheduleId() { return scheduleId; }
    public void setScheduleId(int scheduleId) { this.scheduleId = scheduleId; }
    public int getMeetingId() { return meetingId; }
    public void setMeetingId(int meetingId) { this.meetingId = meetingId; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public String getReplyText() { return replyText; }
    public void setReplyText(String replyText) { this.replyText = replyText; }
    public String getSenderPhoto() { return senderPhoto; }
    public void setSenderPhoto(String senderPhoto) { this.senderPhoto = senderPhoto; }
    public String getMessageText() { return messageText; }
    public void setMessageText(String messageText) { this.messageText = messageText; }
    public int getSettingCount() { return settingCount; }
    public void setSettingCount(int settingCount) { this.settingCount = settingCount; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public String getStatusCode() { return statusCode; }
    public void setStatusCode(String statusCode) { this.statusCode = statusCode; }
    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<MessageBody> CREATOR = new Parcelable.Creator<MessageBody>() {
        @Override
        public MessageBody createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), MessageBody.class);
        }

        @Override
        public MessageBody[] newArray(int size) {
            return new MessageBody[size];
        }
    };
}
