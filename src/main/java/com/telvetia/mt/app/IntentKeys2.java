/*
 * Gathers, in nested static classes grouped by screen area, the string keys and integer codes that
 * both sides of an Activity-to-Activity exchange must agree on. A sender stores a value under one
 * of these keys, or starts a screen with one of these request codes, and the receiver reads the
 * same key or compares the same code, so both sides must reference the same constant. Every member
 * is a public static final String, int, short or boolean constant, so javac copies its value into
 * each class that uses it, and a changed value only reaches a caller once that caller is
 * recompiled. No mutable state or call order is involved.
 */
package com.telvetia.mt.app;

/**
 * Activity 간 inter-component 통신 시 사용되는 Extra 및 RequestCode 상수 클래스
 */

public class IntentKeys2 {


    /**
     * Declared at the top level rather than inside a group. Its string is "IS_RESPONSE_MODE", not
     * the field name, so code that reads the extra must go through this constant rather than
     * typing the name.
     */
    public static final String RESPONSE_MODE = "IS_RESPONSE_MODE"; //응답모드 표시자

    /**
     * Holds only the nested extras class below. Each group in this class follows the same shape:
     * an outer class named for an area, with inner classes for extras keys and, where present,
     * request or result codes.
     */
    public static class LoginIntentKeys {

        public static class LoginExtraKeys {
            public static final String LOGIN_REQUEST_COMPLETED = "LOGIN_REQUEST_COMPLETED";
        }
    }

    /**
     * Keys for data passed to and from thread screens; only string keys are defined here, no
     * request codes.
     */
    public static class ThreadIntentKeys {

        public static class ThreadExtraKeys {
            public static final String THREAD_ID = "THREAD_ID";

            /**
             * Uses the same string as TabExtraKeys.LETTER_ID. Extras are matched by string, so a
             * value stored through either constant is read by the other; editing one literal alone
             * would silently split them.
             */
            public static final String LETTER_ID = "LETTER_ID";
            public static final String SEND_TYPE = "SEND_TYPE";

            /**
             * RECEIVERS, STATIC_RECEIVERS and CC are three distinct strings, so each list travels
             * under its own key and one cannot overwrite another.
             */
            public static final String RECEIVERS ="RECEIVERS";
            public static final String STATIC_RECEIVERS ="STATIC_RECEIVERS";
            public static final String CC ="CC";
        }
    }

    public static class ProjectIntentKeys {

        /**
         * Mixes two spellings of key strings: upper-case strings prefixed with PROJECT_ and
         * camelCase strings such as "projectId". They never match each other, so a sender and
         * receiver must pick the same constant for the same value.
         */
        public static class ProjectExtraKeys {

            /**
             * The string carries the PROJECT_ prefix even though the field name does not, so it
             * cannot clash with a bare "ITEM" key from another group.
             */
            public static final String ITEM = "PROJECT_ITEM";
            public static final String TOPIC_ITEM = "PROJECT_TOPIC_ITEM";
            public static final String REVIEW_CONTENT = "PROJECT_REVIEW_CONTENT";
            public static final String REVIEW_EVALUATE_ID = "PROJECT_REVIEW_EVALUATE_ID";
            /**
             * PROJECT_ID_KEY ("projectId") and PROJECT_ID ("PROJECT_ID") are different keys: a
             * value put under one returns nothing when read with the other. The same holds for the
             * title, topic id and status pairs below.
             */
            public static final String PROJECT_ID_KEY = "projectId";
            public static final String PROJECT_TITLE_KEY = "projectTitle";
            public static final String PROJECT_TOPIC_ID_KEY = "projectTopicId";
            public static final String PROJECT_TOPIC_TITLE_KEY = "projectTopicTitle";
            public static final String PROJECT_STATUS_KEY = "projectStatus";
            public static final String PROJECT_OBSERVER_KEY = "projectObserver";
            public static final String PROJECT_IS_HOST_KEY = "projectIsHost";

