/*
 * Holds a talk room's id, name, image, topic and notice texts, along with its member lists, update
 * time and type. It also keeps mute and pin flags, the last message, a password and an unread
 * count.
 */
package com.telvetia.mt.model.letterdata;

import java.util.List;

public class TalkRoomInfo{
    public String roomId;
    public String roomName;
    public String imageUrl;
    public String topic;
    public String notice;
    public String createdAt;
    public String creator;
    public List<String> members;
    public List<String> invitedMembers;
    public List<String> leftMembers;
    public long updatedAt;
    public int roomType;
    public boolean muted;
    public String lastMessage;
    public boolean pinned = false;
    public String password = "";
    public int unreadCount;
    /**
     * Subtracts leftMembers from members, treating a null list as empty; for example, 10 members
     * with 3 left gives 7.
     */
    public int getActiveMemberCount() {
        return (members != null ? members.size() : 0) - (leftMembers != null ? leftMembers.size() : 0);
    }

}
