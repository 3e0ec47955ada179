package com.telvetia.mt.dto.project;

import java.io.Serializable;

/**
 * One file of a project, topic or reply (PROJT0301). contentType says where it was attached
 * ("topic" or "reply"); fileType is the kind of file.
 */
public class FileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public int userId;
	public int fileType;
	public int fileSize;
	public int projectId;
	public int topicId;
	public int replyId;
	public String userName = "";
	public String userPosition = "";
	public String userPictureUrl = "";
	public String regDate = "";
	public String fileName = "";
	public String fileUrl = "";
	public String thumbnailUrl = "";
	public String contentType = "";
	public String filePath = "";
	public String content = "";
	public String isNew = "";
	public int fileSeq;
	public String deptName = "";
	public String companyName = "";
	public String sendTime = "";
	public int order;
}
