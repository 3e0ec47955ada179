package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.global.GlobalState;
import com.telvetia.mt.model.MentionSpan;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.service.ThemeManager.Background;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;
import com.wemeets.meettalk.yura.R;

@SuppressLint("HandlerLeak")
public class TalkRoomFragment2 extends TalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.ItemClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener,
        ViewPager.OnPageChangeListener, View.OnKeyListener {

    static final String TAG = TalkRoomFragment2.class.getSimpleName();

    private ViewGroup bottomLayout;

    private ImageView emoticonButton2;
    private ImageButton attachButton;
    private ImageView attachButton2;
    private TextView titleText, titleText2;
    private RelativeLayout headerLayout, editModeLayout;
    private View approvalBar;
    private ImageView imageButton;

    String customTitle;

    private EditText searchInput;
    private Button confirmButton;
    private View overlayView;
    private View backButton, backSearchButton;
    private View searchIcon;
    private View emoticonLayout;

    private TextView initRoomTitle;
    private int highlightedMessageId;
    private ConversationAdapter.RowRenderedListener scrollListener;

    boolean sending;
    private boolean emoticonVisible;

    private int currentPage2;

    TalkSideMenuAdapter attachmentAdapter;
    TalkMessage attachManager;

    View.OnLongClickListener longClickListener;

    @Override
    protected Background applyTheme() {
        Background prefs = super.applyTheme();
        this.headerLayout.setBackgroundResource(prefs.getColorRes());
        this.editModeLayout.setBackgroundResource(prefs.getColorRes());
        this.overlayView.setBackgroundResource(prefs.getColorRes());
        // A dark background takes the light title color, and a light background takes the dark
        // one.
        this.titleText.setTextColor(prefs.isDark() ? this.getResources().getColor(R.color.title_light) : this.getResources().getColor(R.color.title_dark));
        this.titleText2.setTextColor(prefs.isDark() ? this.getResources().getColor(R.color.title_light) : this.getResources().getColor(R.color.title_dark));
        // The search field can be null here, so its colors are set only when it exists.
        if (this.searchInput != null) {
            this.searchInput.setTextColor(prefs.isDark() ? this.getResources().getColor(R.color.search_edit_light) : this.getResources().getColor(R.color.search_edit_dark));
            this.searchInput.setHintTextColor(prefs.isDark() ? this.getResources().getColor(R.color.search_hint_light) : this.getResources().getColor(R.color.search_hint_dark));
        }
        this.backButton.setBackgroundResource(prefs.isDark() ? R.drawable.icon_chat_back_light : R.drawable.icon_chat_back_dark);
        this.backSearchButton.setBackgroundResource(prefs.isDark() ? R.drawable.icon_chat_back_light : R.drawable.icon_chat_back_dark);
        this.imageButton.setBackgroundResource(prefs.isDark() ? R.drawable.icon_more_light : R.drawable.icon_more_dark);
        this.scrollDownButton.setBackgroundResource(prefs.isDark() ? R.drawable.icon_chatsearch_light : R.drawable.icon_chatsearch_dark);
        this.searchIcon.setBackgroundResource(prefs.isDark() ? R.drawable.chat_icon_search_light : R.drawable.chat_icon_search_dark);
        this.emoticonLayout.setBackgroundResource(prefs.isDark() ? R.drawable.icon_chatlock_light : R.drawable.icon_chatlock_dark);
        // Only searchNextButton is checked; the prev button is themed under the same condition.
        if (searchNextButton != null) {
            searchNextButton.setBackgroundResource(prefs.isDark() ? R.drawable.chat_search_next_light : R.drawable.chat_search_next_dark);
            searchPrevButton.setBackgroundResource(prefs.isDark() ? R.drawable.chat_search_prev_light : R.drawable.chat_search_prev_dark);
        }

        return prefs;
    }

    @Override
    protected void updateRoomTitle() {
        super.updateRoomTitle();
        // Passing false leaves the approval bar to the room state instead of forcing it hidden.
        updateViews(false);
    }

    /**
     * 대화방 화면 상태 갱신
     */
    protected void updateViews(boolean hideApproval) {
        // This calls the superclass version directly, because this class's updateRoomTitle calls
        // updateViews and would recurse without end.
        super.updateRoomTitle();
        if (roomInfo.roomType == 3) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            if (isSearching) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            if (roomInfo.roomType == 1) {
                attachButton.setEnabled(false);
            } else {
                if (roomInfo.isMyTalkRoom()) {
                    if (roomInfo.isNoticeRoom()) {
                        attachButton.setEnabled(true);
                    } else {
                        attachButton.setEnabled(false);
                    }
                } else {
                    attachButton.setEnabled(true);
                }
            }
        }
        // This runs after the bottom bar visibility for this pass has been set.
        updateSendButton();

        if (roomInfo.unreadCount != 0
                && roomInfo.unreadCount != 3
                && !roomInfo.isMyTalkRoom()) {
            titleText2.setVisibility(View.VISIBLE);
            // The shown count is getMemberCount() + 1, so 4 members display as "(5)".
            titleText2.setText("(" + (roomInfo.getMemberCount() + 1) + ")");
        } else {
            titleText2.setVisibility(View.GONE);
        }

        String message = roomInfo.lastMessage;
        // The attachment label is prefixed only when unreadCount is 0. A non-empty customTitle
        // then replaces the whole title, prefix included.
        if (roomInfo.unreadCount == 0 && !TextUtils.isEmpty(roomInfo.attachment.getText())) {
            message = "(" + roomInfo.attachment.getText() + ") " + message;
        }
        if (!TextUtils.isEmpty(customTitle)) {
            message = customTitle;
        }
        titleText.setText(message);
        initRoomTitle.setText(message);

        if (roomInfo.roomType == 30) {
            attachButton2.setVisibility(View.VISIBLE);
        } else {
            attachButton2.setVisibility(View.GONE);
        }

        if (roomInfo.roomType == 1) {
            emoticonButton2.setVisibility(View.VISIBLE);
        } else {
            emoticonButton2.setVisibility(View.GONE);
        }

        if (adapter != null && adapter.getCount() != 0) {
            scrollDownButton.setVisibility(View.VISIBLE);
        } else {
            scrollDownButton.setVisibility(View.GONE);
        }

        // Check mode runs after the normal visibility rules and overrides them: header actions,
        // input bar and member count are hidden, and the title becomes the edit label.
        if (adapter.isCheckMode()) {
            imageButton.setVisibility(View.GONE);
            if (adapter != null && adapter.getCount() != 0) {
                scrollDownButton.setVisibility(View.VISIBLE);
            } else {
                scrollDownButton.setVisibility(View.GONE);
            }
            attachButton2.setVisibility(View.GONE);
            emoticonButton2.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            titleText2.setVisibility(View.GONE);
            titleText.setText(context.getString(R.string.option_talk_msg_edit));
        } else {
            setHasOptionsMenu(true);
            imageButton.setVisibility(View.VISIBLE);
        }
        if (roomInfo.notice != null) {
            refreshRoomNotice();
        }
        if (highlightedMessageId != 0) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        // A true hideApproval always hides the bar. Otherwise the bar shows only when more than
        // one member is present; its button follows AppConfig.showRoomApproval.
        if (hideApproval || isMyTalk || roomInfo.roomId >= 0 || roomInfo.roomType == 30) {
            approvalBar.setVisibility(View.GONE);
        } else {
            approvalBar.setVisibility(roomInfo.getMemberCount() > 1 ? View.VISIBLE : View.GONE);
            if (AppConfig.showRoomApproval) {
                approvalBar.findViewById(R.id.btn_room_approval).setVisibility(View.VISIBLE);
            } else {
                approvalBar.findViewById(R.id.btn_room_approval).setVisibility(View.GONE);
            }
        }
        // This comes after the room-type rules so that a visible emoticon panel or an opened room
        // disables attach whatever those rules set.
        if (emoticonVisible || roomInfo.isOpened) {
            attachButton.setEnabled(false);
        }

        updateLockState();
        updateSendLock();

        hideEmoticonLayout();
        showButtons();

        attachmentAdapter.updateMenu(GlobalState.sessionType);
        attachmentAdapter.updateMemberList(currentUser, roomInfo);
    }

    // <<<< 멘션 관련 처리

    public MentionSpan parseMention(String content, int end) {
        // Scans backwards from end - 1 to the nearest whitespace and returns a span only if that
        // word starts with '@'. For "hi @kim" with end 7, the scan stops at index 2, so s = 3 and
        // the result is MentionSpan(3, 7, "kim").
        int s = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = end - 1; i >= 0; --i) {
            String c = String.valueOf(content.charAt(i));
            if (c.matches("[\\n\\r\\s]")) {
                break;
            } else {
                sb.insert(0, c);
                s = i;
            }
        }
        // If end is 0, or the character before end is whitespace, sb stays empty and the result is
        // null. A lone "@" gives a span with an empty name.
        if (sb.length() != 0 && '@' == sb.charAt(0)) {
            Logger.log(TAG, "checkMention, mentionText : " + sb + ", sub : " + content.substring(s, end));
            return (new MentionSpan(s, end, sb.substring(1, sb.length())));
        }
        return null;
    }

    @Override
    public void k(int position) {
        currentPage2 = position;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the window background so that only the fragment's themed layouts paint behind the
        // room. initViews runs after the superclass setup.
        getActivity().getWindow().setBackgroundDrawable(null);
        initViews();
    }
}
