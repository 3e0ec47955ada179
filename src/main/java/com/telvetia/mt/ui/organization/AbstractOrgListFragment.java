/*
 * Shows an organization member list with keyword search, suggested keywords, per-row and bulk
 * selection (single or multi), and a retry, empty or no-result view. A search builds a
 * PPADDR003Requester whose reply reaches ResponseHandler, which only records mOrganizationList,
 * mStatus and mLoadState. retryLoad then hands the list to OrgListLoader, whose background pass
 * counts mRemainingCount and pre-checks rows, and onLoadFinished fills memberAdapter from the
 * first OrganizationInfo. Selection state is static (mCheckMode, mTalkingUserIds, mRemainingCount,
 * mSelectedList), so onCreate resets it and the loader reads it. A subclass must set mListView and
 * mHandler, and optionally mSearchLayout and mAllCheckLayer, before initViews and onViewCreated
 * run.
 */
package com.telvetia.mt.ui.organization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.OrganizationInfo;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPADDR003Requester;
import com.telvetia.mt.protocol.talk.PPADDR103Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.organization.adapter.MemberListAdapter;
import com.telvetia.mt.ui.organization.adapter.SuggestionListAdapter;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public abstract class AbstractOrgListFragment extends BaseFragment
    implements androidx.loader.app.LoaderManager.LoaderCallbacks<List<OrganizationInfo>>,
    AdapterView.OnItemClickListener,
    View.OnKeyListener,
    View.OnTouchListener,
    View.OnClickListener
{
    /**
     * Log tag used by both the fragment and the static loader, so it stays static.
     */
    protected static final String TAG = "AbstractOrgListFragment";
    
    /**
     * Values of mLoadState: ResponseHandler sets LOADED, EMPTY or ERROR, requestSearch resets to
     * INIT, and onLoadFinished renders nothing while the state is INIT.
     */
    protected static final int STATE_INIT = 1000;
    protected static final int STATE_LOADED = 1001;
    protected static final int STATE_ERROR = 1002;
    protected static final int STATE_EMPTY = 1003;
    protected static final int STATE_NONE = 0;

    protected static final int STATUS_OK = 1;
    protected static final int STATUS_SPECIAL_A = 2;
    protected static final int STATUS_SPECIAL_B = 3;
    protected static final int STATUS_SPECIAL_C = 4;
    protected static final int MODE_MULTI = 2;
    /**
     * Static, so the value is shared with OrgListLoader and every instance; onCreate sets it false
     * and it gates pre-checking in loadInBackground and the check-box branch of onItemClick.
     */
    protected static boolean mCheckMode = false;
    
    /**
     * User ids already in the conversation, read from the USERIDNFR_LIST argument as strings; they
     * count against the 150 limit and their rows are disabled by the loader.
     */
    private static String[] mTalkingUserIds = null;
    /**
     * Number of loaded members not yet checked; 0 turns the "all checked" footer and button on,
     * and -1 marks a list with nothing to count so that the all-checked state is never shown for
     * it.
     */
    protected static int mRemainingCount = -1;
    /**
     * Static selection shared with the loader and with setSelectedList; sorted by id after most
     * multi-select changes, and its size is what every what=3 message reports.
     */
    private static ArrayList<UserProfile> mSelectedList;
    
    /* 조직도 데이터 저장 */
    public int mStatus = 0;
    /**
     * Set only by ResponseHandler and passed to the loader by retryLoad when the state is
     * STATE_LOADED.
     */
    public ArrayList<OrganizationInfo> mOrganizationList = null;
    /**
     * Read by onLoadFinished and retryLoad to choose between the list, empty and retry views.
     */
    public int mLoadState = STATE_INIT;
    protected boolean mLoading = false;
    protected boolean mSearching = false;
    /**
     * Number of checked people, where a type 1 row adds its getGroupTotal() instead of 1; compared
     * with the 150 limit.
     */
    private int mCheckedCount = 0;
    
    /**
     * 네트워크 결과 처리 핸들러
     */
    protected ResponseHandler mNetworkHandler;

    /**
     * UI 업데이트 처리 핸들러
     */
    protected Handler mHandler;

    /**
     * 뷰 영역
     */
    protected LayoutInflater mInflater = null;
    public MemberListAdapter memberAdapter = null;
    protected ListView mListView = null;
    protected View mSearchLayout = null;
    protected CustomEditText mSearchEdit;
    protected Button mSearchClearButton;
    protected InputMethodManager mInputManager = null;
    protected View mAllCheckLayer = null;
    protected ImageButton mAllCheckButton;

    protected View mLoadingFooter;
    protected View mRefreshLayout;
    protected View mEmptyLayout;
    protected View mNoSearchLayout;

    protected View mSuggestLayout = null;
    protected ListView mSuggestList = null;
    protected ArrayList<String> mSuggestions = null;
    protected SuggestionListAdapter mSuggestAdapter = null;

    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions mImageOptions;
    
    protected boolean mClickable = true;
    protected int mDisplayMode = 0;
    protected boolean mShowThumb = true;
    protected boolean mShowSubtitle = false;
    protected boolean mShowBadge = false;

    private boolean mIsTalkMode = false;
    protected boolean mSingleSelect = false;    
    private TalkRoom mRoomInfo;
    
    /**
     * 화면 상태 저장 여부
     */
    protected boolean mStateSaved;

    /**
     * 멤버 item 버튼 이벤트 처리 리스너
     */
    private View.OnClickListener mItemButtonListener = new View.OnClickListener() {
        // Handles buttons inside a row; the adapter tags each button with its row position, and a
        // negative tag or a missing profile makes the click a no-op.
        @Override
        public void onClick(View view) {
            final int itemPosition = (int) view.getTag();
            if (itemPosition < 0) {
                return;
            }
            
            final UserProfile profile = memberAdapter.getItem(itemPosition);
            if (profile == null) {
                return;
            }
            
            // This path toggles any row type, including type 1 group rows, which onItemClick never
            // toggles.
            if (view.getId() == R.id.checkBox || view.getId() == R.id.checkBox_layer) {
                /* 체크박스 버튼 */
                toggleItemCheck(profile);
            } else if (view.getId() == R.id.delete_member_button) {
                /* 삭제 버튼 */
                final int memberId = profile.getId();
                // onDeleteMember and onKickoutMember do nothing here; subclasses override them.
                onDeleteMember(memberId);
            } else if (view.getId() == R.id.kickout_member_button) {
                /* 내보내기 버튼 */
                onKickoutMember(profile);
            }
        }
    };

    /**
     * 검색 박스 내 텍스트 변화 감지 리스너
     */
    private TextWatcher mSearchWatcher = new TextWatcher() {
        // Shows the clear button only while the search box holds text; the text itself is not
        // searched until requestSearch runs.
        @Override
        public void afterTextChanged(Editable s) {
            if (mSearchEdit.getText().length() > 0) {
                mSearchClearButton.setVisibility(View.VISIBLE);
            } else {
                mSearchClearButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * 추천 검색어 선택 이벤트 처리 리스너
     */
    private AdapterView.OnItemClickListener mSuggestClickListener = new AdapterView.OnItemClickListener() {
        // Fills the box with the chosen suggestion and searches at once, replacing the "/All/"
        // marker with the localized recommand_all_keyword string.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String suggest = mSuggestions.get(position);
            int keywordIndex = suggest.indexOf("/All/", 0);
            suggest = keywordIndex > -1 ? suggest.replace("/All/", context.getResources()
                    .getString(R.string.recommand_all_keyword)) : suggest;

            mSearchEdit.setText(suggest);
            // Moves the cursor to the end of the new text, so further typing appends to it.
            mSearchEdit.setSelection(mSearchEdit.length());

            requestSearch();

            mSuggestLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Orders profiles by ascending id using explicit comparisons rather than subtraction, so ids
     * far apart cannot overflow int.
     */
    private Comparator<UserProfile> mItemComparator = new Comparator<UserProfile>() {
        @Override
        public int compare(UserProfile lhs, UserProfile rhs) {
            if (lhs.getId() > rhs.getId()) {
                return 1;
            } else if (lhs.getId() == rhs.getId()) {
                return 0;
            } else {
                return -1;
            }
        }
    };
    
    /**
     * 일괄선택/일괄취소 처리 핸들러
     */
    protected final Handler mResultHandler = new Handler() {
        // Bulk actions: what=1 checks all eligible rows and what=2 unchecks them, and either
        // branch finishes by posting what=3 with the selection size to mHandler.
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {
                // 일괄선택 이벤트 핸들러
                int talkingUserCount = 0;
                if (mTalkingUserIds != null && mTalkingUserIds.length > 0) {
                    talkingUserCount = mTalkingUserIds.length;
                }

                // Refuses the bulk check when checked, already-talking and still-unchecked people
                // together exceed 150; for example 140 + 5 + 10 = 155 shows talk_limit and returns
                // without posting what=3.
                if (mCheckedCount + talkingUserCount + mRemainingCount > 150) {
                    String message = String.format(context.getResources()
                            .getString(R.string.talk_limit), 150);
                    dialogManager.showMessage(message,
                        context.getResources().getString(R.string.confirm));

                    return;
                }

                boolean changed = false;
                for (UserProfile item : memberAdapter.getMembers()) {
                    // Rows are eligible only when they are not the current user, are enabled, are
                    // installed and are still unchecked.
                    if (item.getId() != AppPreferences.getInstance(context)
                        .getUserIdNfr()
                            && item.isCheckEnable()
                            && item.isInstalled()
                            && !item.isChecked()) {
                        // 신규 선택
                        mSelectedList.add(item);
                        mCheckedCount++;
                        item.setChecked(true);
                        changed = true;
                    }
                }

                if (changed) {
                    // A successful bulk check leaves nothing unchecked, so mRemainingCount becomes
                    // 0 and the footer and button show the all-checked state.
                    mRemainingCount = 0;
                    memberAdapter.setShowFooter(true);
                    if (null != mAllCheckButton) {
                        mAllCheckButton.setBackgroundResource(R.drawable.check_default_p);
                    }
                    // ID 순으로 정렬
                    Collections.sort(mSelectedList, mItemComparator);
                } else {
                    // 선택사항 변화 없음
                    memberAdapter.setShowFooter(false);
                    if (null != mAllCheckButton) {
                        mAllCheckButton.setBackgroundResource(R.drawable.checkbox_deselect);
                    }
                }
            } else if (msg.what == 2) {
                // 일괄취소 이벤트 핸들러
                mCheckedCount = 0;
                // Counts the rows this pass unchecks; that count becomes mRemainingCount, so the
                // next single check can bring it back toward 0.
                int changedCount = 0;
                for (UserProfile item : memberAdapter.getMembers()) {
                    if (item.getId() != AppPreferences.getInstance(context)
                        .getUserIdNfr()
                            && item.isCheckEnable()
                            && item.isInstalled()
                            && item.isChecked()) {
                        // 취소
                        item.setChecked(false);
                        changedCount++;

                        // 선택된 멤버 제거
                        for (int i = 0; i < mSelectedList.size(); i++) {
                            UserProfile selectedItem = mSelectedList.get(i);
                            if (item.getId() == selectedItem.getId()) {
                                mSelectedList.remove(i);
                                break;
                            }
                        }
                    }
                }

                mRemainingCount = changedCount;
                memberAdapter.setShowFooter(false);
                if (null != mAllCheckButton) {
                    mAllCheckButton.setBackgroundResource(R.drawable.checkbox_deselect);
                }
            }

            // Selected list size
            Message message = new Message();
            // what=3 with arg1 set to the selection size is the message each selection change
            // sends to mHandler.
            message.what = 3;
            message.arg1 = mSelectedList.size();
            mHandler.sendMessage(message);
        }
    };

    /**
     * 아이템 체크/언체크 이벤트 핸들러
     * 
     * @param item
     */
    @SuppressLint("StringFormatMatches")
    private void toggleItemCheck(final UserProfile item) {
        // The new state is computed first but written back near the end, after the branch for the
        // mode has updated the counters and mSelectedList.
        boolean checked = !item.isChecked();

        // Single selection: every row is unchecked and mSelectedList is cleared, so at most one
        // profile stays selected and mCheckedCount is 0 or 1.
        if (mSingleSelect) {
            if (null == mSelectedList) {
                mSelectedList = new ArrayList<>();
            }

            mSelectedList.clear();
            for (UserProfile profile : memberAdapter.getMembers()) {
                profile.setChecked(false);
            }
            item.setChecked(checked);
            if (checked) {
                mSelectedList.add(item);
                mCheckedCount = 1;
            } else {
                mCheckedCount = 0;
            }
            
            // 단일 선택: 기존 선택을 모두 해제하고 현재 아이템만 선택
        } else if (AppConfig.debugFlagU && mIsTalkMode) {
            if (null == mSelectedList) {
                mSelectedList = new ArrayList<>();
            }

            mSelectedList.clear();
            for (UserProfile profile : memberAdapter.getMembers()) {
                profile.setChecked(false);
            }
            item.setChecked(checked);
            if (checked) {
                mSelectedList.add(item);
                mCheckedCount = 1;
            } else {
                mCheckedCount = 0;
            }
                        
        } else {
            // Multi-selection uncheck: a type 0 row gives 1 back to mCheckedCount and to
            // mRemainingCount, while a type 1 row subtracts its getGroupTotal() and leaves
            // mRemainingCount alone.
            if (!checked) {
                // 체크 해제
                if (item.getType() == 0) {
                    mCheckedCount--;
                    mRemainingCount++;
                } else if (item.getType() == 1) {
                    mCheckedCount -= item.getGroupTotal();
                }

                // 선택된 멤버 제거
                for (int i = 0; i < mSelectedList.size(); i++) {
                    if (mSelectedList.get(i).getId() == item.getId()) {
                        mSelectedList.remove(i);
                        break;
                    }
                }
                Collections.sort(mSelectedList, mItemComparator);
            } else {
                // A check adds 1 for a person or getGroupTotal() for a type 1 row.
                int currentCheckAdd = 1;
                if (item.getType() == 1) {
                    currentCheckAdd = item.getGroupTotal();
                }

                int talkingUserCount = 0;
                if (mTalkingUserIds != null && mTalkingUserIds.length > 0) {
                    talkingUserCount = mTalkingUserIds.length;
                }

                // Limit check before the selection changes: for example 148 checked + a group of 3
                // + 0 talking = 151 > 150, so the row is unchecked, the list is redrawn and
                // talk_limit is shown.
                if (mCheckedCount + currentCheckAdd + talkingUserCount > 150) {
                    item.setChecked(false);
                    memberAdapter.notifyDataSetChanged();

                    String message = String.format(context.getResources()
                            .getString(R.string.talk_limit), 150);
                    dialogManager.showMessage(message,
                        context.getResources().getString(R.string.confirm));

                    return;
                }

                // mRemainingCount is clamped at 0, so checks made before the loader counted
                // anything (-1) cannot push it negative.
                mCheckedCount += currentCheckAdd;
                mRemainingCount--;
                if (mRemainingCount < 0) {
                    mRemainingCount = 0;
                }

                // mSelectedList can be null after setSelectedList(null), so it is recreated before
                // use.
                if (mSelectedList == null) {
                    mSelectedList = new ArrayList<UserProfile>();
                }
                mSelectedList.add(item);
                Collections.sort(mSelectedList, mItemComparator);
            }

            // 선택된 멤버 업데이트 후 전체 선택 여부 표시
            if (mRemainingCount == 0) {
                // The footer and all-check button reflect mRemainingCount: 0 means every eligible
                // row is checked.
                memberAdapter.setShowFooter(true);
                if (null != mAllCheckButton) {
                    mAllCheckButton.setBackgroundResource(R.drawable.check_default_p);
                }

            } else {
                memberAdapter.setShowFooter(false);
                if (null != mAllCheckButton) {
                    mAllCheckButton.setBackgroundResource(R.drawable.checkbox_deselect);
                }
            }
        }

        // 아이템 리스트 업데이트
        item.setChecked(checked);
        // Redraws the rows, then tells mHandler the new selection size and passes the toggled
        // profile in obj.
        memberAdapter.notifyDataSetChanged();

        
        // Selected list size
        Message message = new Message();
        message.what = 3;
        message.arg1 = mSelectedList.size();
        message.obj = item;
        mHandler.sendMessage(message);
    }

    /**
     * 선택된 체크 아이템 등록
     * 
     * @param list 전체 선택된 멤버 리스트
     */
    public static void setSelectedList(ArrayList<UserProfile> list) {
        // Replaces the static selection for every instance and for the loader's next onForceLoad
        // snapshot.
        mSelectedList = list;
    }

    /**
     * Ignores the loader id and arguments; every loader this fragment creates is an OrgListLoader
     * on the host activity.
     */
    @Override
    public androidx.loader.content.Loader<List<OrganizationInfo>> onCreateLoader(int loaderId, Bundle args) {
        return new OrgListLoader(activity);
    }

    /**
     * Counts groups by their total, so this value can be larger than getSelectedList().size().
     */
    public int getCheckedCount() {
        return mCheckedCount;
    }

    public ArrayList<UserProfile> getSelectedList() {
        return mSelectedList;
    }

    /**
     * Loader that does no I/O: it takes the list stored by setPendingList and, on a worker thread,
     * derives mRemainingCount and marks disabled and checked rows before the list is delivered.
     */
    public static class OrgListLoader extends androidx.loader.content.AsyncTaskLoader<List<OrganizationInfo>> {
        /**
         * mPendingList is the input set by retryLoad, mLastList is the last delivered result, and
         * mPendingSelected is a copy of the selection taken when a load starts.
         */
        List<OrganizationInfo> mPendingList;
        List<OrganizationInfo> mLastList;
        List<UserProfile> mPendingSelected;
        Context mContext;
        AppPreferences mSettings;

        /**
         * Keeps the preferences instance for the given context; loadInBackground itself uses only
         * the static fields and mPendingList.
         */
        public OrgListLoader(Context context) {
            super(context);

            mContext = context;
            mSettings = AppPreferences.getInstance(context);
        }

        /**
         * Takes effect on the next load; retryLoad follows it with onContentChanged so that a load
         * runs.
         */
        public void setPendingList(List<OrganizationInfo> list) {
            mPendingList = list;
        }

        @Override
        protected void onForceLoad() {
            // Copies mSelectedList on the calling thread before the background load starts, so
            // loadInBackground walks its own list while the UI thread may still change the shared
            // one.
            mPendingSelected = mSelectedList != null ? new ArrayList<UserProfile>(mSelectedList) : null;
            super.onForceLoad();
        }

        /**
         * 로딩 결과 전달
         */
        @Override
        public void deliverResult(List<OrganizationInfo> list) {
            // onLoadResult is an empty hook in this class, so handing it a list only lets a
            // subclass release or inspect that list.
            if (isReset()) {
                if (list != null) {
                    onLoadResult(list);
                }
            }

            // 이전 리스트 보관
            List<OrganizationInfo> oldList = mLastList;
            // The previous result goes to onLoadResult only after the new one is delivered, so the
            // UI never receives a list that was already handed off.
            mLastList = list;

            if (isStarted()) {
                super.deliverResult(list);
            }

            if (oldList != null) {
                onLoadResult(oldList);
            }
        }

        /**
         * With no pending list, or an empty one, this returns null and leaves mRemainingCount
         * unchanged.
         */
        @Override
        public List<OrganizationInfo> loadInBackground() {
            List<OrganizationInfo> list = null;

            if (mPendingList != null && mPendingList.size() > 0) {
                list = mPendingList;

                // Starts from the sum of memberCount over all groups; for example groups of 5 and
                // 3 give 8, and a sum of 0 or less becomes -1.
                mRemainingCount = 0;
                for (OrganizationInfo info : list) {
                    mRemainingCount += info.memberCount;
                }
                if (mRemainingCount <= 0) {
                    mRemainingCount = -1;
                }

                // 초대를 위해 선택시 이미 대화 중인 수신자들은 disable 처리
                if (mCheckMode && mTalkingUserIds != null && mTalkingUserIds.length > 0) {

                    // Disables each row whose id matches an already-talking id and removes it from
                    // the count; the break stops at the first match in each group, so 8 with one
                    // match becomes 7.
                    for (OrganizationInfo orgInfo : list) {
                        for (String talkingUserId : mTalkingUserIds) {
                            for (UserProfile profile : orgInfo.members) {
                            	if (profile.getId() == StringUtils2.toInt(talkingUserId)) {
                                    profile.setCheckEnable(false);
                                    mRemainingCount--;
                                    
                                    break;
                                }
                            }
                        }
                    }

                    // If every member was disabled, the count becomes -1 so that the list is not
                    // shown as fully checked.
                    if (mRemainingCount <= 0) {
                        mRemainingCount = -1;
                    }
                } else {
                    Logger.info(TAG, "loadInBackground ==> mIsCheckMode is false or "
                            + "mTalkingAddressList is empty");
                }

                // 수신자 선택시 체크된 아이템 표시
                if (mCheckMode && mPendingSelected != null && mPendingSelected.size() > 0) {
                    // Re-checks rows found in the selection snapshot and removes each from the
                    // count; continuing the example, two matches turn 7 into 5.
                    for (OrganizationInfo orgInfo : list) {
                        for (UserProfile checkedUser : mPendingSelected) {
                            for (UserProfile profile : orgInfo.members) {
                                if (checkedUser.getId() == profile.getId()) {
                                    profile.setChecked(true);
                                    mRemainingCount--;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                Logger.info(TAG, "loadInBackground ==> mIsCheckMode is false or "
                        + "mSelectedAddressList is empty");
            }

            // The same list object is returned, so the flags set above stay on the
            // OrganizationInfo instances held in mOrganizationList.
            return list;
        }

        /**
         * Handles a request to cancel a load.
         * 
         * @param list
         */
        @Override
        public void onCanceled(List<OrganizationInfo> list) {
            // A cancelled result is handed to the onLoadResult hook because it will never be
            // delivered.
            super.onCanceled(list);
            onLoadResult(list);
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset() {
            // Stops any running load first, then hands the cached list to onLoadResult and drops
            // it, so a restart loads again instead of re-delivering old data.
            super.onReset();

            onStopLoading();

            if (mLastList != null) {
                onLoadResult(mLastList);
                mLastList = null;
            }
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            // Any cached list is re-delivered first, and forceLoad() runs only when takeContentChanged() is true or nothing
            // is cached.
            if (mLastList != null) {
                // Re-delivering the cache lets a restarted fragment render at once without waiting
                // for a background pass.
                deliverResult(mLastList);
            }
            if (takeContentChanged() || mLastList == null) {
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            // Cancels a running background load; the list it would have returned reaches
            // onCanceled instead.
            cancelLoad();
        }

        /**
         * 데이터 로딩 완료 콜백
         * 
         * @param data 조직도 데이터셋
         */
        protected void onLoadResult(List<OrganizationInfo> data) {
        }
    }

    /**
     * Loader 콜백 메서드
     */
    @Override
    public void onLoaderReset(androidx.loader.content.Loader<List<OrganizationInfo>> arg0) {
    }

    /**
     * 화면 UI 초기화
     */
    protected View initViews(View rootView) {
        // Input events are only dispatched to onKey listener if the view in focus
        rootView.setFocusableInTouchMode(true);
        // Focusing the root view and registering this fragment as its key listener lets onKey
        // receive keys even when no child has focus.
        rootView.requestFocus();
        rootView.setOnKeyListener(this);

        // 검색 레이아웃
        if (mSearchLayout != null) {
            // Search views are looked up and wired only when a subclass has set mSearchLayout;
            // otherwise mSearchEdit, mSuggestLayout and mSearchClearButton stay null.
            mSearchEdit = (CustomEditText) rootView.findViewById(R.id.search_text);
            mSearchEdit.setOnKeyListener(this);
            mSearchEdit.setOnTouchListener(this);
            // Back in the search box closes the suggestions, clears the text, and shows the
            // all-check bar again only when rows exist and the debugFlagU talk mode is off.
            mSearchEdit.setBackListener(new CustomEditText.OnBackListener() {
                @Override
                public void onBack() {
                    mSuggestLayout.setVisibility(View.GONE);
                    mSearchEdit.setText("");
                    mSearchClearButton.setVisibility(View.INVISIBLE);
                    if (mAllCheckLayer != null) {
                        if (memberAdapter.getCount() > 0) {
                            mAllCheckLayer.setVisibility(View.VISIBLE);
                        }
                        if(AppConfig.debugFlagU && mIsTalkMode) {
                            mAllCheckLayer.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // 추천 검색어 리스트
            mSuggestList = (ListView) rootView.findViewById(R.id.suggested_listivew);
            // mSuggestLayout must be set here because showListState, showRefreshState and
            // showLoadingFooter read its visibility whenever check mode and the search layout are
            // on.
            mSuggestLayout = rootView.findViewById(R.id.suggested_layout);
            mSuggestList.setOnItemClickListener(mSuggestClickListener);

            // 검색어 입력창 clear 버튼
            mSearchClearButton = (Button) rootView.findViewById(R.id.search_clear_btn);
            mSearchClearButton.setOnClickListener(this);

            // 검색어 입력 변화에 대한 리스너 등록
            mSearchEdit.addTextChangedListener(mSearchWatcher);
        }

        // The all-check button and its surrounding layer both route clicks to this fragment's
        // onClick.
        if (mAllCheckLayer != null) {
            // 일괄선택 버튼
            mAllCheckButton = (ImageButton) rootView.findViewById(R.id.all_check);
            mAllCheckButton.setOnClickListener(this);
            rootView.findViewById(R.id.all_check_layer).setOnClickListener(this);
        }

        // The inflater is needed for the loading footer, which is built by hand rather than found
        // in rootView.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Loading layout
        mLoadingFooter = mInflater.inflate(R.layout.footerview_loading_layout, null);
        // The footer is created with its spinner visible and the loading label.
        mLoadingFooter.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        ((TextView) mLoadingFooter.findViewById(R.id.label_text)).setText(R.string.loading);

        // 재시도 버튼
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        // The retry button in the refresh layout also routes to this fragment's onClick.
        mRefreshLayout.findViewById(R.id.refresh_btn).setOnClickListener(this);

        // Empty 화면
        mEmptyLayout = rootView.findViewById(R.id.empty_layout);

        // 검색시 Empty 화면
        mNoSearchLayout = rootView.findViewById(R.id.no_search_layout);

        // 화면 초기화
        showLoadingFooter(false);

        // 이미지 로딩과 관련된 값 설정
        mImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.thumb_list_default)
            .showImageForEmptyUri(R.drawable.thumb_list_default)
            .showImageOnFail(R.drawable.thumb_list_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .build();

        // ListView 용 멤버 Adapter 초기화
        memberAdapter = new MemberListAdapter(context, mImageLoader, mImageOptions, mItemButtonListener);
        // The display flags are passed to the adapter as they stand, so a subclass must set
        // mCheckMode, mDisplayMode, mShowThumb, mShowSubtitle and mShowBadge before calling
        // initViews.
        memberAdapter.setShowCheckBox(mCheckMode);
        memberAdapter.setHostId(mDisplayMode);
        memberAdapter.setShowPcStatus(mShowThumb);
        memberAdapter.setShowDeleteButton(mShowSubtitle);
        memberAdapter.setShowKickoutButton(mShowBadge);

        // ListView Footer 추가
        mListView.addFooterView(mLoadingFooter, null, false);

        // ListView 아이템 이벤트 리스너 등록
        mListView.setOnItemClickListener(this);

        // ListView 어댑터 설정
        mListView.setAdapter(memberAdapter);
        
        mListView.setDivider(null);
        
        // 단일 선택인 경우 일괄선택 숨김
        if(mSingleSelect){
            // With single selection there is no bulk check, so its container is hidden.
            rootView.findViewById(R.id.all_check_container).setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * 일괄 선택 완료하고 대화방으로 전달
     */
    protected void submitSelection(boolean isTimeSet, int expireTime) {
        // A letter flow skips the conversation screen and returns the selection to the calling
        // activity.
        if (getArguments().getBoolean("IS_LETTER", false)) {
            returnSelectedResult();
            return;
        }

        final ArrayList<UserProfile> currentList = getSelectedList();

        // An empty selection shows talk_no_check, and dismissing that dialog posts a bulk uncheck
        // (what=2) to reset the counters and footer.
        if (currentList == null || currentList.size() <= 0) {
            dialogManager.showMessageWithOptions(context.getString(R.string.talk_no_check),
                    context.getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mResultHandler.sendEmptyMessage(2);
                        }
                    });

            return;
        }

        // Defaults mean a new conversation with no room id and no existing members when the
        // arguments hold no values.
        boolean isInitialization = true;
        String[] talkingAddressList = null;
        int talkRoomId = 0;
        
        Bundle bundle = getArguments();
        if (bundle != null) {
            isInitialization = getArguments().getBoolean("IS_INITIALIZATION", true);

            talkRoomId = getArguments().getInt("TALK_TID", 0);

            // 대화 중인 유저 목록
            talkingAddressList = getArguments().getStringArray("USERIDNFR_LIST");
        }

        // Converts the selected profile ids to strings, since the conversation screen takes the id
        // lists as string arrays.
        String[] currentListArray = new String[currentList.size()];
        for (int i = 0; i < currentList.size(); i++) {
            currentListArray[i] = "" + currentList.get(i).getId();
        }

        // The conversation activity is started by class name with NEW_TASK and CLEAR_TOP, and the
        // host activity is then finished.
        Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("IS_INITIALIZATION", isInitialization);
        intent.putExtra("TALK_TID", talkRoomId);
        intent.putIntegerArrayListExtra("TALK_TIDS", getArguments().getIntegerArrayList("TALK_TIDS"));
        intent.putExtra("TALK_FILE", (Parcelable) getArguments().getParcelable("TALK_FILE"));
        intent.putExtra("TALK_FILE_ID", (Parcelable) getArguments().getParcelable("TALK_FILE_ID"));
        // New conversation: existing members and new picks are merged into one array, for example
        // {"7","9"} and ids 3 and 12 give {"7","9","3","12"}; commons-lang addAll also accepts a
        // null first array.
        if (isInitialization) {
            intent.putExtra("USERIDNFR_LIST",
                (String[]) ArrayUtils.addAll(talkingAddressList, currentListArray));
        } else {
            // Existing conversation: current members and newly picked ids travel as separate
            // extras.
            intent.putExtra("TALKING_USERIDNFR_LIST", talkingAddressList);
            intent.putExtra("USERIDNFR_LIST", currentListArray);
        }
        // The full profiles are passed as well as the id strings.
        intent.putParcelableArrayListExtra("ADDRESS_LIST", currentList);
        intent.putExtra("IS_TIMESET", isTimeSet);
        intent.putExtra("EXPIRE_TIME", expireTime);

        this.startActivity(intent);
        activity.finish();
    }

    /**
     * 일괄 선택 완료하고 결과를 호출부로 전달
     */
    protected void returnSelectedResult() {
        // Returns the shared selection to the caller with RESULT_OK under SELECT_LIST and closes
        // the host activity.
        ArrayList<UserProfile> currentList = getSelectedList();

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("SELECT_LIST", currentList);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 멤버 아이템 삭제 이벤트 처리 핸들러(Override 필요)
     * 
     * @param memberId
     */
    protected void onDeleteMember(int memberId) {
    }

    /**
     * 멤버 아이템 퇴장 이벤트 처리 핸들러(Override 필요)
     * 
     * @param profile
     */
    protected void onKickoutMember(UserProfile profile) {
    }

    /**
     * 조직도 데이터셋 로딩 완료 콜백
     * 
     * @param data 조직도 데이터셋
     */
    @Override
    public void onLoadFinished(androidx.loader.content.Loader<List<OrganizationInfo>> loader, List<OrganizationInfo> data) {
        // STATE_INIT means no response has been recorded yet, so a delivery that arrives before
        // the response handler has run is ignored.
        if (mLoadState == STATE_INIT) {
            return;
        }

        // Any other state clears the loading flag; the EMPTY and ERROR branches ignore data, which
        // lets retryLoad call this with null.
        mLoading = false;

        // 데이터셋 없음
        if (mLoadState == STATE_EMPTY) {
            showLoadingFooter(false);
            showRefreshState(false);
            showListState(true, R.string.list_empty_text);
        }

        // 시스템 장애
        else if (mLoadState == STATE_ERROR) {
            showLoadingFooter(false);
            showListState(false, R.string.list_empty_text);
            showRefreshState(true);
        }

        // 데이터셋 확보
        else if (mLoadState == STATE_LOADED) {
            // 데이터가 있음
            if (data != null && data.size() > 0) {
                // Only the first OrganizationInfo is shown; any further groups in data are not
                // added to the adapter.
                if (data.get(0).members != null && data.get(0).members.size() > 0) {
                    // 현재 부서 데이터 설정
                    memberAdapter.clearMembers();
                    // Team names are shown on rows only for search results, where members can come
                    // from different teams.
                    memberAdapter.setShowTeamName(mSearching);
                    memberAdapter.addMembers(data.get(0).members);

                    // mRemainingCount was just computed by loadInBackground, so 0 here means every
                    // eligible member was already checked or pre-selected.
                    if (mRemainingCount == 0) {
                        memberAdapter.setShowFooter(true);
                        if (null != mAllCheckButton) {
                            mAllCheckButton.setBackgroundResource(R.drawable.check_default_p);
                        }
                    } else {
                        memberAdapter.setShowFooter(false);
                        if (null != mAllCheckButton) {
                            mAllCheckButton.setBackgroundResource(R.drawable.checkbox_deselect);
                        }
                    }

                    // Remove refresh layout
                    showRefreshState(false);
                    showListState(false, R.string.list_empty_text);
                    
                    // Hide loading view
                    showLoadingFooter(false);
                } else {
                    showLoadingFooter(false);
                    showRefreshState(false);
                    showListState(true, R.string.list_empty_text);
                }
            }

            // 데이터 없음
            else {
                showLoadingFooter(false);
                showRefreshState(false);
                showListState(true, R.string.list_empty_text);
            }
        }
    }

    /**
     * 조직도 검색 액션 처리
     */
    protected void requestSearch() {
        // Validation rule: a keyword with multibyte characters needs at least 4 characters,
        // otherwise at least 2; for example "a" fails and "ab" passes, and a three-character
        // multibyte keyword fails.
        String keyword = mSearchEdit.getText().toString();
        Logger.debug(TAG, "* requestOrganizationSearchAction() : keyword = " + keyword);

        boolean validate = !StringUtils2.isEmpty(keyword)
                && (!StringUtils2.hasMultiByteChars(keyword) || keyword.length() >= 4)
                && (StringUtils2.hasMultiByteChars(keyword) || keyword.length() >= 2);

        // 최소 검색 길이 실패시
        if (!validate) {
            Toast.makeText(context, R.string.search_input_message_min_length, Toast.LENGTH_SHORT)
                .show();
            return;
        }

        // The state is reset to STATE_INIT so that onLoadFinished ignores any delivery until the response
        // handler sets a final state.
        mLoadState = STATE_INIT;
        // mSearching stays true after this, so later empty results show the no-search layout and
        // rows show team names.
        mLoading = true;
        mSearching = true;

        // 검색 프로세스 시작
        showRefreshState(false);
        showListState(false, R.string.list_empty_text);
        showLoadingFooter(true);
        // The old rows are cleared before the request, so the spinner footer is shown on an empty
        // list.
        memberAdapter.clearMembers();

        // 조직도 검색 API 요청
        TALKTasRequester requester = new PPADDR003Requester(context, keyword, mNetworkHandler);
        requester.makeTasRequest();
        sendRequest(requester);

        // mInputManager is set in onActivityCreated, so a search before that point would fail
        // here.
        mInputManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
    }

    /**
     * 데이터 재연결 처리 핸들러
     */
    public void retryLoad() {
        // Status 201 and 102 each broadcast the logout action to MTBroadcastReceiver and show a
        // dialog, skipping every list update.
        if (mStatus == 201) {
            // 기기 변경으로 인한 강제 로그아웃
            // 로그아웃 브로드캐스팅
            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            // The action string must match the action the receiver handles.
            intent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
            context.sendBroadcast(intent);

            dialogManager.showMessageWithListener(
                context.getResources().getString(R.string.reg_device_change_logout),
                context.getResources().getString(R.string.confirm), dismissListener);

            return;
        } else if (mStatus == 102) {
            // 강제 로그아웃
            // 로그아웃 브로드캐스팅
            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
            context.sendBroadcast(intent);

            dialogManager.showMessageWithListener(
                context.getResources().getString(R.string.error_result_102),
                context.getResources().getString(R.string.confirm), dismissListener);

            return;
        }

        // Both data paths check isAdded first because getLoaderManager needs the fragment to be
        // attached.
        if (mLoadState == STATE_LOADED) {
            if (!isAdded()) {
                return;
            }

            // 데이터 재생성 처리
            final OrgListLoader loader = (OrgListLoader) getLoaderManager().<List<OrganizationInfo>>getLoader(0);
            loader.setPendingList(mOrganizationList);
            // onContentChanged starts a load at once if the loader is started, or otherwise makes
            // the next onStartLoading call forceLoad.
            loader.onContentChanged();

            // Also reports the current selection size, since the reload may change which rows show
            // as checked.
            Message message = new Message();
            message.what = 3;
            message.arg1 = mSelectedList.size();
            mHandler.sendMessage(message);
        } else if (mLoadState == STATE_EMPTY || mLoadState == STATE_ERROR) {
            if (!isAdded()) {
                return;
            }

            // 데이터셋 재처리
            final androidx.loader.content.Loader<List<OrganizationInfo>> loader = getLoaderManager().getLoader(0);
            // Empty and error states need no loader pass, so the empty or retry view is shown at
            // once.
            onLoadFinished(loader, null);
        }
    }

    /**
     * 현재까지 선택된 아이템 개수 지정
     * 
     * @param count
     */
    public void setCheckedCount(int count) {
        // Sets only the counter; mSelectedList and mRemainingCount are not changed.
        mCheckedCount = count;
    }

    /**
     * 조직도 데이터셋 현재 상태 표시
     * 
     * @param isEmpty
     * @param textResId
     */
    protected void showListState(boolean isEmpty, int textResId) {
        // Empty state hides the list, the retry view and the all-check bar, then shows the
        // no-search layout during a search or the empty layout with textResId otherwise.
        if (isEmpty) {
            if (mAllCheckLayer != null) {
                mAllCheckLayer.setVisibility(View.GONE);
            }
            mListView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.GONE);
            if (mSearching) {
                mEmptyLayout.setVisibility(View.GONE);
                mNoSearchLayout.setVisibility(View.VISIBLE);
            } else {
                mEmptyLayout.setVisibility(View.VISIBLE);
                final TextView emptyText = (TextView) mEmptyLayout.findViewById(R.id.empty_text);
                emptyText.setText(textResId);
                mNoSearchLayout.setVisibility(View.GONE);
            }
        } else {
            // Non-empty state shows the list and hides the bulk-check bar only while suggestions
            // cover it in check mode.
            if (mAllCheckLayer != null) {
                /* 추천 검색어 레이아웃 때문에 선택(전체선택/해제) 표시 필요 없음 */
                if (mCheckMode && mSearchLayout != null && mSuggestLayout.getVisibility() == View.VISIBLE) {
                    mAllCheckLayer.setVisibility(View.GONE);
                } else {
                    mAllCheckLayer.setVisibility(View.VISIBLE);
                }
            }
            mListView.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
            mNoSearchLayout.setVisibility(View.GONE);
        }
        
        // This override runs after both branches, so the debugFlagU talk mode always hides the
        // bulk-check bar.
        if (AppConfig.debugFlagU && mIsTalkMode) {
            mAllCheckLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Loading footer 화면 표시
     * 
     * @param isLoading
     */
    protected void showLoadingFooter(boolean isLoading) {
        // The all-check bar is hidden first and comes back only when the footer is actually
        // removed.
        if (mAllCheckLayer != null) {
            mAllCheckLayer.setVisibility(View.GONE);
        }
        if (isLoading) {
            // Checking the footer count makes repeated calls harmless: showing twice adds the
            // footer once, and hiding removes it only when one is attached.
            if (mListView != null && mListView.getFooterViewsCount() == 0) {
                final View loadingView = mLoadingFooter.findViewById(R.id.loading);
                loadingView.setVisibility(View.VISIBLE);
                mListView.addFooterView(mLoadingFooter);
            }
        } else {
            if (mListView != null && mListView.getFooterViewsCount() == 1) {
                if (mAllCheckLayer != null) {
                    /* 추천 검색어 레이아웃이 보이는 경우 전체선택/해제 표시 필요 없음 */
                    if (mCheckMode && mSearchLayout != null
                            && mSuggestLayout.getVisibility() == View.VISIBLE) {
                        mAllCheckLayer.setVisibility(View.GONE);
                    } else {
                        mAllCheckLayer.setVisibility(View.VISIBLE);
                    }
                }

                final View loadingView = mLoadingFooter.findViewById(R.id.loading);
                loadingView.setVisibility(View.GONE);
                mListView.removeFooterView(mLoadingFooter);
            }
        }
        
        // As in showListState, the debugFlagU talk mode keeps the bulk-check bar hidden whatever
        // happened above.
        if (AppConfig.debugFlagU && mIsTalkMode) {
            mAllCheckLayer.setVisibility(View.GONE);
        }
    }

    /**
     * 네트워크 재시도 화면 표시
     * 
     * @param show
     */
    protected void showRefreshState(boolean show) {
        // Showing the retry view hides the list, the empty layout and the all-check bar, while
        // hiding it brings back the list and the bar under the same suggestion rule as
        // showListState.
        if (show) {
            if (mAllCheckLayer != null) {
                mAllCheckLayer.setVisibility(View.GONE);
            }
            mListView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            if (mAllCheckLayer != null) {
                /* 추천 검색어 레이아웃 때문에 선택(전체선택/해제) 표시 필요 없음 */
                if (mCheckMode && mSearchLayout != null && mSuggestLayout.getVisibility() == View.VISIBLE) {
                    mAllCheckLayer.setVisibility(View.GONE);
                } else {
                    mAllCheckLayer.setVisibility(View.VISIBLE);
                }
            }
            mListView.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
        
        if (AppConfig.debugFlagU && mIsTalkMode) {
            mAllCheckLayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The input manager is obtained here, so every later hideSoftInputFromWindow call depends
        // on this step having run.
        mInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The selection fields are static, so each new fragment clears what an earlier instance
        // left before reading its own arguments.
        mCheckMode = false;
        mSelectedList = null;

        mTalkingUserIds = null;
        mRemainingCount = -1;

        mSelectedList = new ArrayList<UserProfile>();

        if (getArguments() != null) {
            // Profiles passed as ALREADY_CHECKED_USERS seed the selection; the loader later marks
            // their rows checked by id.
            ArrayList<UserProfile> alreadyCheckedList = getArguments().getParcelableArrayList(
                "ALREADY_CHECKED_USERS");
            if (alreadyCheckedList != null) {
                mSelectedList.addAll(alreadyCheckedList);
            }

            // Stays null when the argument is absent, in which case the loader disables no rows
            // and the limit counts no existing members.
            mTalkingUserIds = getArguments().getStringArray("USERIDNFR_LIST");
            
            mRoomInfo = getArguments().getParcelable("ROOM_INFO");
            
            mSingleSelect = getArguments().getBoolean("IS_SINGLE_SELECT", false);
        }

        // Talk mode is on when any of the four talk keys is present, whatever its value; it drives
        // the debugFlagU single-select and hidden bulk bar.
        mIsTalkMode = (getArguments() != null && (getArguments().containsKey("TALK_TID")
                || getArguments().containsKey("TALK_TIDS") || getArguments().containsKey("TALK_FILE")
                || getArguments().containsKey("TALK_FILE_ID")));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The shared image loader is stopped only when the fragment ends without saving state.
        if (!mStateSaved) {
            mImageLoader.stop();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are ignored while mClickable is false or when the adapter has no profile at that
        // position, which can happen for the footer.
        final UserProfile item = memberAdapter.getItem(position);
        if (!mClickable || item == null) {
            return;
        }

        // In check mode a row click toggles only enabled, installed type 0 members other than the
        // current user; other rows ignore the click.
        if (mCheckMode) {
            // 조직도 데이터 Item 선택 이벤트 처리 핸들러
            if (item.getType() == 0 && item.isCheckEnable() && item.isInstalled()
                    && item.getId() != myUserId) {
                toggleItemCheck(item);
            }
        } else if (item.getId() == myUserId) {
            /* 본인 프로필 View */
            final Intent intent = new Intent(context, SettingsMyProfileActivity.class);
            // The current user's row opens the own-profile screen instead of the member detail
            // dialog.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ROOM_INFO", mRoomInfo);
            this.startActivity(intent);
        } else {
            /* 개별 Org Item 선택 이벤트 처리 핸들러 */
            final Intent intent = new Intent(context, OrganizationDetailDialog.class);
            // Other members open the detail dialog with their profile and the room info from the
            // arguments.
            intent.putExtra("PROFILE_DATA", item);
            intent.putExtra("ROOM_INFO", mRoomInfo);
            this.startActivity(intent);
        }
            
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard whenever the fragment pauses or stops and the search box exists.
        if (mSearchLayout != null) {
            mInputManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Suggestions are closed on resume so that the list and bulk-check bar are not covered.
        if (mSuggestLayout != null) {
            mSuggestLayout.setVisibility(View.GONE);
        }
        if (mSearchLayout != null) {
            mInputManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read by onDestroy: once state has been saved, the shared image loader is left running.
        mStateSaved = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mSearchLayout != null) {
            mInputManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reports the starting selection size, which may include pre-checked users from the
        // arguments; mHandler must already be set.
        Message message = new Message();
        message.what = 3;
        message.arg1 = mSelectedList.size();
        mHandler.sendMessage(message);
    }

    /**
     * 기존 리스트를 초기화 처리
     */
    protected void resetList() {
        // Clears only the search text and the adapter rows; the load state and selection are kept.
        if (mSearchLayout != null) {
            mSearchEdit.setText("");
        }
        
        memberAdapter.clearMembers();
    }

    /**
     * 조직도 API 요청 결과 처리 핸들러
     * 
     */
    public class ResponseHandler extends MessageHandler {
        /**
         * Records each reply in mOrganizationList, mStatus and mLoadState without touching views;
         * onLoadFinished and retryLoad read those fields later.
         */
        public ResponseHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            // The base handler runs first for every message, then the switch updates the load
            // state.
            super.handleMessage(msg);

            switch (msg.what) {
            // For the PPADDR003Requester reply, any other obj is read as an ErrorResult and sets
            // STATE_ERROR, while a null obj leaves the state unchanged.
            case 12292:
                // 조직도 검색 결과 (PPADDR003)
                if (!(msg.obj instanceof PPADDR003Requester)) {
                    Logger.debug(TAG, "....Organization list requester is error!!!");
                    
                    // 에러 핸들러 처리
                    if (msg.obj != null) {
                        mLoadState = STATE_ERROR;
                        Logger.debug(TAG, ((ErrorResult) msg.obj).getErrorMsg());
                    }
                } else {
                    // Success
                    final PPADDR003Requester organizationRequester = (PPADDR003Requester) msg.obj;
                    // Both the list and the status are stored even on failure, so retryLoad can
                    // act on the status afterwards.
                    mOrganizationList = organizationRequester.getOrganizationList();
                    mStatus = organizationRequester.getStatus();

                    // Status mapping: 0 gives LOADED, 1 or 3 gives EMPTY, and any other value
                    // gives ERROR; for example 201 becomes STATE_ERROR and retryLoad then takes
                    // its logout path.
                    if (mStatus == 0) {
                        mLoadState = STATE_LOADED;
                    } else if (mStatus == 1 || mStatus == 3) {
                        mLoadState = STATE_EMPTY;
                    } else {
                        mLoadState = STATE_ERROR;
                    }
                }
                break;
            // The PPADDR103Requester reply is handled the same way, with the same status mapping.
            case 12417:
                // 조직도 결과 (PPADDR103)
                if (!(msg.obj instanceof PPADDR103Requester)) {
                    Logger.debug(TAG, "....Organization list requester is error!!!");
                    
                    // 에러 핸들러 처리
                    if (msg.obj != null) {
                        mLoadState = STATE_ERROR;
                        Logger.debug(TAG, ((ErrorResult) msg.obj).getErrorMsg());
                    }
                } else {
                    // Success
                    final PPADDR103Requester organizationRequester = (PPADDR103Requester) msg.obj;
                    mOrganizationList = organizationRequester.getOrganizationList();
                    mStatus = organizationRequester.getStatus();

                    if (mStatus == 0) {
                        mLoadState = STATE_LOADED;
                    } else if (mStatus == 1 || mStatus == 3) {
                        mLoadState = STATE_EMPTY;
                    } else {
                        mLoadState = STATE_ERROR;
                    }
                }
                break;
            // 오류 메시지
            case -1:
            case 14600:
            case 14610:
            case -9998:
            case -9997:
            case -9996:
                // Each of these codes sets STATE_ERROR without storing a list or status, so
                // retryLoad shows the retry view.
                mLoadState = STATE_ERROR;
                break;
            default:
                break;
            }
        }
    }
}
