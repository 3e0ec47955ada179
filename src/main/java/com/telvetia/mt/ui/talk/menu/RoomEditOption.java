/*
 * Maps a TalkRoom's state to the ordered list of room-settings actions shown for it, each constant
 * carrying the string resource id of its label in textRes. getRoomEditOptions picks one of four
 * branches from isOpened, roomType, isMyTalkRoom() and isDirectRoom(), then adds toggle items
 * whose on/off variant reflects the room's current alarm, pin and favorite flags.
 */
package com.telvetia.mt.ui.talk.menu;

import com.telvetia.mt.model.talk.TalkRoom;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 대화방 설정에서 사용하는 Action 메뉴 아이템 {@link Enum}.
 *
 */
public enum RoomEditOption {
    NAME_MODIFY(R.string.talk_room_name_modify),
    COLOR_MODIFY(R.string.talk_room_color_modify),
    ALARM_ON(R.string.talk_room_alarm_on),
    ALARM_OFF(R.string.talk_room_alarm_off),
    PIN_REG(R.string.talk_room_pin_reg),
    PIN_UNREG(R.string.talk_room_pin_unreg),
    EXIT(R.string.option_talk_msg_exit),
    DELETE(R.string.option_talk_msg_delete),
    ROOM_FAVORITE_ON(R.string.room_favorite_on),
    ROOM_FAVORITE_OFF(R.string.room_favorite_off),
    ROOM_DELETE(R.string.option_room_delete);

    /**
     * String resource id of the item's label, fixed per constant at declaration.
     */
    public final int textRes;

    RoomEditOption(final int textRes) {
        this.textRes = textRes;
    }

    /**
     * talk must be non-null because its fields are read at once; a new ArrayList is built on each
     * call, so the caller owns the returned list.
     */
    public static List<RoomEditOption> getRoomEditOptions(TalkRoom talk, int messageCountV) {
        List<RoomEditOption> options = new ArrayList<>();

        if (talk.isOpened) {
            options.add(ROOM_DELETE);
        } else {
            // roomType 3 is tested before isMyTalkRoom(), so a room matching both takes this
            // branch; example: alarm on, isHidden false, isNew true gives COLOR_MODIFY, ALARM_OFF,
            // PIN_REG, ROOM_FAVORITE_OFF, EXIT.
            if (talk.roomType == 3) {
                // 그룹 식별 color
                options.add(COLOR_MODIFY);

                // 그룹명 알림
                if (talk.alarmOption.isAlarm()) {
                    options.add(ALARM_OFF);
                } else {
                    options.add(ALARM_ON);
                }

                // 그룹명 고정
                if (talk.isHidden) {
                    // 고정 제거
                    options.add(PIN_UNREG);
                } else {
                    // 고정
                    options.add(PIN_REG);
                }

                // 즐겨찾기 on/off
                if (talk.isNew) {
                    // 즐겨찾기 제거
                    options.add(ROOM_FAVORITE_OFF);
                } else {
                    // 즐겨찾기
                    options.add(ROOM_FAVORITE_ON);
                }

                // 그룹 나가기
                options.add(EXIT);
            } else if (talk.isMyTalkRoom()) {
                // 그룹 식별 color
                options.add(COLOR_MODIFY);

                // This branch adds no alarm toggle; each toggle item shows the opposite of the
                // current flag, e.g. isHidden true adds PIN_UNREG.
                if (talk.isHidden) {
                    // 고정 제거
                    options.add(PIN_UNREG);
                } else {
                    // 고정
                    options.add(PIN_REG);
                }

                // 즐겨찾기 on/off
                if (talk.isNew) {
                    // 즐겨찾기 제거
                    options.add(ROOM_FAVORITE_OFF);
                } else {
                    // 즐겨찾기
                    options.add(ROOM_FAVORITE_ON);
                }
                options.add(EXIT);
            } else {
                // 그룹명편집
                options.add(NAME_MODIFY);

                // 그룹 식별 color
                options.add(COLOR_MODIFY);

                // 그룹명 알림
                if (talk.alarmOption.isAlarm()) {
                    options.add(ALARM_OFF);
                } else {
                    options.add(ALARM_ON);
                }

                // 그룹명 고정
                if (talk.isHidden) {
                    // 고정 제거
                    options.add(PIN_UNREG);
                } else {
                    // 고정
                    options.add(PIN_REG);
                }

                // 즐겨찾기 on/off
                if (talk.isNew) {
                    // 즐겨찾기 제거
                    options.add(ROOM_FAVORITE_OFF);
                } else {
                    // 즐겨찾기
                    options.add(ROOM_FAVORITE_ON);
                }
                // 삭제 or 나가기
                if (!talk.isDirectRoom()) {
                    // Direct rooms get neither DELETE nor EXIT; otherwise DELETE appears only when
                    // messageCount equals messageCountV exactly, and any other count gives EXIT.
                    if (talk.messageCount == messageCountV) {
                        options.add(DELETE);
                    } else {
                        options.add(EXIT);
                    }
                }
            }
        }
        return options;
    }
}
