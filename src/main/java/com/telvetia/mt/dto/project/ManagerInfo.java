/*
 * Holds a manager's user id, position, company, name and department name plus an upperId. Gson
 * keys are identical to the field names, and the no-argument constructor gives empty or zero
 * defaults.
 */
package com.telvetia.mt.dto.project;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;


public class ManagerInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("upperId") public int upperId;
	@SerializedName("managerUserId") public int managerUserId;
	@SerializedName("managerPosition") public String managerPosition;
	@SerializedName("managerCompany") public String managerCompany;
	@SerializedName("managerName") public String managerName;
	@SerializedName("managerDeptName")  public String managerDeptName;
	
	public ManagerInfo()
	{
		this.upperId = 0;
		this.managerUserId = 0;
		this.managerPosition = "";
		this.managerCompany = "";
		this.managerName = "";
		this.managerDeptName = "";
	}
	
	/**
	 * Takes upperId as the last argument even though it is the first field, so positional callers
	 * must pass it after managerDeptName.
	 */
	public ManagerInfo(int managerUserId, String managerPosition, String managerCompany, String managerName, String managerDeptName, int upperId)
	{
		this.upperId = upperId;
		this.managerUserId = managerUserId;
		this.managerPosition = managerPosition;
		this.managerCompany = managerCompany;
		this.managerName = managerName;
		this.managerDeptName = managerDeptName;
	}

	
}
