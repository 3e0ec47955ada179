/*
 * Fetches the project list for a sort type and an optional category. The reply is split into
 * ended, in-progress and new projects plus the category choices, and exposed through count and
 * index getters. makeBody sends sortType and categoryId. onReceive parses OUT_JSON with Gson into
 * private mirror classes and copies each entry into ProjectItem or CodeLabel lists held by this
 * object. It then sets the project badge flag in AppPreferences, posts an EventBus event and
 * notifies the result handler. The getters return data only after onReceive has handled a
 * successful response, because the lists start empty.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.dto.project.CodeLabel;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 프로젝트 목록
 * - 프로젝트 목록 반환
 * </pre>
 *
 */
public class PROJT0003Requester extends TALKTasRequester {
    private static final String TAG = PROJT0003Requester.class.getSimpleName();

    /**
     * Sent as sortType and categoryId. mCategoryId stays -1 when the three-argument constructor is
     * used and is then sent as -1.
     */
    private int mSortType = 0;
    private int mCategoryId = -1;
    /**
     * Result lists are created empty and only appended to by onReceive; they are never reassigned.
     * Counts therefore read 0 until a response has been parsed.
     */
    private ArrayList<ProjectItem> mEndListItem = new ArrayList<>();
    private ArrayList<ProjectItem> mIngListItem = new ArrayList<>();
    private ArrayList<ProjectItem> mNewListItem = new ArrayList<>();
    private ArrayList<CodeLabel> mCategoryItem = new ArrayList<>();

    public PROJT0003Requester(Context context, int sorttype, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PROJT0003";
        mSortType = sorttype;
    }

    public PROJT0003Requester(Context context, int sorttype, int categoryId, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PROJT0003";
        mSortType = sorttype;
        mCategoryId = categoryId;
    }

    /**
     * Returns null for an empty list or an index at or past the end. For example, with 3
     * categories index 3 gives null and index 2 gives the last one.
     */
    public CodeLabel getCategoryItem(int index) {
        int size = mCategoryItem.size();

        if (size == 0 || size <= index) {
            return null;
        }

        return mCategoryItem.get(index);
    }

    /**
     * Number of categories parsed so far, 0 before any successful response.
     */
    public int getCategoryItemListCount() {
        if (mCategoryItem == null) {
            return 0;
        }

        return mCategoryItem.size();
    }

    public int getEndListCount() {
        if (mEndListItem == null) {
            return 0;
        }

        return mEndListItem.size();
    }

    /**
     * Same bounds rule as getCategoryItem: null unless index is below the ended-list size.
     */
    public ProjectItem getEndListItem(int index) {
        int size = mEndListItem.size();

        if (size == 0 || size <= index) {
            return null;
        }

        return mEndListItem.get(index);
    }

    public int getIngListCount() {
        if (mIngListItem == null) {
            return 0;
        }

        return mIngListItem.size();
    }

    /**
     * Same bounds rule, applied to the in-progress list.
     */
    public ProjectItem getIngListItem(int index) {
        int size = mIngListItem.size();

        if (size == 0 || size <= index) {
            return null;
        }

        return mIngListItem.get(index);
    }

    public int getNewListCount() {
        if (mNewListItem == null) {
            return 0;
        }

        return mNewListItem.size();
    }

    /**
     * Same bounds rule, applied to the new list.
     */
    public ProjectItem getNewListItem(int index) {
        int size = mNewListItem.size();

        if (size == 0 || size <= index) {
            return null;
        }

        return mNewListItem.get(index);
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBody = new TasBean();

        // Both values are ints and are written as JSON numbers, e.g.
        // {"sortType":1,"categoryId":-1}. Key order follows HashMap.
        Map param = new HashMap();
        param.put("sortType", mSortType);
        param.put("categoryId", mCategoryId);

        Gson gson = new Gson();
        String json = gson.toJson(param);
        requestBody.setValue("IN_JSON", json);

        return requestBody;
    }

