/*
 * Fetches the change history of one project content item and turns each history entry into a
 * Schedule whose text fields are ready to display. makeBody sends only the content id, and
 * onReceive parses OUT_JSON through a tree of private holder classes. For each entry it builds a
 * date title, an author line, a memo describing manager, subject and file changes, and the merged
 * content text with its highlight ranges. The Schedules collect in mProjectHistoryDto, which
 * callers read through the count and position getters once the Handler message arrives.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.dto.project.Schedule;
import com.telvetia.mt.dto.project.TimeRange;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 프로젝트 내용 변경 이력 조회
 */
public class PROJT0117Requester extends TALKTasRequester {
    private static final String TAG = PROJT0117Requester.class.getSimpleName();

    /**
     * Created with the instance and only ever appended to in onReceive; nothing here clears it.
     */
    private ArrayList<Schedule> mProjectHistoryDto = new ArrayList<>();
    private int mContentId = 0;

    public PROJT0117Requester(Context context,
                              int contentId, Handler resultHandler) {
        super(context, resultHandler);

        mMessageId = "PROJT0117";

        this.mContentId = contentId;
    }

    /**
     * The null check returns 0 for a null list; because the field is initialised at construction,
     * this is the list size, which is 0 before any reply.
     */
    public int getProjectHistoryListCount() { return mProjectHistoryDto == null ? 0 : mProjectHistoryDto.size(); }
    /**
     * Any position at or past the end gives null, so with 3 entries position 3 returns null; a
     * negative position is not checked and makes get throw IndexOutOfBoundsException.
     */
    public Schedule getProjectHistoryListItem(int position) {
        int listCount = mProjectHistoryDto.size();

        if (listCount == 0 || listCount <= position)
            return null;
        else
            return mProjectHistoryDto.get(position);
    }

    @Override
    protected TasBean makeBody() {
        TasBean body = new TasBean();

        Map<String, Object> param = new HashMap<>();
        // The only request parameter, so IN_JSON is {"contentId":<id>}.
        param.put("contentId", mContentId);

        Gson gson = new Gson();
        body.setValue("IN_JSON", gson.toJson(param));

        return body;
    }

