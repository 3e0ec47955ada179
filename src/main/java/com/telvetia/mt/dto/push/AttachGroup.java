package com.telvetia.mt.dto.push;

import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.model.AttachFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A pushed talk message that is only stored (no room screen involved): its text or file, the
 * sender, the room and the group of attachments it belongs to.
 */
public class AttachGroup {
	private int tid;
	private int roomId;
	private int userId;
	private short roomType;
	private String title = "";
	private String message = "";
	private String fileName = "";
	private int fileKey;
	private String fileSize = "";
	private short fileType;
	private String fileUrl = "";
	private String companyName = "";
	private String userName = "";
	private String profileImage = "";
	private long sendDate;
	private String pushType = "";
	private String pushData = "";
	@SerializedName("attchFileList")
	private List<AttachFile> files = new ArrayList<>();

	public int getTid() {
		return tid;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getUserId() {
		return userId;
	}

	public short getRoomType() { return roomType; }
	public String getTitle() { return title; }
	public String getMessage() { return message; }
	public String getFileName() { return fileName; }
	public int getFileKey() { return fileKey; }
	public String getFileSize() { return fileSize; }
	public short getFileType() { return fileType; }
	public String getFileUrl() { return fileUrl; }
	public String getCompanyName() { return companyName; }
	public String getUserName() { return userName; }
	public String getProfileImage() { return profileImage; }
	public long getSendDate() { return sendDate; }
	public String getPushType() { return pushType; }
	public String getPushData() { return pushData; }

	public int getAttachGroupCount() {
		return files == null ? 0 : files.size();
	}

	/** The group's files, each tied to this message and stamped with the given delivery time. */
	public ArrayList<AttachFile> buildAttachGroup(long deliveryTime) {
		ArrayList<AttachFile> list = new ArrayList<>();
		for (AttachFile file : files) {
			file.setTid(tid);
			file.setDeliveryTime(deliveryTime);
			list.add(file);
		}
		return list;
	}
}
