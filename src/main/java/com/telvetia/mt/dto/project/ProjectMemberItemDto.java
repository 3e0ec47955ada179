package com.telvetia.mt.dto.project;

import java.io.Serializable;

/**
 * One member of a project (PROJT0010). userType is 1 for the host, 2 for the caller and 3 for the
 * other members.
 */
public class ProjectMemberItemDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public int userId;
	public String name = "";
	public String position = "";
	public String company = "";
	public String pictureUrl = "";
	public String isFavorite = "";
	public int favoriteId;
	public String deptName = "";
	public int userType;
}
