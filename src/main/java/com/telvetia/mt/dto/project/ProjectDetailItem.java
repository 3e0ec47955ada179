package com.telvetia.mt.dto.project;

import java.io.Serializable;

/**
 * The project PROJT0005 returns: its settings, counts and the caller's membership.
 */
public class ProjectDetailItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public int projectId;
	public String creatorUserId = "";
	public String title = "";
	public String summary = "";
	public int status;
	public String allDayYn = "";
	public String endDate = "";
	public int todoCount;
	public int scheduleCount;
	public int voteCount;
	public int fileCount;
	public String pinYn = "";
	public String projectColor = "";
	public int roomId;
	public String memberYn = "";
	public String publicYn = "";
	public String categoryName = "";
	public int categoryId;
	public String creatorName = "";
	public String creatorPosition = "";
	public String isChangeYn = "";
	public String creatorDeptName = "";
}
