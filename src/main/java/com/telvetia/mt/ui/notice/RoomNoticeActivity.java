/*
 * Shows a room's notices in one container that holds a list fragment and a detail fragment,
 * switching between them by show and hide rather than by replacement. startWithRoom and
 * startWithNotice set the enter extra, which initContent reads to choose the first visible
 * fragment. The fragments call back through NoticeView to switch views or update the list. The
 * screen registers on the event bus and closes itself when either of two server events names its
 * room.
 */
package com.telvetia.mt.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.model.NoticeDto;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.util.Logger;
import com.wemeets.meettalk.yura.R;

/**
 * 대화방 공지사항 목록 UI
 */
public class RoomNoticeActivity extends PermissionActivity implements NoticeView, EventListener {
    private static final String TAG = RoomNoticeActivity.class.getSimpleName();

    public static final int ENTER_FROM_LIST = 1;
    public static final int ENTER_FROM_NOTICE = 2;

    private TalkRoom roomInfo;

    /**
     * True while the detail fragment is the visible one; onBackPressed uses it to choose between
     * closing the screen and returning to the list.
     */
    private boolean showingNotice = false;
    private NoticeListFragment listFragment;
    private NoticeDetailFragment noticeFragment;

    /**
     * 공지사항으로 진입
     * @param context
     * @param room
     * @param dto
     */
    public static void startWithNotice(Context context, TalkRoom room, NoticeDto dto) {
        Intent intent = new Intent(context, RoomNoticeActivity.class);
        intent.putExtra("ROOM_INFO", room);
        intent.putExtra("noticeDto", dto);
        intent.putExtra("enter", ENTER_FROM_NOTICE);
        context.startActivity(intent);
    }

    /**
     * 공지사항 내역으로 진입
     * @param context
     * @param room
     */
    public static void startWithRoom(Context context, TalkRoom room) {
        Intent intent = new Intent(context, RoomNoticeActivity.class);
        intent.putExtra("ROOM_INFO", room);
        intent.putExtra("enter", ENTER_FROM_LIST);
        context.startActivity(intent);
    }

    @Override
    public void onPageChanged(int position) {
        listFragment.removeNotice(position);
    }

    @Override
    public void onServerEvent(int event, int roomId, int newRoomType, Object data1, Object data2) {
        switch (event) {
        // finish goes through runOnUiThread, so it runs on the main thread whichever thread
        // delivers the event; events for other rooms are ignored.
        case 1049873:
        case 1049888:
            if (roomInfo != null && roomInfo.roomId == roomId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        finish();
                    }
                });
            }
            break;
        }
    }

    @Override
    public void showNotice(NoticeDto dto) {
        showingNotice = true;

        noticeFragment.setNotice(dto);
        switchFragments(noticeFragment, listFragment, false);
    }

    @Override
    public void showNoticeList() {
        showingNotice = false;

        switchFragments(listFragment, noticeFragment, true);
    }

    /**
     * The first argument is shown and the second hidden, in two separate transactions that use the
     * same animations. showFromRight true picks the slide_in_left and slide_out_right pair, and
     * false picks the mirrored pair.
     */
    private void switchFragments(Fragment from, Fragment to, boolean showFromRight) {
        int animIn = showFromRight ? R.anim.slide_in_left : R.anim.slide_in_right;
        int animOut = showFromRight ? R.anim.slide_out_right : R.anim.slide_out_left;

        getSupportFragmentManager().beginTransaction().setCustomAnimations(animIn, animOut).show(from).commit();

        getSupportFragmentManager().beginTransaction().setCustomAnimations(animIn, animOut).hide(to).commit();
    }

    @Override
    public void onBackPressed() {
        // From the list the screen closes. From the detail it also closes when
        // noticeFragment.hasNoticeDto() is true, and otherwise it returns to the list.
        if (showingNotice == false) {
            finish();
        } else if (noticeFragment.hasNoticeDto()) {
            finish();
        } else {
            showNoticeList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notice_activity);
        initContent(savedInstanceState);

        // Registration happens even if initContent has already called finish, and onDestroy
        // unregisters in every case.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onSortChanged(int position) {
        listFragment.markNoticeDeleted(position);
    }

    @Override
    public TalkRoom getRoomInfo() {
        return roomInfo;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        listFragment = new NoticeListFragment();
        noticeFragment = new NoticeDetailFragment();

        // Without room info the screen shows a toast and finishes before any fragment is added.
        roomInfo = getIntent().getParcelableExtra("ROOM_INFO");
        if (roomInfo == null) {
            Toast.makeText(this, "room info is null", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A missing extra defaults to 1, which is ENTER_FROM_LIST. For ENTER_FROM_NOTICE the
        // detail fragment receives all intent extras, including noticeDto, as its arguments.
        int enterType = getIntent().getIntExtra("enter", 1);
        if (enterType == ENTER_FROM_NOTICE) {
            noticeFragment.setArguments(getIntent().getExtras());
            showingNotice = true;
        }
        // Fragments restored into the container after recreation are removed, so the container
        // holds only the two new instances.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.container) {
                getSupportFragmentManager().beginTransaction().remove(restored).commit();
            }
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container, listFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.container, noticeFragment).commit();

        // Any enter value other than ENTER_FROM_LIST shows the detail fragment and hides the list,
        // so with 2 the detail is visible first.
        switchFragments(enterType == ENTER_FROM_LIST ? listFragment : noticeFragment,
                enterType == ENTER_FROM_LIST ? noticeFragment : listFragment, true);

    }
}
