/*
 * Shows the media, files and links of one talk room in a three-page tabbed pager, and lets the
 * user select items across the pages to download, delete or forward them. The current room is the
 * last entry of roomStack. initContent pushes a room there on creation, and again when the room
 * picker returns a different room. The pager adapter, counts, forwards and downloads all read that
 * last entry. Entering check mode passes the flag to every page host in the adapter's fragments
 * map, and the pages call back so refreshView can total their selections into the title and menu.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.talk.TalkRoomSelectActivity;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.ui.talk.inbox.action.InboxHandler;
import com.telvetia.mt.ui.talk.inbox.action.source.DataSource2;
import com.telvetia.mt.utils.download.DownloadItem;
import com.telvetia.mt.utils.download.DownloadListener;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers on the EventBus in onCreate and unregisters in onDestroy, so onServerEvent can arrive
 * at any time the activity exists. Page hosts reach it through the ListActivityCallback methods it
 * implements.
 */
public class OfflineInboxFileListActivity extends PermissionActivity implements OfflineListContract.ListActivityCallback, EventListener {

    private static final String TAG = OfflineInboxFileListActivity.class.getSimpleName();

    private static final int ROOM_SELECT_REQUEST_CODE = 1009;

    /**
     * 체크 모드 여부와 선택 개수에 따라 하단 메뉴를 설정한다.
     * @param editMode 현재 체크 모드 여부
     * @param fileCount 선택된 파일 개수
     * @param showDisabledDownload 다운로드 버튼을 비활성 표시할지 여부
     */
    private void restoreMenuState(boolean editMode, int fileCount, boolean showDisabledDownload) {
        // Edit mode shows the bottom menu in place of the room-list button. Each menu child is
        // first enabled only when at least one item is selected. The two later checks only ever
        // disable, so they override that. Example: with 11 items selected, every child is enabled,
        // then download, member forward and room forward are switched off. With 10 selected they
        // stay on.
        ViewGroup topLayout = findViewById(R.id.layout_menu);
        View checkButton = findViewById(R.id.btn_room_list);
        topLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkButton.setVisibility(editMode ? View.GONE : View.VISIBLE);

        if (editMode) {
            for (int i = 0; i < topLayout.getChildCount(); i++) {
                View child = topLayout.getChildAt(i);
                child.setEnabled(fileCount > 0);
            }

            // refreshView sets this when the link page has any selection, so download stays off
            // whenever links are part of the selection, even with a count of 10 or fewer.
            if (showDisabledDownload) {
                View downloadButton = topLayout.findViewById(R.id.btn_download);
                downloadButton.setEnabled(false);
            }

            if (fileCount > 10) {
                View downloadButton = topLayout.findViewById(R.id.btn_download);
                downloadButton.setEnabled(false);

                View memberForwardButton = topLayout.findViewById(R.id.btn_member_forward);
                memberForwardButton.setEnabled(false);

                View roomForwardButton = topLayout.findViewById(R.id.btn_room_forward);
                roomForwardButton.setEnabled(false);
            }
        }
    }

    /**
     * 화면 상태(체크 모드 여부)에 따라 메뉴 버튼을 설정한다.
     * @param checkModeEnabled 현재 체크 모드 여부
     * @param fileCount 현재 파일 개수
     */
    private void updateMenu(boolean checkModeEnabled, int fileCount) {
        // Passes false for the link flag. The shown callers pass check mode false, which hides the
        // menu, so the flag has no effect there.
        restoreMenuState(checkModeEnabled, fileCount, false);
    }

    /**
     * 화면 상태(체크 모드 여부)에 따라 화면 타이틀을 설정한다.
     * 
     * @param checkModeEnabled 현재 체크 모드 여부
     * @param fileCount 현재 파일 개수
     */
    private void updateTitle(boolean checkModeEnabled, int fileCount) {
        // The count is the string's format argument: the selected count in check mode, the room's
        // total file count otherwise. The check-mode button is hidden while check mode is on.
        TextView title = (TextView) findViewById(R.id.title_name);
        int resId = checkModeEnabled ? R.string.inbox_title_check : R.string.inbox_title_total;
        title.setText(getString(resId, fileCount));

        View backButton = findViewById(R.id.btn_check);
        backButton.setVisibility(checkModeEnabled == true ? View.GONE : View.VISIBLE);
    }

    /**
     * 파일 목록 갯수
     */
    private int fileCount = 0;

    /**
     * 메시지 리스트뷰를 데이타를 관리한다.
     */
    private DataSource2 messageStore;

