/*
 * Groups constants used by the inbox screens: integer codes for kinds of file, and string keys.
 */
package com.telvetia.mt.ui.talk.inbox.model;

public class InboxConstants {

    /**
     * Codes matched against a file's fileType in InboxAdapter to choose how its preview slot is
     * drawn.
     */
    public static class FileType {
        public static final int   IMAGE       = 0;
        public static final int   VIDEO       = 1;
        public static final int   AUDIO       = 2;
        public static final int   DOCUMENT    = 3;
    }

    /**
     * Each key's text is identical to its constant's name.
     */
    public static class Extras {
        public static final String GROUP_ID     = "GROUP_ID";
        public static final String INBOX_TYPE   = "INBOX_TYPE";
        public static final String INBOX_TITLE  = "INBOX_TITLE";
        public static final String FILE_TYPE    = "FILE_TYPE";
        public static final String VIEW_PAGE_POSITION = "VIEW_PAGE_POSITION";
        public static final String VIEW_PAGE_TOTAL_COUNT = "VIEW_PAGE_TOTAL_COUNT";
        public static final String VIEW_PAGE_ITEM_TID = "VIEW_PAGE_ITEM_TID";
        public static final String VIEW_REVERSE = "VIEW_REVERSE";
    }
}
