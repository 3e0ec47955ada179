/*
 * Defines the room menu entries, each supplying two icon drawables (getIconRes and getIcon) and a
 * label string id through LabeledIcon and IconResourceProvider. buildRoomOptions reads a TalkRoom
 * plus global feature flags from AppConfig and the video-conference host from ServerConfig, then
 * returns a fresh ordered list of entries for that room. The room id, isMyTalkRoom() and roomType
 * values 1, 3, 30 and 200 choose which list shape is built, and alarm, favorite and send-lock
 * entries are picked as on/off pairs from the room's current flags.
 */
package com.telvetia.mt.ui.talk.menu;

import android.content.Context;
import android.text.TextUtils;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.component.IconResourceProvider;
import com.telvetia.mt.ui.component.LabeledIcon;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 대화방 설정에서 사용하는 Action 메뉴 아이템 {@link Enum}
 *
 */
public enum RoomOption implements LabeledIcon, IconResourceProvider {
    /**
     * getIconRes returns the list-slide icon and getIcon the selector icon; entries may share
     * either drawable with other entries.
     */
    ROOM_EXIT {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_out_n;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName() {
            return R.string.option_talk_msg_exit;
        }
    },
    /**
     * getIconRes returns 0 here instead of a drawable id, so any caller drawing this icon has to
     * handle a zero id; buildRoomOptions never adds this entry.
     */
    ROOM_MGR {
        @Override
        public int getIconRes() {
            return 0;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_setting_selector;
        }

        @Override
        public int getName() {
            return R.string.talk_room_management;
        }
    },
    /**
     * Returns the same icons and label as ROOM_MGR, so the two differ only by constant identity.
     */
    ROOM_MGR_HOST {
        @Override
        public int getIconRes() {
            return 0;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_setting_selector;
        }

        @Override
        public int getName() {
            return R.string.talk_room_management;
        }
    },
    ROOM_INFO {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_view;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_member_selector;
        }