    /**
     * 파일 목록뷰에서 체크한 파일에 대해 예전의 값을 기록한다
     */
    private int previousCheckedCount = 0;

    /**
     * 이벤트 체크박스 모드를 나타내는 플래그
     */
    private boolean checkModeEnabled = false;

    /**
     * 현재 화면이 동작되고 있는지 확인하는 플래그
     */
    private boolean stopped = false;

    /**
     * 인박스 기능을 관리하는 매니저
     */
    private InboxHandler inboxManager;

    /**
     * TAB 라인을 관리하는 변수
     */
    private TabLayout tabLayout;

    /**
     * 각각의 TAB에 컨텐츠 View를 정의 관리  하는 변수
     */
    private ViewPager viewPager;

    /**
     * Page Adapter
     */
    private OfflineFilePagerAdapter pagerAdapter;

    /**
     * 대화방 정보를 기록한다.
     */
    private List<TalkRoom> roomStack = new ArrayList<>();

    /**
     * 토스트 메시지를 보여준다.
     * 
     * @param message 토스트 메시지로 보여줄 문자열
     */
    private void showToast(String message) {
        // Builds the toast from a custom layout instead of Toast.makeText, shown short and centred
        // vertically. Used for the download-finished message and the my-talk forward success.
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_mytalk_toast, null);

        TextView text = (TextView) layout.findViewById(R.id.tv_message);
        text.setText(message);

        toast.setView(layout);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 파일 다운로드
     */
    private void downloadFiles() {

        // 1. pagerAdapter를 이용해 선택된 아이템을 파일 다운로드를 한다.
        ArrayList<AttachFile> message = new ArrayList<AttachFile>();
        // Gathers the items of every page host the adapter has created. A page the pager never
        // built is not in the map and contributes nothing.
        for (Map.Entry<Integer, OfflineListContract.ListHost> entry : pagerAdapter.fragments.entrySet()) {
            message.addAll(entry.getValue().getMessages());
        }

        // The loading dialog stays up until checkStatus reports back through onComplete.
        dialogManager.showLoading();
        inboxManager.checkStatus(message, new DownloadListener() {
            @Override
            public void onComplete(List<DownloadItem> items) {
                dialogManager.dismissLoading();

                // Saved files are recorded against the room on top of roomStack at the moment the
                // results arrive.
                TalkRoom room = roomStack.get(roomStack.size() - 1);

                boolean success = false;

                for (DownloadItem item : items) { // 2.다운로드 성공시 db에 파일 정보를 추가한다.
                    Logger.debug(TAG, "onDownloadComplete, item : " + item.toString());
                    if (item.getState() == DownloadItem.DownloadState.SUCCESS) {
                        sendServerEvent(524297, room.roomId, item.getItem().getFileId(),
                            item.getSavePath(), null);

                        messageStore.updateSubject(room.roomId, item.getItem(), item.getSavePath());

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + item.getSavePath())));
                    } else if (item.getState() == DownloadItem.DownloadState.FAIL ||
                               item.getState() == DownloadItem.DownloadState.FAIL_404) {
                        // Any FAIL or FAIL_404 item sets this flag, which becomes hasErrors. A
                        // single failure among many successes still shows the failure dialog
                        // instead of the completion toast.
                        success = true;
                    }
                }

                final boolean hasErrors = success;

                // 3.토스트로 정보를 노출 시킨다.
                runOnUiThread(new Runnable() {
                    // Dialogs and toasts are posted to the main thread because onComplete may be
                    // called on another thread.
                    @Override
                    public void run() {
                        // 만료 안내 분기는 사용하지 않는다.
                        if (false) {
                            dialogManager.showMessage(getString(R.string.inbox_download_expire), getString(R.string.confirm));

                            // 신규 데이터로 리스트를 다시구성한다.
                            for (Map.Entry<Integer, OfflineListContract.ListHost> entry : pagerAdapter.fragments.entrySet()) {
                                entry.getValue().notifyDataSetChanged();
                            }
                        } else if (hasErrors) {
                            dialogManager.showMessage(getString(R.string.talk_attachment_msg_download_fail), getString(R.string.confirm));
                        } else {
                            // The toast names the public Downloads directory as the save location.
                            showToast(getString(R.string.download_finish, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()));
                        }
                   }
                });
            }