            public static final String PROJECT_TITLE = "PROJECT_TITLE";
            public static final String PROJECT_ID = "PROJECT_ID";
            public static final String PROJECT_TOPIC_ID = "PROJECT_TOPIC_ID";
            /**
             * Same string as RoomExtraKeys.PROJECT_REPLY_ID, so the two constants address one
             * extra.
             */
            public static final String PROJECT_REPLY_ID = "PROJECT_REPLY_ID";

            public static final String PROJECT_IS_REPLY = "PROJECT_IS_REPLY";
            public static final String PROJECT_IS_TOPIC = "PROJECT_IS_TOPIC";
            public static final String PROJECT_HISTORY_ID = "PROJECT_HISTORY_ID";
            public static final String PROJECT_HISTORY_DETAIL_CONTENT = "PROJECT_HISTORY_DETAIL_CONTENT";         //히스토리 상세내용
            public static final String PROJECT_HISTORY_DETAIL_HIGHLIGHT = "PROJECT_HISTORY_DETAIL_HIGHLIGHT";

            public static final String PROJECT_TOPIC_MANAGER_ITEM = "PROJECT_TOPIC_MANAGER_ITEM";
            public static final String PROJECT_TOPIC_IS_MODIFY = "PROJECT_TOPIC_IS_MODIFY";
            public static final String PROJECT_TOPIC_DETAIL = "PROJECT_TOPIC_DETAIL";

            public static final String PROJECT_STATUS = "PROJECT_STATUS";
            public static final String PROJECT_MEMBER_COUNT = "PROJECT_MEMBER_COUNT";
            public static final String PROJECT_ADDABLE_MEMBER = "PROJECT_ADDABLE_MEMBER";

            public static final String PROJECT_CHECKABLE_MEMBER = "PROJECT_CHECKABLE_MEMBER";
            public static final String PROJECT_TOPIC_MEMBER_TITLE = "PROJECT_TOPIC_MEMBER_TITLE";
            public static final String PROJECT_TOPIC_CHANGE_RIGHT = "PROJECT_TOPIC_CHANGE_RIGHT";
            public static final String PROJECT_CHECKED_MEMBER = "PROJECT_CHECKED_MEMBER";

            /**
             * Both strings are prefixed with PROJECT_ although the field names are not, keeping
             * them apart from similarly named keys in other groups.
             */
            public static final String WRITE_REPLY = "PROJECT_WRITE_REPLY";
            public static final String CHECKED_USERID = "PROJECT_CHECKED_USERID";

        }
    }

    public static class MemberKeys {

        /**
         * Twelve consecutive codes from 0x1401 (5121) to 0x140C (5132); in hex 0x1409 is followed
         * by 0x140A, so the run has no gap. No other code in this class uses the 0x14 high byte,
         * so 0x140D is free for a new entry.
         */
        public static class MemberRequestCode{
            public static final int MEMBER_REQUEST_A = 0x1401;
            public static final int MEMBER_REQUEST_B = 0x1402;
            public static final int MEMBER_REQUEST_C = 0x1403;
            public static final int MEMBER_REQUEST_D = 0x1404;
            public static final int MEMBER_REQUEST_E = 0x1405;
            public static final int MEMBER_REQUEST_F = 0x1406;
            public static final int MEMBER_REQUEST_G = 0x1407;
            public static final int MEMBER_REQUEST_H = 0x1408;
            public static final int MEMBER_REQUEST_I = 0x1409;
            public static final int MEMBER_REQUEST_J = 0x140A;
            public static final int MEMBER_REQUEST_K = 0x140B;
            public static final int MEMBER_REQUEST_L = 0x140C;
        }
        /**
         * String keys for member selection and for talk data passed through member screens.
         */
        public static class MemberExtraKeys {
            public static final String ALREADY_CHECKED_USERS = "ALREADY_CHECKED_USERS";
            /**
             * Same string as ProfileExtraKeys.USERIDNFR_LIST, so both constants address the same
             * extra.
             */
            public static final String USERIDNFR_LIST = "USERIDNFR_LIST";
            public static final String TALKING_USERIDNFR_LIST = "TALKING_USERIDNFR_LIST";
            public static final String ADDRESS_LIST = "ADDRESS_LIST";
            public static final String USERNAME_LIST = "USERNAME_LIST";
            public static final String USERPOSITION_LIST = "USERPOSITION_LIST";
            public static final String USERPICURL_LIST = "USERPICURL_LIST";