        @Override
        public int getName() {
            return R.string.option_talk_group_view;
        }
    },
    /**
     * ROOM_NAME shares its selector icon with ROOM_INFO.
     */
    ROOM_NAME {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_change;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_member_selector;
        }

        @Override
        public int getName() {
            return R.string.talk_room_name_modify;
        }
    },
    FILE_BOX {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_file;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_album_selector;
        }

        @Override
        public int getName() {
            return R.string.option_album_view;
        }
    },
    SCHEDULE {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_schedule;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_schedule_selector;
        }

        @Override
        public int getName() {
            return R.string.option_schedule_view;
        }
    },
    ALARM_ON {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_alarm_n;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_notice_on_selector;
        }

        @Override
        public int getName() {
            return R.string.talk_room_alarm_on;
        }
    },
    ALARM_OFF {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_alarm_p;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_notice_off_selector;
        }

        @Override
        public int getName() {
            return R.string.talk_room_alarm_off;
        }
    },
    ADD_MEMBER {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_invi;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_addman_selector;
        }

        @Override
        public int getName() {
            return R.string.option_talk_add;
        }
    },
    VIDEO_CONFERENCE {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_video;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_face_chat_selector;
        }

        @Override
        public int getName() {
            return R.string.video_conference;
        }
    },
    TIME_MACHINE {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_time;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_timemachine_selector;
        }

        @Override
        public int getName() {
            return R.string.time_machine;
        }
    },
    /**
     * Shares its list-slide icon with VIDEO_CONFERENCE and its selector icon with TIME_MACHINE.
     */
    FACE_TALK {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_video;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_timemachine_selector;
        }

        @Override
        public int getName() {
            return R.string.call_face;
        }
    },
    SEND_LOCK_ON {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_lock;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_send_lock_selector;
        }

        @Override
        public int getName() {
            return R.string.option_send_lock_on;
        }
    },
    /**
     * Both send-lock entries return the same two icons; only the label tells them apart.
     */
    SEND_LOCK_OFF {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_lock;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_send_lock_selector;
        }

        @Override
        public int getName() {
            return R.string.option_send_lock_off;
        }
    },
    /**
     * NOTICE reuses the send-lock selector icon for getIcon.
     */
    NOTICE {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_announcement;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_send_lock_selector;
        }

        @Override
        public int getName() {
            return R.string.notice_title;
        }
    },
    /**
     * Both favorite entries return 0 from getName rather than a string id, so callers rendering a
     * label for them must handle a zero id.
     */
    ROOM_FAVORITE_ON {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_bookmark_p;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_notice_on_selector;
        }

        @Override
        public int getName() {
            return 0;
        }
    },
    ROOM_FAVORITE_OFF {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_bookmark_n;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_notice_off_selector;
        }

        @Override
        public int getName() {
            return 0;
        }
    },
    BOOKMARK {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_bookmark;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_notice_off_selector;
        }

        @Override
        public int getName() {
            return R.string.bookmark;
        }
    },
    VOTE {
        @Override
        public int getIconRes() {
            return R.drawable.vote_menu_vote;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_notice_off_selector;
        }

        @Override
        public int getName() {
            return R.string.vote;
        }
    },
    TODO {
        @Override
        public int getIconRes() {
            return R.drawable.list_slide_icon_todo;
        }

        @Override
        public int getIcon() {
            return R.drawable.icon_opt_notice_off_selector;
        }

        @Override
        public int getName() {
            return R.string.todo;
        }
    };

    /**
     * 방 설정 메뉴 목록 구성
     *
     * @param context       {@link Context} 컨텍스트
     * @param talk          선택된 {@link TalkRoom} 대화방 정보
     * @param messageCountV int 메시지 개수
     * @return {@link List} 생성된 {@link RoomOption} 목록
     */
    public static List<RoomOption> buildRoomOptions(Context context, TalkRoom talk, int messageCountV) {
        List<RoomOption> options = new ArrayList<>();

        // Both feature flags also require a non-empty VC host: TextUtils.isEmpty is true for a
        // null or zero-length host, so a missing host hides VIDEO_CONFERENCE and FACE_TALK even
        // when their AppConfig switches are on.
        boolean vcEnable = AppConfig.videoConferenceEnabled && !TextUtils.isEmpty(ServerConfig.getVcHost());
        boolean faceTalkEnable = AppConfig.faceTalkEnabled && !TextUtils.isEmpty(ServerConfig.getVcHost());

        // 음수 방 ID 는 -999 를 제외하고 초대 메뉴만 구성
        if (talk == null || (talk.roomId < 0 && talk.roomId != -999)) {
            // Reached when talk is null or has a qualifying negative roomId; at most ADD_MEMBER is
            // added, and only for a non-null room whose roomType is not 30 and which is not
            // isMyTalkRoom(), so a null talk returns an empty list.
            if (talk != null && talk.roomType != 30 && !talk.isMyTalkRoom()) {
                options.add(ADD_MEMBER);
            }
            return options;
        }

        RoomOption favoriteOpt;
        // favoriteOpt is chosen from isNew: true gives ROOM_FAVORITE_ON, false gives
        // ROOM_FAVORITE_OFF; several branches below reuse it.
        if (talk.isNew) {
            favoriteOpt = ROOM_FAVORITE_ON;
        } else {
            favoriteOpt = ROOM_FAVORITE_OFF;
        }

        /*
         * 나와의 대화방 처리 될 수 있도록
         * 옵션 항목 추가
         */
        if (talk.isMyTalkRoom()) {
            // isMyTalkRoom() rooms return before the alarm check; a notice room gets four extra
            // entries first, so the list is either TIME_MACHINE, FILE_BOX, BOOKMARK, SCHEDULE,
            // favoriteOpt or favoriteOpt alone.
            if (talk.isNoticeRoom()) {
                options.add(TIME_MACHINE);
                options.add(FILE_BOX);
                options.add(BOOKMARK);
                options.add(SCHEDULE);
            }
            options.add(favoriteOpt);
            // Returning here keeps these rooms free of alarm, send-lock and member entries.
            return options;
        }

        RoomOption alarmOpt;
        // alarmOpt is the inverse of the current state: an alarm that is on gives ALARM_OFF,
        // otherwise ALARM_ON.
        if (talk.alarmOption.isAlarm()) {
            alarmOpt = ALARM_OFF;
        } else {
            alarmOpt = ALARM_ON;
        }

        // roomType 1 and 3 skip all of this and get only alarmOpt from the final else branch.
        if (talk.roomType != 1 && talk.roomType != 3) {

            // roomType 200 gets a fixed list without ROOM_NAME, ADD_MEMBER or favoriteOpt;
            // SEND_LOCK_OFF or SEND_LOCK_ON follows isFavorite, which is separate from the isNew
            // flag used for favoriteOpt.
            if (talk.roomType == 200) {
                options.add(TIME_MACHINE);
                options.add(BOOKMARK);
                options.add(SCHEDULE);
                options.add(NOTICE);
                options.add(FILE_BOX);
                if (talk.isFavorite) {
                    options.add(SEND_LOCK_OFF);
                } else {
                    options.add(SEND_LOCK_ON);
                }
                options.add(ROOM_INFO);
                options.add(alarmOpt);
            } else {
                // The unreadCount split decides FACE_TALK and ROOM_INFO: with zero unread,
                // FACE_TALK can appear and ROOM_INFO does not; with unread messages, ROOM_INFO is
                // added and FACE_TALK is not.
                if (talk.unreadCount == 0) {
                    // In this zero-unread case both messageCount branches add the same entries in
                    // the same order, so the result does not depend on messageCountV here; a
                    // change to one branch has to be copied to the other to keep that.
                    if (talk.messageCount == messageCountV) {
                        // roomType 30 gets only ROOM_NAME, alarmOpt and favoriteOpt, with no
                        // ADD_MEMBER, consistent with the early return above that also withholds
                        // ADD_MEMBER from type 30.
                        if (talk.roomType == 30) {
                            options.add(ROOM_NAME);
                            options.add(alarmOpt);
                            options.add(favoriteOpt);
                        } else {
                            options.add(ROOM_NAME); // talk_room_name_modify
                            if (faceTalkEnable) {
                                options.add(FACE_TALK); // 화상통화
                            }
                            if (vcEnable) {
                                options.add(VIDEO_CONFERENCE); // 화상회의
                            }
                            options.add(TIME_MACHINE); // 타임 머신
                            options.add(FILE_BOX); // 파일 보관함
                            // VOTE is added only while AppConfig.voteEnabled is set, and sits
                            // between FILE_BOX and BOOKMARK.
                            if (AppConfig.voteEnabled)
                                options.add(VOTE);
                            options.add(BOOKMARK); // 북마크
                            options.add(SCHEDULE); // 일정 관리
                            options.add(TODO);
                            // Send lock follows isFavorite: true shows SEND_LOCK_OFF, false shows
                            // SEND_LOCK_ON.
                            if (talk.isFavorite) {
                                options.add(SEND_LOCK_OFF);
                            } else {
                                options.add(SEND_LOCK_ON);
                            }

                            options.add(alarmOpt); // 알림 온오프
                            options.add(NOTICE); // 공지사항
                            options.add(ADD_MEMBER); // 사용자 초대
                            // favoriteOpt is last in every full list, after ADD_MEMBER.
                            options.add(favoriteOpt); // 즐겨찾기 온오프
                        }
                    } else {
                        if (talk.roomType == 30) {
                            options.add(ROOM_NAME);
                            options.add(alarmOpt);
                            options.add(favoriteOpt);
                        } else {
                            options.add(ROOM_NAME); // talk_room_name_modify
                            if (faceTalkEnable) {
                                options.add(FACE_TALK); // 화상통화
                            }
                            if (vcEnable) {
                                options.add(VIDEO_CONFERENCE); // 화상회의
                            }
                            options.add(TIME_MACHINE); // 타임 머신
                            options.add(FILE_BOX); // 파일 보관함
                            if (AppConfig.voteEnabled)
                                options.add(VOTE);
                            options.add(BOOKMARK); // 북마크
                            options.add(SCHEDULE); // 일정 관리
                            options.add(TODO);
                            if (talk.isFavorite) {
                                options.add(SEND_LOCK_OFF);
                            } else {
                                options.add(SEND_LOCK_ON);
                            }

                            options.add(alarmOpt); // 알림 온오프
                            options.add(NOTICE); // 공지사항
                            options.add(ADD_MEMBER); // 사용자 초대
                            options.add(favoriteOpt); // 즐겨찾기 온오프
                        }
                    }
                } else {
                    // Unread case: both messageCount branches again add identical entries, so
                    // messageCountV does not change the result here either.
                    if (talk.messageCount == messageCountV) {
                        // roomType 30 here also gets ROOM_INFO, placed between alarmOpt and
                        // favoriteOpt.
                        if (talk.roomType == 30) {
                            options.add(ROOM_NAME);
                            options.add(alarmOpt);
                            options.add(ROOM_INFO);
                            options.add(favoriteOpt);
                        } else {
                            options.add(ROOM_NAME); // talk_room_name_modify
                            // Only vcEnable is checked here; FACE_TALK is never added when
                            // unreadCount is non-zero.
                            if (vcEnable) {
                                options.add(VIDEO_CONFERENCE); // 화상회의
                            }
                            options.add(TIME_MACHINE); // 타임 머신
                            options.add(FILE_BOX); // 파일 보관함
                            if (AppConfig.voteEnabled)
                                options.add(VOTE);
                            options.add(BOOKMARK); // 북마크
                            options.add(SCHEDULE); // 일정 관리
                            options.add(TODO);
                            if (talk.isFavorite) {
                                options.add(SEND_LOCK_OFF);
                            } else {
                                options.add(SEND_LOCK_ON);
                            }

                            options.add(alarmOpt); // 알림 온오프
                            options.add(NOTICE); // 공지사항
                            // ROOM_INFO comes after NOTICE and before ADD_MEMBER, so with face
                            // talk off this list is the zero-unread list plus this one entry.
                            options.add(ROOM_INFO); // 사용자 보기
                            options.add(ADD_MEMBER); // 사용자 초대
                            options.add(favoriteOpt); // 즐겨찾기 온오프
                        }
                    } else {
                        if (talk.roomType == 30) {
                            options.add(ROOM_NAME);
                            options.add(alarmOpt);
                            options.add(ROOM_INFO);
                            options.add(favoriteOpt);
                        } else {
                            options.add(ROOM_NAME); // talk_room_name_modify
                            if (vcEnable) {
                                options.add(VIDEO_CONFERENCE); // 화상회의
                            }
                            options.add(TIME_MACHINE); // 타임 머신
                            options.add(FILE_BOX); // 파일 보관함
                            if (AppConfig.voteEnabled)
                                options.add(VOTE);
                            options.add(BOOKMARK); // 북마크
                            options.add(SCHEDULE); // 일정 관리
                            options.add(TODO);
                            if (talk.isFavorite) {
                                options.add(SEND_LOCK_OFF);
                            } else {
                                options.add(SEND_LOCK_ON);
                            }

                            options.add(alarmOpt); // 알림 온오프
                            options.add(NOTICE); // 공지사항
                            options.add(ROOM_INFO); // 사용자 보기
                            options.add(ADD_MEMBER); // 사용자 초대
                            options.add(favoriteOpt); // 즐겨찾기 온오프
                        }
                    }
                }
            }
        } else {
            // roomType 1 or 3 ends here with a single entry, e.g. ALARM_OFF alone when the alarm
            // is on.
            options.add(alarmOpt);
        }
        // Only the early return for a null talk or qualifying negative roomId can yield an empty
        // list; every other path adds at least one entry.
        return options;
    }
}
