package com.telvetia.mt.dto.project;

import java.io.Serializable;

/**
 * One review of a finished project (PROJT0204).
 */
public class ProjectReviewItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public int evaluateId;
	public int projectId;
	public String content = "";
	public int creatorUserId;
	public String creatorName = "";
	public String creatorPosition = "";
	public String creatorPictureUrl = "";
	public String managerDeptName = "";
	public String creatorHostYn = "";
	public String regDate = "";
}
