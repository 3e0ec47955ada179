package com.telvetia.mt.model;

import com.google.gson.annotations.SerializedName;

/**
 * The header extras of a message that opens a group room: the room's first name.
 */
public class RoomNameBody {
	@SerializedName("roomName")
	private final String roomName;

	public RoomNameBody(String roomName) {
		this.roomName = roomName;
	}
}