    @Override
    public void onReceive(TasResponse tasResponse) {
        // Base response handling runs first, and isSuccess() and mErrorMsg are read after it.
        super.onReceive(tasResponse);

        if (isSuccess()) {  // 접속 성공
            try {
                Logger.d(TAG, "isSuccess");
                // Sum of badgeCnt over the in-progress and new lists only. Ended projects never
                // add to it.
                int totalCount = 0;

                // JSON text --> JSON object로 변환하기(parse)
                String json = tasResponse.getBody().getValue("OUT_JSON", String.class);
                Gson gson = new Gson();
                // A null OUT_JSON gives a null container, and a missing array leaves its field
                // null. In either case the length reads below throw, and control moves to the
                // catch block.
                ContainerAddrelist container = gson.fromJson(json, ContainerAddrelist.class);
                Logger.d(TAG, "endList:" + container.endList.length + ", ingList:"+ container.ingList.length + ", newList:"+ container.newList.length);

                // Categories are copied in server order: label comes from categoryName and code
                // from categoryId.
                if (container.categoryList.length > 0) {
                    for(int i=0;i<container.categoryList.length;i++) {
                        categoryData item = container.categoryList[i];
                        CodeLabel value = new CodeLabel();

                        value.label = item.categoryName;
                        value.code = item.categoryId;

                        Logger.d(TAG, "# categoryId:" + item.categoryId + ", categoryName:" + item.categoryName);
                        mCategoryItem.add(value);
                    }
                }

                // Each listData is copied field by field into a new ProjectItem. The three list
                // loops copy the same fields and differ only in the target list and in whether
                // badgeCnt is summed.
                if (container.endList.length > 0) {
                    for (int i = 0; i < container.endList.length; i++) {
                        listData item = container.endList[i];
                        ProjectItem value = new ProjectItem();

                        value.projectId = item.projectId;  // project id
                        value.status = item.status;
                        value.creatorUserId = item.creatorUserId;
                        value.creatorName = item.creatorName;
                        value.creatorPosition = item.creatorPosition;
                        value.creatorPictureUrl = item.creatorPictureUrl;
                        value.title = item.title;
                        value.summary = item.summary;
                        value.newYn = item.newYn;
                        value.regDate = item.regDate;
                        value.pinYn = item.pinYn;
                        value.pinDate = item.pinDate;
                        value.badgeCnt = item.badgeCnt;
                        value.projectColor = item.projectColor;
                        value.memberCnt = item.memberCnt;
                        value.lastName = item.lastName;
                        value.lastPosition = item.lastPosition;
                        value.lastContent = item.lastContent;
                        value.lastDate = item.lastDate;
                        value.memberYn = item.memberYn;
                        value.publicYn = item.publicYn;
                        value.categoryName = item.categoryName;
                        value.categoryId = item.categoryId;

                        mEndListItem.add(value);
                    }
                }

                if (container.ingList.length > 0) {
                    for (int i = 0; i < container.ingList.length; i++) {
                        listData item = container.ingList[i];
                        ProjectItem value = new ProjectItem();

                        value.projectId = item.projectId;
                        value.status = item.status;
                        value.creatorUserId = item.creatorUserId;
                        value.creatorName = item.creatorName;
                        value.creatorPosition = item.creatorPosition;
                        value.creatorPictureUrl = item.creatorPictureUrl;
                        value.title = item.title;
                        value.summary = item.summary;
                        value.newYn = item.newYn;
                        value.regDate = item.regDate;
                        value.pinYn = item.pinYn;
                        value.pinDate = item.pinDate;
                        value.badgeCnt = item.badgeCnt;
                        value.projectColor = item.projectColor;
                        value.memberCnt = item.memberCnt;
                        value.lastName = item.lastName;
                        value.lastPosition = item.lastPosition;
                        value.lastContent = item.lastContent;
                        value.lastDate = item.lastDate;
                        value.memberYn = item.memberYn;
                        value.publicYn = item.publicYn;
                        value.categoryName = item.categoryName;
                        value.categoryId = item.categoryId;

                        mIngListItem.add(value);
                        // Example: in-progress badges 2 and 0 plus a new-list badge of 1 give
                        // totalCount 3.
                        totalCount += value.badgeCnt;
                    }
                }

                if (container.newList.length > 0) {
                    for (int i = 0; i < container.newList.length; i++) {
                        listData item = container.newList[i];
                        ProjectItem value = new ProjectItem();

                        value.projectId = item.projectId;
                        value.status = item.status;
                        value.creatorUserId = item.creatorUserId;
                        value.creatorName = item.creatorName;
                        value.creatorPosition = item.creatorPosition;
                        value.creatorPictureUrl = item.creatorPictureUrl;
                        value.title = item.title;
                        value.summary = item.summary;
                        value.newYn = item.newYn;
                        value.regDate = item.regDate;
                        value.pinYn = item.pinYn;
                        value.pinDate = item.pinDate;
                        value.badgeCnt = item.badgeCnt;
                        value.projectColor = item.projectColor;
                        value.memberCnt = item.memberCnt;
                        value.lastName = item.lastName;
                        value.lastPosition = item.lastPosition;
                        value.lastContent = item.lastContent;
                        value.lastDate = item.lastDate;
                        value.memberYn = item.memberYn;
                        value.publicYn = item.publicYn;
                        value.categoryName = item.categoryName;
                        value.categoryId = item.categoryId;

                        mNewListItem.add(value);
                        totalCount += value.badgeCnt;
                    }
                }

                // Any positive total turns the badge flag on. A total of 0, including when both
                // lists are empty, turns it off.
                if (totalCount > 0) {
                    AppPreferences.getInstance(mContext).setProjectBadge(true);
                } else {
                    AppPreferences.getInstance(mContext).setProjectBadge(false);
                }

                // EventBus 로 목록 수신 알림 전달
                EventBus.getInstance().post(524314, 0, 0, null, null);
            } catch (Exception e) {
                // Reached when parsing, copying or the steps after them throw. If the failure
                // happens during parsing or the loops, the badge update and the EventBus post are
                // skipped. Lists may already hold the entries added before the exception.
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0003);
                mIsSuccess = false;
                if (Logger.isPrintLog()) {
                    e.printStackTrace();
                } else {
                    Logger.e(TAG, e.getMessage());
                }
            }
        } else {
            // An error text that is already non-empty is kept. Only an empty one is replaced with
            // this requester's own string.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0003);
            }
            Logger.e(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Sent after success, parse failure and server failure alike; on success it follows the
        // EventBus post. A receiver can read the lists and isSuccess() from this requester when
        // the message arrives.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16387, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * Gson target for OUT_JSON. The fields carry no SerializedName, so their names are the JSON
     * keys. The reply needs arrays named endList, ingList, newList and categoryList, or the length
     * reads in onReceive throw.
     */
    private class ContainerAddrelist{
        private listData[] endList;
        private listData[] ingList;
        private listData[] newList;
        private categoryData[] categoryList;
    }

    /**
     * One project entry from the reply. Each field maps to the JSON key of the same name, and
     * onReceive copies it unchanged into ProjectItem.
     */
    private class listData {
        @SerializedName("projectId")
        public int projectId;

        @SerializedName("status")
        public int status;

        @SerializedName("creatorUserId")
        public int creatorUserId;

        @SerializedName("creatorName")
        public String creatorName;

        @SerializedName("creatorPosition")
        public String creatorPosition;

        @SerializedName("creatorPictureUrl")
        public String creatorPictureUrl;

        @SerializedName("title")
        public String title;

        @SerializedName("summary")
        public String summary;

        @SerializedName("newYn")
        public String newYn;

        @SerializedName("regDate")
        public String regDate;

        @SerializedName("pinYn")
        public String pinYn;

        @SerializedName("pinDate")
        public String pinDate;

        @SerializedName("badgeCnt")
        public int badgeCnt;

        @SerializedName("projectColor")
        public String projectColor;

        @SerializedName("memberCnt")
        public int memberCnt;

        @SerializedName("lastName")
        public String lastName;

        @SerializedName("lastPosition")
        public String lastPosition;

        @SerializedName("lastContent")
        public String lastContent;

        @SerializedName("lastDate")
        public String lastDate;

        @SerializedName("memberYn")
        public String memberYn;

        @SerializedName("publicYn")
        public String publicYn;

        @SerializedName("categoryName")
        public String categoryName;

        @SerializedName("categoryId")
        public int categoryId;
    }

    /**
     * One category entry, turned into a CodeLabel in onReceive.
     */
    private class categoryData {
        @SerializedName("categoryId")
        public int categoryId;

        @SerializedName("categoryName")
        public String categoryName;
    }
}