            /**
             * TALK_TID and TALK_TIDS are separate strings, so a single id and a list of ids can be
             * passed side by side.
             */
            public static final String TALK_TID = "TALK_TID";
            public static final String TALK_TIDS = "TALK_TIDS";

            public static final String TALK_FILE = "TALK_FILE";

            public static final String TALK_FILE_ID = "TALK_FILE_ID";


            public static final String TALK_INFO = "TALK_INFO";

            public static final String AUDIO_RECORD_FILE_NAME = "AUDIO_RECORD_FILE_NAME";

            public static final String IS_INITIALIZATION = "IS_INITIALIZATION";

            public static final String IS_LETTER = "IS_LETTER";
            public static final String IS_SINGLE_SELECT = "IS_SINGLE_SELECT";
            public static final String IS_DELETE_MODE = "IS_DELETE_MODE";

            public static final String TALK_MYTALK_FORWARD = "TALK_MYTALK_FORWARD";

            public static final String TALK_UNREAD_LIST = "TALK_UNREAD_LIST";
            /**
             * These five paging keys are separate strings, so each value is stored and read
             * independently.
             */
            public static final String LIST_START_NUM = "LIST_START_NUM";
            public static final String LIST_TOTAL_NUM = "LIST_TOTAL_NUM";
            public static final String LIST_TOTAL_PAGE = "LIST_TOTAL_PAGE";
            public static final String LIST_PAGE = "LIST_PAGE";
            public static final String LIST_ITEM_OFFSET = "LIST_ITEM_OFFSET";
        }

    }

    public static class TalkKeys {

        /**
         * Two consecutive codes, 0x1801 and 0x1802; the 0x18 high byte appears nowhere else here.
         */
        public static class TalkRequestCode{
            public static final int TALK_REQUEST_A = 0x1801;
            public static final int TALK_REQUEST_B = 0x1802;
        }

        public static class TalkMessageKeys{
            public static final String TALK_DELIVERYTIME = "TALK_DELIVERYTIME";
            public static final String TALK_MESSAGE_MAINTYPE = "TALK_MESSAGE_MAINTYPE";
            public static final String TALK_MESSAGE_SUBTYPE = "TALK_MESSAGE_SUBTYPE";
        }
    }

    public static class ProfileKeys {

        /**
         * Result codes 0x1701 to 0x1703 share the 0x17 high byte with PROFILE_REQUEST_A (0x1704)
         * but keep distinct values, so comparing a code against all four never matches two.
         */
        public static class ProfileResultCode{
            public static final int PROFILE_RESULT_A = 0x1701;
            public static final int PROFILE_RESULT_B = 0x1702;
            public static final int PROFILE_RESULT_C = 0x1703;
        }

        public static class ProfileRequestCode{
            public static final int PROFILE_REQUEST_A = 0x1704;
        }

        /**
         * Extras for profile screens; several are boolean flags whose names start with IS_.
         */
        public static class ProfileExtraKeys {
            public static final String PROFILE_DATA = "PROFILE_DATA";
            public static final String IS_LOCAL = "IS_LOCAL";
            public static final String IS_TALK_DISABLE = "IS_TALK_DISABLE";
            public static final String IS_ROOM_TYPE_RECEIVE_ONLY = "IS_ROOM_TYPE_RECEIVE_ONLY";
            public static final String COMPANY_COCD = "COMPANY_COCD";
            public static final String COMPANY_NAME = "COMPANY_NAME";
            public static final String FVRT_GROUP_INFO = "FVRT_GROUP_INFO";
            public static final String IS_FAVORITE_GROUP_SELECT = "IS_FAVORITE_GROUP_SELECT";
            public static final String EXCEPTION_LIST = "EXCEPTION_LIST";
            /**
             * Same string as MemberExtraKeys.USERIDNFR_LIST; the two constants are interchangeable
             * when reading or writing that extra.
             */
            public static final String USERIDNFR_LIST = "USERIDNFR_LIST";

        }
    }

