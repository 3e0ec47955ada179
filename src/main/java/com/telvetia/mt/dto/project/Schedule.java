/*
 * Groups title, place, memo and host texts with a list of TimeRange entries. The field
 * initializers start them all as empty text or an empty list, whichever constructor runs.
 */
package com.telvetia.mt.dto.project;

import java.io.Serializable;
import java.util.ArrayList;

public class Schedule implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public ArrayList<TimeRange> ranges = new ArrayList<>();
	public String title = "";
	public String place = "";
	public String memo = "";
	public String host = "";
	
	public Schedule()
	{
		
	}
	
	public Schedule(String title, String attendees, String place,  String memo, String schedulerId, String start, String end)
	{
		
	}
	
	
}
