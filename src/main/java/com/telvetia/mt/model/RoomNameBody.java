package com.telvetia.mt.model;

/**
 * 그룹 대화방을 처음 만들 때 extJsonStr H 필드로 보내는 방 이름.
 */
public class RoomNameBody {
    public String roomName;

    public RoomNameBody(String roomName) {
        this.roomName = roomName;
    }
}
