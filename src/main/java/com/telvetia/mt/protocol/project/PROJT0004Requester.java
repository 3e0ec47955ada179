/*
 * Searches projects by text and keeps the matches for the caller. makeBody sends searchText and an
 * isExceptClose flag as JSON under IN_JSON. onReceive parses OUT_JSON into a private mirror class,
 * copies each match into a ProjectItem list, and then posts one message to the result handler. The
 * list is read through the count and index getters. setExceptClose affects a request only when it
 * is called before the body is built.
 */
package com.telvetia.mt.protocol.project;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.dto.project.ProjectItem;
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
 * 프로젝트 검색
 * </pre>
 *
 */
public class PROJT0004Requester extends TALKTasRequester {
    private static final String TAG = PROJT0004Requester.class.getSimpleName();

    private String mSearchText;
    /**
     * Defaults to false, so unless setExceptClose is called the request carries isExceptClose 0.
     */
    private boolean isExceptClose = false;
    /**
     * Filled only by onReceive on a successful response and empty before that. It is appended to
     * and never reassigned.
     */
    private ArrayList<ProjectItem> mSearchedListItem = new ArrayList<>();

    public PROJT0004Requester(Context context, String searchtext, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PROJT0004";
        mSearchText = searchtext;
    }

    public int getSearchedListCount() {
        if (mSearchedListItem == null) {
            return 0;
        }

        return mSearchedListItem.size();
    }

    /**
     * Returns null for an empty list or an index at or past the end. For example, with 2 matches
     * index 2 gives null and index 1 gives the last match.
     */
    public ProjectItem getSearchedListItem(int index) {
        int size = mSearchedListItem.size();
        if (size == 0 || size <= index) {
            return null;
        }

        return mSearchedListItem.get(index);
    }
    
    /**
     * makeBody reads this flag at the moment it builds the body, so a change made afterwards does
     * not reach a body already built.
     */
    public void setExceptClose(boolean isExceptClose) {
    	this.isExceptClose = isExceptClose;
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBody = new TasBean();

        Map param = new HashMap();
        param.put("searchText", mSearchText);
        // The boolean is sent as a number: true becomes 1 and false becomes 0, e.g.
        // {"searchText":"plan","isExceptClose":1}.
        param.put("isExceptClose", isExceptClose ? 1 : 0);

        Gson gson = new Gson();
        String json = gson.toJson(param);
        requestBody.setValue("IN_JSON", json);

        return requestBody;
    }

    @Override
    public void onReceive(TasResponse tasResponse) {
        // Base response handling runs first, and isSuccess(), getStatus() and mErrorMsg are read
        // after it.
        super.onReceive(tasResponse);

        if (isSuccess()) {  // 접속 성공
            try {
                Logger.d(TAG, "isSuccess");

                // JSON text --> JSON object로 변환하기(parse)
                String json = tasResponse.getBody().getValue("OUT_JSON", String.class);
                Gson gson = new Gson();
                // A null OUT_JSON gives a null container, and a missing list key leaves list null.
                // Both make the length read throw and end in the catch block below.
                ContainerAddrelist container = gson.fromJson(json, ContainerAddrelist.class);
                Logger.d(TAG, "searchedList:" + container.list.length);

                // Matches are copied field by field in server order, so getSearchedListItem(0)
                // returns the first entry the server sent.
                if (container.list.length > 0) {
                    for (int i = 0; i < container.list.length; i++) {
                        listData item = container.list[i];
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

                        mSearchedListItem.add(value);
                    }
                }
            } catch (Exception e) {
                // Marks the request failed. Entries copied before the exception stay in
                // mSearchedListItem, so the count can be non-zero after a failure.
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0004);
                mIsSuccess = false;
                if (Logger.isPrintLog()) {
                    e.printStackTrace();
                } else {
                    Logger.e(TAG, e.getMessage());
                }
            }
        } else {
            // Keeps an error text that is already non-empty. Only an empty one is replaced with
            // the search requester's own string.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.project_error_PROJT0004);
            }
            Logger.e(TAG, "User Info. Failure ==> responseBody status : " + getStatus());
        }

        // Posted on every path with this requester as obj. isSuccess() tells the receiver whether
        // the list came from a fully parsed reply.
        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(16388, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * Gson target for OUT_JSON. The matches must arrive in an array under the key list, because
     * the field has no SerializedName.
     */
    private class ContainerAddrelist{
        private listData[] list;
    }

    /**
     * One match from the reply. Each field maps to the JSON key of the same name and is copied
     * unchanged into ProjectItem.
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
}
