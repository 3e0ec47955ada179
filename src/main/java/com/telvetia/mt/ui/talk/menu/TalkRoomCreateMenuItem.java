package com.telvetia.mt.ui.talk.menu;

import com.wemeets.meettalk.yura.R;

/**
 * Choices of the new-conversation menu on the room list: my talk, a general room and a room whose
 * messages expire.
 */
public enum TalkRoomCreateMenuItem {
    MYTALK(R.string.talk_room_type_mytalk_conversation_content),
    NORMAL(R.string.talk_room_type_general_conversation_content),
    TIMEOUT(R.string.talk_room_type_security_conversation_content);

    private final int labelRes;

    TalkRoomCreateMenuItem(final int labelRes) {
        this.labelRes = labelRes;
    }

    /**
     * String resource ID of the item's label.
     */
    public int label() {
        return labelRes;
    }
}