    @Override
    public void onReceive(TasResponse response) {
        // The base handling runs before isSuccess() and getStatus() are read.
        super.onReceive(response);

        if (isSuccess()) { // Service Success
            try {
                Logger.debug(TAG, "isSuccess");

                Gson gson = new Gson();
                String json = response.getBody().getValue("OUT_JSON", String.class);
                // A null or empty OUT_JSON makes Gson return null, and a reply without a list
                // leaves list null; either way the length check below throws into the catch.
                ContainerAddrelist containerAddrelist = gson.fromJson(json, ContainerAddrelist.class);

                // An empty list adds nothing and still counts as success, so the count getter then
                // returns 0.
                if (containerAddrelist.list.length > 0 ) {
                    for (int i=0; i<containerAddrelist.list.length; i++) {
                        // Every entry must carry changeData: its four parts are tested for null
                        // but changeData itself is not, so an entry without it throws and ends the
                        // loop with earlier Schedules already added.
                        listData tempData = containerAddrelist.list[i];
                        Schedule schedule = new Schedule();
                        schedule.title = DateUtils.format(tempData.regDate, mContext.getResources().getString(R.string.project_timeline_date_format));
                        // Joins name, position and department as "name position/deptName", so "A",
                        // "Lead" and "Sales" give "A Lead/Sales"; a null part prints as "null".
                        schedule.place = tempData.name + " " + tempData.position + "/" + tempData.deptName;

                        // The change kinds are checked in a fixed order (manager, subject, files,
                        // content), and each later block separates itself from earlier memo text,
                        // so the memo always lists changes in that order.
                        if (tempData.changeData.changeTopicManager != null) {
                            // Each manager is written as name and position with no space between
                            // them, then "/" and the department, for example "[ALead/Sales] >
                            // [BHead/Sales]" after the manager-change label.
                            schedule.memo = mContext.getResources().getString(R.string.txt_manager_changes) + " [" + tempData.changeData.changeTopicManager.oldManager.name +
                                                tempData.changeData.changeTopicManager.oldManager.position + "/" +
                                                tempData.changeData.changeTopicManager.oldManager.deptName + "] > [" +
                                                tempData.changeData.changeTopicManager.newManager.name +
                                                tempData.changeData.changeTopicManager.newManager.position + "/" +
                                                tempData.changeData.changeTopicManager.newManager.deptName + "]";
                        } else {
                            // Starting the memo at "" rather than null lets the appends below use
                            // += without a leading "null" and makes the isEmpty separator checks
                            // work.
                            schedule.memo = "";
                        }

                        if (tempData.changeData.changeSubject != null) {
                            // A blank line separates the subject change from earlier text only
                            // when a manager change came first; otherwise the memo starts with it.
                            if (!TextUtils.isEmpty(schedule.memo))
                                schedule.memo += "\n\n";
                            schedule.memo += mContext.getResources().getString(R.string.txt_title_changes) + " [" + tempData.changeData.changeSubject.oldSubject + "] > [" + tempData.changeData.changeSubject.newSubject + "]";
                        }

                        // newFiles and deleteFiles must both be present, though either may be
                        // empty; a missing array makes .length throw and fails the whole reply.
                        if (tempData.changeData.changeFiles != null) {
                            if (!TextUtils.isEmpty(schedule.memo))
                                schedule.memo += "\n\n";

                            // Added file names are joined with ", " inside one bracket pair after
                            // the add label, so files "a.txt" and "b.pdf" give "[a.txt, b.pdf]".
                            if (tempData.changeData.changeFiles.newFiles.length > 0) {
                                schedule.memo += mContext.getResources().getString(R.string.txt_files_changes_add) + " [";

                                for (int j=0; j< tempData.changeData.changeFiles.newFiles.length; j++) {
                                    if (j != 0) {
                                        schedule.memo += ", ";
                                    }
                                    schedule.memo += tempData.changeData.changeFiles.newFiles[j].name;
                                }
                                schedule.memo += "]";
                            }

                            if (tempData.changeData.changeFiles.deleteFiles.length > 0) {
                                // A single newline goes between the added list and the deleted
                                // list only when an added list was written, so a delete-only
                                // change follows the earlier separator directly.
                                if (tempData.changeData.changeFiles.newFiles.length > 0 && !TextUtils.isEmpty(schedule.memo))
                                    schedule.memo += "\n";

                                schedule.memo += mContext.getResources().getString(R.string.txt_files_changes_del) + " [";

                                for (int j=0; j< tempData.changeData.changeFiles.deleteFiles.length; j++) {
                                    if (j != 0) {
                                        schedule.memo += ", ";
                                    }
                                    schedule.memo += tempData.changeData.changeFiles.deleteFiles[j].name;
                                }
                                schedule.memo += "]";
                            }
                        }

                        if (tempData.changeData.changeContent != null) {

                            // When the content changed, a newline follows any earlier memo text;
                            // the changed text itself goes to host, not to memo.
                            if (!TextUtils.isEmpty(schedule.memo))
                                schedule.memo += "\n";

                            // host takes the merged text and ranges takes the highlight list as
                            // received from the reply.
                            schedule.host = tempData.changeData.changeContent.mergeText;
                            schedule.ranges = tempData.changeData.changeContent.highlightList;
                        } else {
                            // Without a content change host is set to "", while ranges keep
                            // whatever the new Schedule already holds.
                            schedule.host = "";
                        }

                        // An entry is added only after its memo and host are complete, so a
                        // failure inside an entry drops that entry but keeps the earlier ones.
                        mProjectHistoryDto.add(schedule);
                    }
                }


            }
            catch (Exception e) {
                // Any parse failure makes the request fail with the PROJT0117 text, even when some
                // Schedules were already added, so a receiver should test isSuccess() before
                // reading the list.
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0117);
                mIsSuccess = false;
                if(Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }

        } else { // Service Failure
            // A message already set for this response is kept; only an empty one gets the
            // PROJT0117 text.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0117);
            }
            Logger.error(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Reached on success and failure alike; the message has what 16663 and obj set to this
        // requester.
        if (mResultHandler != null) {
            int errorCode = 16663;
            mResultHandler.sendMessage(mResultHandler.obtainMessage(errorCode, this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }

    private class ContainerAddrelist {
        private listData[]      list    ;
    }

    private class listData {
        @SerializedName("company")
        public String company;
        @SerializedName("deptName")
        public String deptName;
        @SerializedName("name")
        public String name;
        @SerializedName("position")
        public String position;
        @SerializedName("regDate")
        public String regDate;
        @SerializedName("userId")
        public int userId;

        /**
         * Holds the four change kinds; an absent kind stays null, and the memo-building checks
         * test for exactly that.
         */
        @SerializedName("changeData")
        public changeData changeData;

    }

    private class changeData {
        @SerializedName("changeContent")
        public changeContent changeContent;
        @SerializedName("changeFiles")
        public changeFiles changeFiles;
        @SerializedName("changeSubject")
        public changeSubject changeSubject;
        @SerializedName("changeTopicManager")
        public changeTopicManager changeTopicManager;
    }

    /**
     * highlightList is declared as ArrayList<TimeRange>, so Gson builds TimeRange elements from
     * the field's generic type.
     */
    private class changeContent {
        @SerializedName("highlightList")
        public ArrayList<TimeRange> highlightList;
        @SerializedName("mergeText")
        public String mergeText ;
    }

    private class changeFiles {
        public listData[] newFiles;
        public listData[] deleteFiles;
    }

    private class changeSubject {
        @SerializedName("newSubject")
        public String newSubject;
        @SerializedName("oldSubject")
        public String oldSubject;
    }

    /**
     * oldManager and newManager are separate classes with the same fields; only name, position and
     * deptName are read when the memo is built.
     */
    private class changeTopicManager {
        @SerializedName("newManager")
        public newManager newManager;
        @SerializedName("oldManager")
        public oldManager oldManager;
    }

    private class newFiles {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name ;
        @SerializedName("size")
        public int size;
        @SerializedName("type")
        public String type;
        @SerializedName("url")
        public String url;
    }

    private class deleteFiles {
        @SerializedName("id")
        public int id ;
        @SerializedName("name")
        public String name ;
        @SerializedName("size")
        public int size ;
        @SerializedName("type")
        public String type ;
        @SerializedName("url")
        public String url;
    }

    private class highlightList {
        @SerializedName("end")
        public int end ;
        @SerializedName("start")
        public int start ;
        @SerializedName("type")
        public int type ;
    }

    private class oldManager {
        @SerializedName("company")
        public String company ;
        @SerializedName("deptName")
        public String deptName ;
        @SerializedName("id")
        public int id ;
        @SerializedName("name")
        public String name ;
        @SerializedName("pictureUrl")
        public String pictureUrl ;
        @SerializedName("position")
        public String position ;
    }

    private class newManager {
        @SerializedName("company")
        public String company ;
        @SerializedName("deptName")
        public String deptName ;
        @SerializedName("id")
        public int id ;
        @SerializedName("name")
        public String name ;
        @SerializedName("pictureUrl")
        public String pictureUrl ;
        @SerializedName("position")
        public String position ;
    }
}
