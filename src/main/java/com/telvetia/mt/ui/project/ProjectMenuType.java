package com.telvetia.mt.ui.project;

import android.content.Context;

import com.telvetia.mt.ui.component.IconResourceProvider;
import com.telvetia.mt.ui.component.LabeledIcon;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description
 * <p>
 * 프로젝트 주메뉴 및 토픽 메뉴 구분값
 */
public enum ProjectMenuType implements LabeledIcon, IconResourceProvider
{
    /**
     * NEW_TOPIC, NEW_TODO and NEW_SCHEDULE share the project_menu_new and icon_opt_goout_selector
     * icons and differ only by label.
     */
    NEW_TOPIC
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_new;
        }

        // Most entries reuse icon_opt_goout_selector or icon_opt_album_selector as their second
        // icon.
        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName()
        {
            return R.string.slide_menu_write_project_topic;
        }
    },
    NEW_TODO
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_new;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_todo_add_title;
        }
    },
    NEW_SCHEDULE
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_new;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_schedule_add_title;
        }
    },
    /**
     * Added by both factory methods, but only while the project is not closed.
     */
    TALK_ROOM
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_talk;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName()
        {
            return R.string.slide_menu_talk_room;
        }
    },
    /**
     * Same icons as TOPIC_TODO but with the project-level label.
     */
    TODO
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_todo;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName()
        {
            return R.string.slide_menu_todo;
        }
    },
    /**
     * Added by getProjectMenus whatever the flags, including for a closed project.
     */
    VOTE
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_vote;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName()
        {
            return R.string.slide_menu_vote;
        }
    },
    /**
     * Unlike its neighbours, uses the pair list_slide_icon_invi and icon_opt_addman_selector.
     */
    ADD_MEMBER
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.list_slide_icon_invi;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_addman_selector;
        }

        @Override
        public int getName()
        {
            return R.string.slide_menu_add_project_member;
        }
    },
    /**
     * getProjectMenus always adds this entry, as the last item or just before ADD_MEMBER.
     */
    SHOW_MEMBER
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_look;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName()
        {
            return R.string.slide_menu_show_project_member;
        }
    },
    ROOM_EXIT
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.list_slide_icon_out_n;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName()
        {
            return R.string.option_talk_msg_exit;
        }
    },
    /**
     * Returns the same icons and label as ROOM_EXIT, so the two look the same on screen.
     */
    SETTING
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.list_slide_icon_out_n;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName()
        {
            return R.string.option_talk_msg_exit;
        }
    },
    /**
     * TOPIC_TODO, TOPIC_SCHEDULE and TOPIC_VOTE are added to every topic menu, closed or not.
     */
    TOPIC_TODO
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_todo;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_topic_slide_menu_todo;
        }
    },
    TOPIC_VOTE
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_vote;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_topic_slide_menu_vote;
        }
    },
    /**
     * Shares its icon pair with SCHEDULE rather than the project_menu_ icons used by TOPIC_TODO
     * and TOPIC_VOTE.
     */
    TOPIC_SCHEDULE
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.list_slide_icon_schedule;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_schedule_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_topic_slide_menu_schedule;
        }
    },
    /**
     * TOPIC_PIN and TOPIC_UNPIN share icons; getTopicMenus adds exactly one of them, chosen by
     * isPinned, when the project is open.
     */
    TOPIC_PIN
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_pin;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_album_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_topic_slide_menu_pin;
        }
    },
    TOPIC_UNPIN
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_pin;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_album_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_topic_slide_menu_unpin;
        }
    },
    TOPIC_DELETE
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_delete;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_album_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_topic_slide_menu_delete;
        }
    },
    /**
     * Offered only when the caller owns both the topic and the project and sub-topics are enabled,
     * and then always first.
     */
    NEW_SUBTOPIC
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_new;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_album_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_topic_slide_menu_write_subtopic;
        }
    },
    TOPIC_MODIFY
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_edit;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_album_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_topic_slide_menu_modify;
        }
    },
    TOPIC_CHANGE_STATUS
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_status;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_album_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_topic_slide_menu_change_status;
        }
    },
    TOPIC_CHANGE_RIGHT
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_change_owner;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_album_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_slide_menu_change_right;
        }
    },
    /**
     * Same label and icons as SHOW_MEMBER.
     */
    UPDATE_MEMBER
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_look;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_goout_selector;
        }

        @Override
        public int getName()
        {
            return R.string.slide_menu_show_project_member;
        }
    },
    /**
     * Shown in place of the owner actions when the caller does not own the topic.
     */
    VIEW_TOPIC_MANAGER
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_change_owner;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_album_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_topic_manager;
        }
    },
    FILE_BOX
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_file;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_album_selector;
        }

        @Override
        public int getName()
        {
            return R.string.option_album_view;
        }
    },
    SCHEDULE
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.list_slide_icon_schedule;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_schedule_selector;
        }

        @Override
        public int getName()
        {
            return R.string.option_schedule_view;
        }
    },
    /**
     * Owner-only in getProjectMenus and placed right after VOTE on an open project.
     */
    COLOR_MODIFY
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_color;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_notice_off_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_color_modify;
        }
    },
    /**
     * PIN_REG and PIN_UNREG are the project-level pin pair; getProjectMenus shows one of them only
     * to the owner of an open project.
     */
    PIN_REG
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_pin;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_notice_off_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_pin_reg;
        }
    },
    PIN_UNREG
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.project_menu_pin;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.icon_opt_notice_off_selector;
        }

        @Override
        public int getName()
        {
            return R.string.project_pin_unreg;
        }
    },
    /**
     * Both notification entries use setting_icon_sound for both icons, the same icon the alarm
     * setting rows show.
     */
    PROJECT_NOTIFICATION
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.setting_icon_sound;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.setting_icon_sound;
        }

        @Override
        public int getName()
        {
            return R.string.project_alarm_setting;
        }
    },
    TOPIC_NOTIFICATION
    {
        @Override
        public int getIconRes()
        {
            return R.drawable.setting_icon_sound;
        }

        @Override
        public int getIcon()
        {
            return R.drawable.setting_icon_sound;
        }

        @Override
        public int getName()
        {
            return R.string.project_alarm_topic_setting;
        }
    };

    /**
     * Builds the project menu. add(menuIndex++, …) always inserts at the current size, so each
     * call is a plain append. Each flag is a boxed Boolean, so a null flag throws
     * NullPointerException when it is read. Example: an owner who can add members, on an open,
     * unpinned project, gets NEW_TOPIC, NEW_TODO, NEW_SCHEDULE, TALK_ROOM, VOTE, COLOR_MODIFY,
     * PROJECT_NOTIFICATION, PIN_REG, SHOW_MEMBER, ADD_MEMBER. A member of a closed project who
     * cannot invite gets only VOTE, SHOW_MEMBER.
     */
    public static List<ProjectMenuType> getProjectMenus(Context context, Boolean isPinned, Boolean canAddProjectMember, Boolean isOwner, Boolean isClosed)
    {
        int menuIndex = 0;
        List<ProjectMenuType> projectMenu = new ArrayList<ProjectMenuType>();

        // NEW_TOPIC needs both canAddProjectMember and isOwner; an owner who cannot add members
        // gets no topic entry.
        if (!isClosed)
        {
            // 일반 회원은 토픽 생성안됨
            if (canAddProjectMember && isOwner)
                projectMenu.add(menuIndex++, ProjectMenuType.NEW_TOPIC);

            // 일정 등록은 Manager 이상만
            if (isOwner)
            {
                projectMenu.add(menuIndex++, ProjectMenuType.NEW_TODO);
                projectMenu.add(menuIndex++, ProjectMenuType.NEW_SCHEDULE);
            }

            // 일반 회원도 토크방 개설가능
            projectMenu.add(menuIndex++, ProjectMenuType.TALK_ROOM);
        }

        // 일반 회원은 투표 가능
        projectMenu.add(menuIndex++, ProjectMenuType.VOTE);

        // Owner-only settings are hidden once the project is closed.
        if (!isClosed)
        {
            // 일반 회원은 안보이는 메뉴들
            if (isOwner)
            {
                projectMenu.add(menuIndex++, ProjectMenuType.COLOR_MODIFY);
                projectMenu.add(menuIndex++, ProjectMenuType.PROJECT_NOTIFICATION);
                // Offers the action opposite to the current pin state.
                if (isPinned)
                    projectMenu.add(menuIndex++, ProjectMenuType.PIN_UNREG);
                else
                    projectMenu.add(menuIndex++, ProjectMenuType.PIN_REG);
            }
        }

        // 프로젝트 멤버 보기
        projectMenu.add(menuIndex++, ProjectMenuType.SHOW_MEMBER);

        // 멤버 초대
        if (canAddProjectMember)
            projectMenu.add(menuIndex++, ProjectMenuType.ADD_MEMBER);

        return projectMenu;
    }

    /**
     * Builds the topic menu. Example: a caller who owns the topic and the project, with sub-topics
     * enabled, on an open, pinned topic, gets NEW_SUBTOPIC, TALK_ROOM, TOPIC_TODO, TOPIC_SCHEDULE,
     * TOPIC_VOTE, TOPIC_UNPIN, TOPIC_NOTIFICATION, TOPIC_MODIFY, TOPIC_CHANGE_STATUS,
     * TOPIC_CHANGE_RIGHT, TOPIC_DELETE. A non-owner on an open, unpinned topic gets TALK_ROOM, the
     * three content entries, TOPIC_PIN, TOPIC_NOTIFICATION and VIEW_TOPIC_MANAGER. A closed
     * project leaves the three content entries, plus NEW_SUBTOPIC when its conditions hold.
     */
    public static List<ProjectMenuType> getTopicMenus(Context context, Boolean isTopicOwner, Boolean isPinned, Boolean isProjectOwner, Boolean isClosed, Boolean isEnableSubTopic)
    {
        int menuIndex = 0;

        List<ProjectMenuType> topicMenu = new ArrayList<ProjectMenuType>();

        // Sub-topic creation does not check isClosed, so it can appear on a closed project.
        if (isTopicOwner && isEnableSubTopic)
        {
            if (isProjectOwner)
                topicMenu.add(menuIndex++, ProjectMenuType.NEW_SUBTOPIC);
        }

        // 프로젝트가 종료되면 진입불가
        if (!isClosed)
            topicMenu.add(menuIndex++, ProjectMenuType.TALK_ROOM);

        // These three content entries are always added, in this order.
        topicMenu.add(menuIndex++, ProjectMenuType.TOPIC_TODO);
        topicMenu.add(menuIndex++, ProjectMenuType.TOPIC_SCHEDULE);
        topicMenu.add(menuIndex++, ProjectMenuType.TOPIC_VOTE);

        if (!isClosed)
        {
            if (isPinned)
                topicMenu.add(menuIndex++, ProjectMenuType.TOPIC_UNPIN);
            else
                topicMenu.add(menuIndex++, ProjectMenuType.TOPIC_PIN);

            topicMenu.add(menuIndex++, ProjectMenuType.TOPIC_NOTIFICATION);
            // A topic owner who does not own the project gets status and ownership changes but no
            // modify or delete; a caller who does not own the topic only gets VIEW_TOPIC_MANAGER.
            if (isTopicOwner)
            {
                // 프로젝트 장인경우 수정가능
                if (isProjectOwner) topicMenu.add(menuIndex++, ProjectMenuType.TOPIC_MODIFY);
                topicMenu.add(menuIndex++, ProjectMenuType.TOPIC_CHANGE_STATUS);
                topicMenu.add(menuIndex++, ProjectMenuType.TOPIC_CHANGE_RIGHT);
            }
            else
            {
                topicMenu.add(menuIndex++, ProjectMenuType.VIEW_TOPIC_MANAGER);
            }

            // 삭제는 프로젝트 장인경우 삭제가능
            if (isTopicOwner)
            {
                if (isProjectOwner) topicMenu.add(menuIndex++, ProjectMenuType.TOPIC_DELETE);
            }
        }
        return topicMenu;
    }
}
