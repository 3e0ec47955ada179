package com.telvetia.mt.ui.talk.menu;

import com.wemeets.meettalk.yura.R;

/**
 * <p>대화방 Main Menu 에 정의되는 Action Menu Code</p>
 * <p>아래 값을 사용하여 설정한다.</p>
 * <pre>
 *     {@linkplain #MY_TALK} <br/>
 *     {@linkplain #MESSAGE_VIEW} <br/>
 *     {@linkplain #FORWARD_MEMBER} <br/>
 *     {@linkplain #FORWARD_ROOM} <br/>
 *     {@linkplain #DELETE} <br/>
 *     {@linkplain #PROJECT_VIEW} <br/>
 * </pre>
 */
public enum TalkMenuAction {
    MY_TALK(R.string.talk_room_type_mytalk_conversation_content),
    MESSAGE_VIEW(R.string.inbox_view_message),
    FORWARD_MEMBER(R.string.talk_forward_person),
    FORWARD_ROOM(R.string.talk_forward_room),
    /**
     * DELETE borrows the album photo delete label, so editing that string also renames this item.
     */
    DELETE(R.string.album_photo_delete),
    PROJECT_VIEW(R.string.project_view);

    /**
     * <p>대화방 Main Menu 에서 사용하는 메뉴 Text String Resource ID</p>
     */
    public final int textRes;

    /**
     * <p>대화방 Main Menu 에서 사용하는 메뉴 생성자</p>
     *
     * @param textRes int
     */
    private TalkMenuAction(final int textRes) {
        // textRes is a string resource ID; callers resolve it.
        this.textRes = textRes;
    }
}