    public static class FileKeys {

        /**
         * Four consecutive codes, 0x1601 to 0x1604.
         */
        public static class FileRequestCode{
            public static final int FILE_REQUEST_A = 0x1601;
            public static final int FILE_REQUEST_B = 0x1602;
            public static final int FILE_REQUEST_C = 0x1603;
            public static final int FILE_REQUEST_D = 0x1604;
        }

        public static class FileExtraKeys {
            public static final String INBOX_INFO = "INBOX_INFO";
            public static final String FILE_INFO = "FILE_INFO";
            public static final String FILE_LIST = "FILE_LIST";
            public static final String FILE_POSITION = "FILE_POSITION";
            public static final String FILE_SEQ = "FILE_SEQ";
            public static final String IS_COPY = "IS_COPY"; //copy 여부
            public static final String IS_INBOX_EDIT = "IS_INBOX_EDIT"; //inbox Edit 여부
            public static final String ALBUM_SEQ = "ALBUM_SEQ";
            /**
             * The string matches the field name exactly as spelled, so a reader must use this
             * constant or the same spelling to find the value.
             */
            public static final String ALBUM_NANE = "ALBUM_NANE";
        }
    }

    public static class ScheduleKeys {

        public static class ScheduleResultCode{
            /**
             * Declared as short, unlike the int codes elsewhere; compared with an int it is
             * widened first, so 0x0001 still equals 1. The value 0x0001 is also used by
             * DmRequestCode.DM_REQUEST_CODE and SCHEDULE_RESULT_A differs from no int code of that
             * value.
             */
            public static final short SCHEDULE_RESULT_A = 0x0001;
            public static final short SCHEDULE_RESULT_B = 0x0002;
        }
        public static class ScheduleRequestCode{

            /**
             * Two consecutive codes, 0x1501 and 0x1502.
             */
            public static final int SCHEDULE_REQUEST_A = 0x1501;

            public static final int SCHEDULE_REQUEST_B = 0x1502;
        }
        public static class ScheduleExtraKeys {
            public static final String SCHEDULE_INFO = "SCHEDULE_INFO";
            public static final String SCHEDULE_SEQ = "SCHEDULE_SEQ";

            public static final String SCHEDULE_ENTRY_TYPE = "SCHEDULE_ENTRY_TYPE";


            public static final String SCHEDULE_TIMEZONE_INFO = "SCHEDULE_TIMEZONE_INFO";
            public static final String SCHEDULE_TIMEZONE_SELECTED = "SCHEDULE_TIMEZONE_SELECTED";

        }
    }

    public static class TabKeys {

        public static class TabExtraKeys {
            /**
             * LETTER_ID here shares its string with ThreadExtraKeys.LETTER_ID.
             */
            public static final String TO_TAB = "TO_TAB";
            public static final String LETTER_ID = "LETTER_ID";
        }
    }

    public static class PasswordKeys {
        public static class PasswordRequestCode{
            /**
             * Unlike the other groups, these codes step by 0x10 rather than 1: 0x2001, 0x2011,
             * 0x2021, 0x2031, which are 8193, 8209, 8225 and 8241.
             */
            public static final int PASSWORD_REQUEST_A = 0x2001;
            public static final int PASSWORD_REQUEST_B = 0x2011;
            public static final int PASSWORD_REQUEST_C = 0x2021;
            public static final int PASSWORD_REQUEST_D = 0x2031;

        }

