package com.telvetia.mt.dto.project;

import java.io.Serializable;

/**
 * An attachment handed to the image/file viewer from the project screens: the file and who
 * attached it where.
 */
public class ViewerAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int fileId;
	private int fileSeq;
	private int fileType;
	private int fileSize;
	private String fileName = "";
	private String fileUrl = "";
	private String thumbnailUrl = "";
	private String isNew = "";
	private long regDate;
	private int userId;
	private String userName = "";
	private String userPosition = "";
	private String profileImageUrl = "";
	private int projectId;
	private String projectTitle = "";
	private int topicId;
	private int replyId;
	private String sendTime = "";
	private int order;
	private String deptName = "";
	private String companyName = "";
	private String displayName = "";
	private String content = "";
	private String title = "";
	private String parentId = "";
	private int regUserId;
	private int pageIndex;
	private int position;
	private String regUserName = "";

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getFileId() { return fileId; }
	public void setFileId(int fileId) { this.fileId = fileId; }
	public int getFileSeq() { return fileSeq; }
	public void setFileSeq(int fileSeq) { this.fileSeq = fileSeq; }
	public int getFileType() { return fileType; }
	public void setFileType(int fileType) { this.fileType = fileType; }
	public int getFileSize() { return fileSize; }
	public void setFileSize(int fileSize) { this.fileSize = fileSize; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getFileUrl() { return fileUrl; }
	public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
	public String getThumbnailUrl() { return thumbnailUrl; }
	public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
	public String getIsNew() { return isNew; }
	public void setIsNew(String isNew) { this.isNew = isNew; }
	public long getRegDate() { return regDate; }
	public void setRegDate(long regDate) { this.regDate = regDate; }
	public int getUserId() { return userId; }
	public void setUserId(int userId) { this.userId = userId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getUserPosition() { return userPosition; }
	public void setUserPosition(String userPosition) { this.userPosition = userPosition; }
	public String getProfileImageUrl() { return profileImageUrl; }
	public void setProfileImageUrl(String profileImageUrl) { this.profileImageUrl = profileImageUrl; }
	public int getProjectId() { return projectId; }
	public void setProjectId(int projectId) { this.projectId = projectId; }
	public String getProjectTitle() { return projectTitle; }
	public void setProjectTitle(String projectTitle) { this.projectTitle = projectTitle; }
	public int getTopicId() { return topicId; }
	public void setTopicId(int topicId) { this.topicId = topicId; }
	public int getReplyId() { return replyId; }
	public void setReplyId(int replyId) { this.replyId = replyId; }
	public String getSendTime() { return sendTime; }
	public void setSendTime(String sendTime) { this.sendTime = sendTime; }
	public int getOrder() { return order; }
	public void setOrder(int order) { this.order = order; }
	public String getDeptName() { return deptName; }
	public void setDeptName(String deptName) { this.deptName = deptName; }
	public String getCompanyName() { return companyName; }
	public void setCompanyName(String companyName) { this.companyName = companyName; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getParentId() { return parentId; }
	public void setParentId(String parentId) { this.parentId = parentId; }
	public int getRegUserId() { return regUserId; }
	public void setRegUserId(int regUserId) { this.regUserId = regUserId; }
	public String getRegUserName() { return regUserName; }
	public void setRegUserName(String regUserName) { this.regUserName = regUserName; }
	public int getPageIndex() { return pageIndex; }
	public int getPosition() { return position; }
}
