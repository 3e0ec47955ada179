/*
 * Carries one attendance entry as a serializable value. The entry holds a name, code, category,
 * start and end hour, description, count, status and note. All fields are public and filled
 * through either the no-argument constructor or the full constructor.
 */
package com.telvetia.mt.dto.project;

import java.io.Serializable;


public class Attendance implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String name= "";
	public String code= "";
	public String category= "";
	public int startHour = 0;
	public int endHour = 0;
	public String description = "";
	public int count = 0;
	public String status = ""; 
	public String note = "";
	
	/**
	 * Sets every field to empty text or zero, which are the same values the field initializers
	 * already give.
	 */
	public Attendance()
	{
		this.name= "";
		this.code= "";
		this.category= "";
		this.startHour = 0;
		this.endHour = 0;
		this.description = "";
		this.count = 0;
		this.status = "";
		this.note = "";
	}
	
	public Attendance(String name, String code, String category, int startHour, int endHour, String description, int count, String status, String note)
	{
		this.name = name;
		this.code = code;
		this.category = category;
		this.startHour = startHour;
		this.endHour = endHour;
		this.description = description;
		this.count = count;
		this.status = status;
		this.note = note;
	}

}