        public static class PasswordExtraKeys {
            /**
             * The string is the bare word "MODE", so any other key with that same string put into
             * the same extras would replace its value.
             */
            public static final String MODE = "MODE";
            public static final String IS_CHECK = "IS_CHECK";
            public static final String IS_TOGETHER_FINISH = "IS_TOGETHER_FINISH";
            public static final String IS_SAVED_PASSWORD_COMPARE = "IS_SAVED_PASSWORD_COMPARE";
        }
        public static class PasswordEmptyA {
        }
        public static class PasswordEmptyB{
        }
    }


    public static class RoomKeys{

        public static class RoomRequestCode{
            /**
             * Two consecutive codes, 0x1301 and 0x1302.
             */
            public static final int ROOM_REQUEST_A = 0x1301;
            public static final int ROOM_REQUEST_B = 0x1302;
        }
        public static class RoomExtraKeys {
            public static final String IS_CHECK_MODE = "IS_CHECK_MODE";
            public static final String ROOM_INFO = "ROOM_INFO";
            /**
             * The string ends in a lower-case "s" ("ROOM_INFOs"); extras keys are case-sensitive,
             * so "ROOM_INFOS" would not find it. ROOM_IDS and ROOM_CHECKED_IDS follow the same
             * spelling.
             */
            public static final String ROOM_INFOS = "ROOM_INFOs";

            public static final String ROOM_ID = "ROOM_ID";
            public static final String ROOM_IDS = "ROOM_IDs";

            public static final String ROOM_CHECKED_IDS = "ROOM_CHECKED_IDs";
            public static final String IS_TIMESET = "IS_TIMESET";
            public static final String EXPIRE_TIME = "EXPIRE_TIME";
            public static final String IS_MESSAGE_MANAGE_KIND = "IS_MESSAGE_MANAGE_KIND";
            public static final String ROOM_FULL_MESSAGE = "ROOM_FULL_MESSAGE";
            public static final String ROOM_SEARCH_KEYWORD = "ROOM_SEARCH_KEYWORD";
            public static final String ROOM_SELECT_TYPE = "ROOM_SELECT_TYPE";
            public static final String IS_MYTALK = "IS_MYTALK";
            public static final String IS_HOST = "IS_HOST";
            public static final String IS_SENDING = "IS_SENDING";
            public static final String IS_SEND_EXIT_ROOM_PROTOCOL = "IS_SEND_EXIT_ROOM_PROTOCOL";

            public static final String LETTER_THREAD_ID = "LETTER_THREAD_ID";
            /**
             * Same string as ProjectExtraKeys.PROJECT_REPLY_ID, so both constants read and write
             * one extra.
             */
            public static final String PROJECT_REPLY_ID = "PROJECT_REPLY_ID";

            public static final String FIND_MESSAGE_TID = "FIND_MESSAGE_TID";
            public static final String MEETING_ID = "MEETING_ID";
            public static final String IS_INIT_ROOM_NAME ="IS_INIT_ROOM_NAME";
            public static final String INIT_ROOM_NAME ="INIT_ROOM_NAME";
            public static final String ROOM_NAME ="ROOM_NAME";
            public static final String ROOM_REQ_NOTICE ="ROOM_REQ_NOTICE";

        }
    }

    public static class NotificationKeys{

        public static class NotificationRequestCode{
            /**
             * Request codes run 0x1001 to 0x1005 and result codes 0x1001 to 0x1004 with the same
             * values; a value can only be told apart by whether it arrives as a request code or a
             * result code.
             */
            public static final int NOTIFICATION_REQUEST_A = 0x1001;
            public static final int NOTIFICATION_REQUEST_B = 0x1002;
            public static final int NOTIFICATION_REQUEST_C = 0x1003;
            public static final int NOTIFICATION_REQUEST_D = 0x1004;
            public static final int NOTIFICATION_REQUEST_E = 0x1005;
        }

        public static class NotificationResultCode {
            public static final int NOTIFICATION_RESULT_A = 0x1001;
            public static final int NOTIFICATION_RESULT_B = 0x1002;
            public static final int NOTIFICATION_RESULT_C = 0x1003;
            public static final int NOTIFICATION_RESULT_D = 0x1004;
        }


