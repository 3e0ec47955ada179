package com.telvetia.mt.ui.talk.menu;

import com.wemeets.meettalk.yura.R;

/**
 * <p>대화방 Main Menu 에 정의되는 Action Menu Code</p>
 * <p>아래 값을 사용하여 설정한다.</p>
 * <pre>
 *     {@linkplain #ROOM_EXIT} <br/>
 *     {@linkplain #ROOM_NAME_MODIFY} <br/>
 * </pre>
 */
public enum RoomTalkAction {
    /**
     * Declaration order fixes ordinal() and values(). Reordering the constants changes both for
     * any caller that relies on them.
     */
    ROOM_NAME_MODIFY(R.string.talk_room_name_modify),
    ROOM_MEMBER_INFO(R.string.option_talk_group_view),
    TALK_DELETE(R.string.talk_room_content_delete),
    TALK_RETRIEVE(R.string.talk_room_content_retrieve),
    TALK_TIME_MACHINE(R.string.time_machine),
    ROOM_EXIT(R.string.option_talk_msg_exit),
    NOTICE_LIST(R.string.notice_title);

    /**
     * <p>대화방 Main Menu 에서 사용하는 메뉴 Text String Resource ID</p>
     */
    public final int textRes;

    /**
     * <p>대화방 Main Menu 에서 사용하는 메뉴 생성자</p>
     *
     * @param textRes int
     */
    private RoomTalkAction(final int textRes) {
        this.textRes = textRes;
    }
}