            @Override
            public void onProgress(int totalCount, int curIndex, long curSize, long curProgress) { // 진행 상황 관련 부분 처리
                // Progress is only logged, together with the calling thread's name; no view is
                // updated.
                Logger.debug(TAG, "onDownloadProgress, totalCount : " + totalCount +
                             ", curIndex : " + curIndex + ", curSize : " + curSize +
                             ", curProgress : " + curProgress +
                             ", Thread : " + Thread.currentThread().getName());
            }
        });
    }

    /**
     * 체크 모드를 설정한다.
     * @param editMode 편집 모드 여부
     */
    private void setCheckMode(boolean editMode) {
        // Only page hosts already in the adapter's map receive the new mode. Entering recomputes
        // the selection-based title and menu via refreshView. Leaving recounts the room's files
        // via showProgress and hides the menu.
        checkModeEnabled = editMode;

        for (Map.Entry<Integer, OfflineListContract.ListHost> entry : pagerAdapter.fragments.entrySet()) {
            entry.getValue().setEditMode(editMode);
        }

        if (editMode == true) {
            refreshView();
        } else {
            showProgress();
            updateMenu(false, 0);
        }
    }

    /**
     * Dispatches EventBus events by their type number; types not listed are ignored.
     */
    @Override
    public void onServerEvent(int type, int groupId, int param1, Object param2, Object param3) {
        switch (type) {
            // 대화방 삭제 또는 종료
            case 1049873:
            case 1049888:
                // The stack is empty when initContent returned early for a missing room, because
                // registration still happens in onCreate. Breaking here keeps the get below from
                // failing.
                if (roomStack.isEmpty()) {
                    break;
                }
                TalkRoom room = roomStack.get(roomStack.size() - 1);
                if (room != null) {
                    // The screen closes when the current room's id is -888 or equals groupId,
                    // except when groupId is -999. finish is posted to the main thread.
                    if (room.roomId == -888 || room.roomId == groupId) {
                        if (groupId != -999) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.info(TAG, "****** TALK_ROOM_INFO_DELETE or TALK_CLOSE_ROOM *****");
                                    finish();
                                }
                            });
                        }
                    }
                }
                break;
            // 전달 완료
            case 1049879:
                // For this type param2 must be a TalkRoom. Only the my-talk room gets a toast
                // here.
                TalkRoom forwardRoomInfo = (TalkRoom) param2;
                if (forwardRoomInfo.isMyTalkRoom()) { // 나와의 대화방이면 나와의 대화방 toast메시지를 보여준다.
                    showToast(getString(R.string.talk_forward_mytalk_success));
                }
                break;
        }
    }

    /**
     * Recounts the current room's files and keeps fileCount up to date. In check mode the title
     * shows the selection count instead, so only the count is refreshed.
     */
    @Override
    public void showProgress() {
        fileCount = messageStore.count(roomStack.get(roomStack.size() - 1).roomId);
        if (!checkModeEnabled) {
            updateTitle(checkModeEnabled, fileCount);
        }
    }

    /**
     * In check mode, sums getSelectedCount over every page host and redraws the title and menu
     * from that total. Outside check mode it falls back to the file count.
     */
    @Override
    public void refreshView() {

        if (checkModeEnabled == true) {
            int selectedCount = 0;
            boolean showDisabledDownload = false;
            for (Map.Entry<Integer, OfflineListContract.ListHost> entry : pagerAdapter.fragments.entrySet()) {
                if (entry.getValue() instanceof LinkInboxFragment) {
                    if (entry.getValue().getSelectedCount() > 0) {
                        showDisabledDownload = true;
                    }
                }
                selectedCount += entry.getValue().getSelectedCount();
            }

            // The limit dialog fires only when the total steps up from exactly 10. Example: 10
            // then 11 shows it once; 11 then 12 does not, because the previous count is already
            // 11. A jump from 9 straight to 11 also does not show it.
            if(previousCheckedCount == 10 && selectedCount >= 11){
                dialogManager.showMessage(getString(R.string.inbox_check_limit), getString(R.string.confirm));
            }
            previousCheckedCount = selectedCount;

            updateTitle(checkModeEnabled, selectedCount);
            restoreMenuState(checkModeEnabled, selectedCount, showDisabledDownload);
        } else {
            showProgress();
        }
    }

    /**
     * Page hosts query this to decide whether to show selection state.
     */
    @Override
    public boolean isEditMode() {
        return checkModeEnabled;
    }

    /**
     * True only when the current room is the my-talk room.
     */
    @Override
    public boolean isSelectable() {
        return roomStack.get(roomStack.size() - 1).isMyTalkRoom();
    }

    /**
     * Handles the room picker started by onRoomListClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ROOM_SELECT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                TalkRoom oldRoomInfo = getIntent().getParcelableExtra("ROOM_INFO");
                TalkRoom roomInfo = data.getParcelableExtra("ROOM_INFO");

                if (roomInfo != null) {
                    // A different room replaces the intent extra, and initContent rebuilds the
                    // screen for it, pushing it onto roomStack. Picking the same room, cancelling,
                    // or returning no room changes nothing.
                    if (roomInfo.roomId != oldRoomInfo.roomId) {
                        getIntent().putExtra("ROOM_INFO", roomInfo);
                        initContent(null);
                    }
                }

            }
        }
    }

    /**
     * 뒤로가기 버튼 이벤트
     */
    public void onBackClick(View v) {
        // In check mode, back only leaves check mode. Otherwise a conversation screen opens before
        // finishing when the user switched rooms here. Example: opened on room 5 then picked 7
        // gives [5,7], so room 7's conversation opens. After picking 5 again, [5,7,5] has matching
        // first and top ids, so the screen just finishes.
        if (checkModeEnabled) {
            setCheckMode(false);
        } else {
            try {

                if (roomStack.size() > 1 && roomStack.get(0).roomId != roomStack.get(roomStack.size() - 1).roomId) {
                    // When the top room's id is -888, the conversation for the room the screen
                    // opened with is started instead of the top one.
                    if (roomStack.get(roomStack.size() - 1).roomId == -888) {
                        Intent i = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
                        i.putExtra("IS_MYTALK", roomStack.get(0).isMyTalkRoom());
                        i.putExtra("ROOM_INFO", roomStack.get(0));
                        i.putExtra("IS_INITIALIZATION", true);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
                        i.putExtra("IS_MYTALK", roomStack.get(roomStack.size() - 1).isMyTalkRoom());
                        i.putExtra("ROOM_INFO", roomStack.get(roomStack.size() - 1));
                        i.putExtra("IS_INITIALIZATION", true);
                        startActivity(i);
                        finish();
                    }

                } else {
                    finish();
                }

            } catch (Exception e) {
                // Any exception while building or starting the intent still closes the screen.
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * 체크모드 활성화
     */
    public void onCheckModeClick(View v) {
        // Enters check mode; the title switches to the pages' current selection count.
        setCheckMode(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initContent, which looks up its views. Registration
        // happens even if initContent finishes the activity, and onDestroy undoes it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_offline_file_list_main_layout);
        initContent(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    /**
     * 삭제
     */
    public void onDeleteClick(View v) {
        // Deletion runs in the dialog's dismiss listener on each page host. Whether a cancel also
        // dismisses is decided inside showConfirm.
        dialogManager.showConfirm(getString(R.string.inbox_delete), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                for (Map.Entry<Integer, OfflineListContract.ListHost> entry : pagerAdapter.fragments.entrySet()) {
                    entry.getValue().deleteSelected();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching a destroyed activity.
        EventBus.getInstance().unregister(this);
    }

    /**
     * 다운로드
     */
    public void onDownloadClick(View v) {
        dialogManager.showConfirm(getString(R.string.inbox_download_confirm), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // On Android 6.0 and later, write-storage permission is requested at runtime
                // first, and a denial does nothing. Earlier versions grant it at install, so the
                // download starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseFragment.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            downloadFiles();
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                } else {
                    downloadFiles();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackClick and is consumed, so the default handling does not
        // also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick(null);
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * 사용자를 선택하는 버튼 이벤트
     */
    public void onMemberForwardClick(View v) {
        // Combines the selected ids from all page hosts in HashMap iteration order. The
        // InboxHandler forwards them to members along with the current room id.
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (Map.Entry<Integer, OfflineListContract.ListHost> entry : pagerAdapter.fragments.entrySet()) {
            selectedIds.addAll(entry.getValue().getSelectedIds());
        }

        inboxManager.forwardMembers(roomStack.get(roomStack.size() - 1).roomId, selectedIds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stopped tracks visibility: cleared here and set in onStop.
        stopped = false;
    }

    /**
     * 대화방을 선택하는 버튼 이벤트
     */
    public void onRoomForwardClick(View v) {
        // Same gathering as member forward, handed to the room-forward path of the InboxHandler.
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (Map.Entry<Integer, OfflineListContract.ListHost> entry : pagerAdapter.fragments.entrySet()) {
            selectedIds.addAll(entry.getValue().getSelectedIds());
        }

        inboxManager.forwardRooms(roomStack.get(roomStack.size() - 1).roomId, selectedIds);
    }

    /**
     * 전체보기 버튼
     */
    public void onRoomListClick(View v) {
        // Passes the intent's room, which onActivityResult keeps current, plus picker type 3 and
        // response mode. The result returns in onActivityResult under ROOM_SELECT_REQUEST_CODE.
        Intent i = new Intent(context, TalkRoomSelectActivity.class);
        TalkRoom roomInfo = getIntent().getParcelableExtra("ROOM_INFO");

        i.putExtra("ROOM_INFO", roomInfo);
        i.putExtra("ROOM_SELECT_TYPE", 3);
        i.putExtra("IS_RESPONSE_MODE", true);
        startActivityForResult(i, ROOM_SELECT_REQUEST_CODE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }


    /**
     * 각각의 컨텐츠를 구성하는 부분
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // ROOM_INFO is required. Without it the screen closes before anything is pushed, leaving
        // roomStack empty.
        TalkRoom roomInfo = getIntent().getParcelableExtra("ROOM_INFO");
        if (roomInfo == null) {
            Toast.makeText(this, "Room info not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Pushing instead of replacing keeps the opening room at index 0 for onBackClick. It also
        // grows the stack size, which getItemId uses so pages are rebuilt for the new room.
        roomStack.add(roomInfo);

        // A new handler and data source are created on each call, including after a room change.
        inboxManager = InboxHandler.create(this, InboxCategory.TALK);

        messageStore = inboxManager.getDataManager();

        fileCount = messageStore.count(roomInfo.roomId);
        updateTitle(false, fileCount);
        // The bottom menu starts hidden with nothing selected.
        updateMenu(false, 0);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.getTabAt(0).select();
        // Unselected tab text is grey; the selected tab uses the app's main colour.
        tabLayout.setTabTextColors(Color.parseColor("#999999"), getResources().getColor(R.color.meettalk_main_color));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Logger.debug(TAG, "onTabReselected");
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.debug(TAG, "onTabSelected");
                // Tapping a tab moves the pager. Swiping the pager updates the tabs through the
                // TabLayoutOnPageChangeListener added below.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Logger.debug(TAG, "onTabUnselected");
            }
        });

        pagerAdapter = new OfflineFilePagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive. With the three pages the
        // adapter builds, all of them stay created once built.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // The download button is removed entirely when downloads are turned off in AppConfig.
        if (!AppConfig.downloadEnabled) {
            View downloadButton = findViewById(R.id.btn_download);
            downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Caches each page it creates by position in fragments. The activity iterates that map for
     * every bulk action and selection count.
     */
    class OfflineFilePagerAdapter extends FragmentPagerAdapter {

        private Map<Integer, OfflineListContract.ListHost> fragments = new HashMap<Integer, OfflineListContract.ListHost>();

        public OfflineFilePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {

            // Reuses a cached page so the same host keeps its selection and mode.
            if (fragments.get(position) != null) {
                return (Fragment) fragments.get(position);
            } else {

                // New pages get the current room's id as GROUP_ID. FILE_TYPE 1, 2 and 3 go to the
                // media, file and link pages, all with the TALK inbox type.
                TalkRoom room = roomStack.get(roomStack.size() - 1);
                Fragment f;
                Bundle b = new Bundle();
                switch (position) {
                    case 0:
                        f = new MediaInboxFragment();
                        b.putInt("FILE_TYPE", 1);
                        b.putInt("GROUP_ID", room.roomId);
                        b.putSerializable("INBOX_TYPE", InboxCategory.TALK);
                        break;
                    case 1:
                        f = new FileInboxFragment();
                        b.putInt("FILE_TYPE", 2);
                        b.putInt("GROUP_ID", room.roomId);
                        b.putSerializable("INBOX_TYPE", InboxCategory.TALK);
                        break;
                    case 2:
                        f = new LinkInboxFragment();
                        b.putInt("FILE_TYPE", 3);
                        b.putInt("GROUP_ID", room.roomId);
                        b.putSerializable("INBOX_TYPE", InboxCategory.TALK);
                        break;

                    default:
                        // A position outside 0 to 2 gets a media page with no arguments, and it is
                        // not cached.
                        return new MediaInboxFragment();
                }

                f.setArguments(b);
                // Caching here lets refreshView, downloads, deletion and forwarding reach this
                // page.
                fragments.put(position, (OfflineListContract.ListHost) f);

                return f;
            }
        }

        /**
         * Example: after one room change the stack size is 2, so position 1 gets id (1 << 16) + 1
         * = 65537, while the first room's position 1 had id 1.
         */
        @Override
        public long getItemId(int position) {
            // Each content build gets its own ids so fragments of an earlier room are not reused.
            return ((long) (roomStack.size() - 1) << 16) + position;
        }

        @Override
        public int getCount() {
            // The page count follows the tabs in the layout, so tabs and pages stay aligned one to
            // one.
            return tabLayout.getTabCount();
        }
    }

}