        public static class NotificationExtraKeys {
            public static final String IS_NOTIFICATION = "IS_NOTIFICATION";
            public static final String SENDER_INFO = "SENDER_INFO";
            public static final String MESSAGE = "MESSAGE";
            public static final String UNREAD_COUNT = "UNREAD_COUNT";
            public static final String TALK_TYPE = "TALK_TYPE";
        }
    }

    public static class CropKeys {
        public static class CropRequestCode{
            /**
             * The only request code in the 0x30 range here.
             */
            public static final int CROP_REQUEST_CODE = 0x3001;
        }

        public static class CropExtraKeys {
            public static final String CROP_ACTIVITY_TITLE = "CROP_ACTIVITY_TITLE";
            public static final String CROP_ACTIVITY_BUTTON = "CROP_ACTIVITY_BUTTON";
            public static final String CROP_ACTIVITY_FROM_ALBUM = "CROP_ACTIVITY_FROM_ALBUM";
        }
    }

    public static class DownloadKeys {
        public static class DownloadResultCode{
            /**
             * Shares the value 0x1901 with DOWNLOAD_STATE_A, so a single int cannot show which of
             * the two it is meant as.
             */
            public static final int RESULT_CODE_A = 0x1901;
        }

        public static class DownloadStateCode {
            /**
             * Three consecutive states, 0x1901 to 0x1903.
             */
            public static final int DOWNLOAD_STATE_A = 0x1901;
            public static final int DOWNLOAD_STATE_B = 0x1902;
            public static final int DOWNLOAD_STATE_C = 0x1903;
        }

        public static class  DownloadExtraKeys {
            /**
             * The key string "DOWNURL" matches the field name.
             */
            public static final String DOWNURL = "DOWNURL";
        }
    }

    /* 문서 뷰어 처리 관련 */
    public static class DocViewerKeys {
        /**
         * Docviewer관련 사용 설정/해제 Flag
         */
        public static final boolean ENABLED = true;
        /**
         * 문서 뷰어 실행 액션명
         */
        public static final String FILEVIEW_ACTIVITY = "com.telvetia.mt.docviewer.FILEVIEW";
        /**
         * DocViewer에 전달되는 파일 형태 표시 Flag
         */
        public static class FileViewType {
            /**
             * TYPE_A to TYPE_D are consecutive shorts 1 to 4, while TYPE_E is 0x63, that is 99,
             * set apart from the run. Being short, they widen when compared with an int.
             */
            public static final short TYPE_A = 0x01;
            public static final short TYPE_B = 0x02;
            public static final short TYPE_C = 0x03;
            public static final short TYPE_D = 0x04;
            public static final short TYPE_E = 0x63;
        }

        /**
         * DocViewer에 전달할 파일 정보 Keys
         */
        public static class AttachmentExtraKeys {
            /**
             * Mixes camelCase key strings ("attachmentSeq", "page") with an upper-case one
             * ("IS_MEETING_FILE"); each reader must use the constant, not a guessed spelling.
             */
            public static final String ATTACHMENT_SEQ_KEY = "attachmentSeq";
            public static final String PAGE_KEY = "page";
            public static final String IS_MEETING_FILE = "IS_MEETING_FILE";

        }
    }

    public static class DmKeys {
        /**
         * ACTION_WAKE_UP repeats the package string as a literal followed by ".action.WAKE_UP"; it
         * is not built from DM_PACKAGE, so editing one leaves the other unchanged.
         */
        public static final String DM_PACKAGE = "com.telvetia.dm";
        public static final String ACTION_WAKE_UP = "com.telvetia.dm.action.WAKE_UP";

        public static class DmRequestCode {
            /**
             * Value 0x0001, the same number as ScheduleResultCode.SCHEDULE_RESULT_A.
             */
            public static final int DM_REQUEST_CODE = 0x0001;
        }
    }
}
