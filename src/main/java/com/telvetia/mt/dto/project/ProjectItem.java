package com.telvetia.mt.dto.project;

import java.io.Serializable;

/**
 * One project of the project list (PROJT0003, PROJT0004, PROJT0016), as the server sends it.
 */
public class ProjectItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public int projectId;
	public int status;
	public int creatorUserId;
	public String creatorName = "";
	public String creatorPosition = "";
	public String creatorPictureUrl = "";
	public String title = "";
	public String summary = "";
	public String newYn = "";
	public String regDate = "";
	public String pinYn = "";
	public String pinDate = "";
	public int badgeCnt;
	public String projectColor = "";
	public int memberCnt;
	public String lastName = "";
	public String lastPosition = "";
	public String lastContent = "";
	public String lastDate = "";
	public String memberYn = "";
	public String publicYn = "";
	public String categoryName = "";
	public int categoryId;
}
