/*
 * Stores a start value, an end value and an integer type in a serializable Gson object whose JSON
 * keys match the field names; the empty constructor sets all three to zero.
 */
package com.telvetia.mt.dto.project;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeRange implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("start") public int start;
	@SerializedName("end") public int end;
	@SerializedName("type") public int type;
	
	public TimeRange() {
		this.start = 0;
		this.end = 0;
		this.type = 0;
	}
	
	public TimeRange(int start, int end, int type) 
	{
		this.start = start;
		this.end = end;
		this.type = type;
	}

}
