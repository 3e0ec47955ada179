package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.database.EmoticonRecordStore;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.component.BottomSheetView;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.telvetia.mt.ui.component.emoticon.ChatAddTab;
import com.telvetia.mt.ui.component.indicator.AVLoadingIndicatorView;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.wemeets.meettalk.yura.R;
import java.util.UUID;

import net.igenius.mqttservice.MQTTService;

/**
 * Chat room screen that wires up the header, search bar, notice banner, message input and emoticon
 * panel, and measures the soft keyboard height from layout passes. One instance is the listener
 * for clicks, touches, keys, tabs and pages.
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment2 extends TalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener,
		EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.ItemClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener,
		ViewPager.OnPageChangeListener, View.OnKeyListener {
	static final String TAG = TalkRoomFragment2.class.getSimpleName();

	private ImageView headerImage;

	/**
	 * 전송관련
	 */
	private ViewGroup bottomLayout;
	CustomEditText messageInput;
	private Button emoticonButton;
	private TextView sendButton;
	private LinearLayout sendButtonLayout;
	private ImageButton attachButton;
	private ImageButton attachDeniedButton;
	private LinearLayout attachLayout;
	private TextView emoticonLabel;
	private View emoticonPanel;

	private LinearLayout replyLayout;
	private TextView replyFromText;
	private TextView replyContent;
	private ImageButton closeButton;
	private LinearLayout bottomBar;

	private View emoticonTabs;

	private BottomSheetView bottomSheet;

	private LinearLayout conversationLayout;

	private ImageView attachButton2;
	private ImageView emoticonButton2;
	private ImageView sendButton2;

	private TextView titleText;
	private ImageView imageButton;
	private TextView titleText2;

	View approvalBar;
	private RelativeLayout headerLayout;

	private TextView initRoomTitle;

	private RelativeLayout editModeLayout;// 검색 레이아웃
	private EditText searchInput;// 검색어 입력

	private int currentPage4 = 1;
	private int currentOffset = 0;

	private View overlayView;

	private View bookmarkButton;
	private View backButton;
	private View backSearchButton;
	private View searchIcon;
	private View emoticonLayout;
	private RoundedImageView avatarImage;

	private LinearLayout noticeLayout;
	private ScrollView chatScroll;
	private net.igenius.mqttservice.f_2 mqttClient;

	private ImageView lockIcon;
	/**
	 * 공지사항 내용
	 */
	private TextView noticeText;
	private TextView noticeNameText;
	private TextView noticeDateText;
	private LinearLayout bannerLayout;

	private RelativeLayout bottomLayout2;
	private int emoticonTabIndex;
	private int emoticonPageIndex;

	boolean sending;
	private Button confirmButton;

	View.OnClickListener attachClickListener;

	View.OnLongClickListener longClickListener;

	private TextWatcher inputTextWatcher;

	private ConversationAdapter.RowRenderedListener scrollListener;

	private int firstLoadedPosition;
	private int landscapeBarHeight;
	private int emoticonPosition;
	private int attachPosition;

	private boolean isInputLocked;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.talk_conversation_fragment, container, false);
		bookmarkButton = v.findViewById(R.id.btn_bookmark);
		bookmarkButton.setOnClickListener(this);
		overlayView = v.findViewById(R.id.titleDivider);
		backButton = v.findViewById(R.id.back_button);
		backSearchButton = v.findViewById(R.id.back_search_button);
		searchIcon = v.findViewById(R.id.icon_chat_search);
		emoticonLayout = v.findViewById(R.id.send_lock_icon);
		emoticonTabs = v.findViewById(R.id.layout_lock);
		approvalBar = v.findViewById(R.id.layout_init_room);
		initRoomTitle = (TextView) v.findViewById(R.id.tv_init_room_title);
		v.findViewById(R.id.btn_lock).setOnClickListener(this);
		v.findViewById(R.id.btn_room_name_modify).setOnClickListener(this);
		v.findViewById(R.id.btn_room_approval).setOnClickListener(this);

		conversationLayout = (LinearLayout) v.findViewById(R.id.conversation_layout);
		conversationLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		conversationLayout.setOnClickListener(this);

		Button pBack = (Button) v.findViewById(R.id.back_button);
		pBack.setOnClickListener(this);

		attachButton2 = (ImageView) v.findViewById(R.id.security_icon);

		emoticonButton2 = (ImageView) v.findViewById(R.id.pc_icon);

		sendButton2 = (ImageView) v.findViewById(R.id.pc_check);

		titleText = (TextView) v.findViewById(R.id.title_name);
		titleText.setOnClickListener(this);

		titleText2 = (TextView) v.findViewById(R.id.title_name_count);

		scrollDownButton = (ImageView) v.findViewById(R.id.manage_icon);


		Button pSearch = (Button) v.findViewById(R.id.back_search_button);
		pSearch.setOnClickListener(this);

		scrollDownButton.setBackgroundResource(R.drawable.icon_search_selector);

		headerLayout = (RelativeLayout) v.findViewById(R.id.title_normal);
		editModeLayout = (RelativeLayout) v.findViewById(R.id.title_search);

		// The normal header is shown and the search header hidden until search mode is entered.
		headerLayout.setVisibility(View.VISIBLE);
		editModeLayout.setVisibility(View.GONE);

		searchInput = (EditText) v.findViewById(R.id.search_text);
		searchNextButton = (Button) v.findViewById(R.id.below_btn);
		searchPrevButton = (Button) v.findViewById(R.id.above_btn);

		searchInput.setOnKeyListener(this);

		searchNextButton.setOnClickListener(this);
		searchPrevButton.setOnClickListener(this);
		scrollDownButton.setOnClickListener(this);

		imageButton = (ImageView) v.findViewById(R.id.menu_icon);
		imageButton.setOnClickListener(this);

		avatarImage = (RoundedImageView) v.findViewById(R.id.btn_notice_hide);
		avatarImage.mutateBackground(true);
		avatarImage.setOval(true);
		avatarImage.setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_B22E3030));
		avatarImage.setOnClickListener(this);

		noticeLayout = (LinearLayout) v.findViewById(R.id.notice_layout);
		chatScroll = (ScrollView) v.findViewById(R.id.notice_scroll_view);

		v.findViewById(R.id.notice_content_layout).setOnClickListener(this);
		lockIcon = (ImageView) v.findViewById(R.id.notice_profile_image);
		noticeText = (TextView) v.findViewById(R.id.notice_content_text);
		noticeNameText = (TextView) v.findViewById(R.id.notice_name_text);
		noticeDateText = (TextView) v.findViewById(R.id.notice_date_text);
		bannerLayout = (LinearLayout) v.findViewById(R.id.notice_button_layout);
		v.findViewById(R.id.notice_no_open_button).setOnClickListener(this);
		v.findViewById(R.id.notice_hide_button).setOnClickListener(this);
		// The notice open button is only wired when the feature is on; otherwise it is removed
		// from the layout.
		if (AppConfig.noticeOpenEnabled) {
			v.findViewById(R.id.btn_noti_open).setOnClickListener(this);
		} else {
			v.findViewById(R.id.btn_noti_open).setVisibility(View.GONE);
		}

		bottomLayout2 = (RelativeLayout) v.findViewById(R.id.sticker_view);
		v.findViewById(R.id.sticker_cancel).setOnClickListener(this);
		headerImage = (ImageView) v.findViewById(R.id.sticker_imageview);

		bottomLayout = (ViewGroup) v.findViewById(R.id.send_layout);

		attachButton = (ImageButton) v.findViewById(R.id.btn_message_add);
		attachButton.setOnClickListener(this);

		attachDeniedButton = (ImageButton) v.findViewById(R.id.btn_attache_denied);

		attachLayout = (LinearLayout) v.findViewById(R.id.layout_input_indicator);

		int iIndex = DeviceUtil.getThemeIndex();
		TypedArray pColors =
				context.getResources().obtainTypedArray(R.array.input_indicator_text_colors);

		// 입력정보를 표시하는 텍스트를 테마 색으로 변경한다
		emoticonLabel = (TextView) v.findViewById(R.id.indicator_text);
		// If the theme array has no color at this index, the fallback value 0x06 is used instead.
		emoticonLabel.setTextColor(pColors.getColor(iIndex, 0x06));

		// 입력정보를 표시하는 로딩아이콘을 테마 색으로 변경한다
		AVLoadingIndicatorView indicatorView =
				(AVLoadingIndicatorView) v.findViewById(R.id.indicator_loading);
		indicatorView.setIndicatorColor(pColors.getColor(iIndex, 0x06));

		messageInput = (CustomEditText) v.findViewById(R.id.writeFormEditor);
		messageInput.setHideListener(new CustomEditText.OnHideListener() {

			@Override
			public void onHide() {
				// When the editor reports it was hidden, an open bottom sheet is closed with it.
				if (bottomSheet.isOpen()) {
					bottomSheet.close();
				}
			}
		});

		setupInputEditor();

		if (DeviceUtil.isEnterSendEnabled()) {
			messageInput.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			messageInput.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

			messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Both the IME send action and a hardware Enter key send the message. Every
					// editor action returns true, so no action is passed on to the default
					// handling.
					if (actionId == EditorInfo.IME_ACTION_SEND
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

						// An empty text field still sends while the sticker preview is visible, so
						// a sticker can go out on its own.
						if (!StringUtils2.isEmpty(messageInput.getText().toString())
								|| bottomLayout2.getVisibility() == View.VISIBLE) {

							String pMessage = getInputText();

							sendMessage(10, pMessage, null);
						}

						return true;
					}
					return true;
				}
			});
		}

		// Input is capped at 4000 characters, and longer pasted text is cut to that length.
		InputFilter[] iFilters = { new InputFilter.LengthFilter(4000) };

		messageInput.setFilters(iFilters);
		messageInput.addTextChangedListener(inputTextWatcher);
		messageInput.setOnTouchListener(this);

		emoticonButton = (Button) v.findViewById(R.id.emoticonBtn);
		emoticonButton.setOnClickListener(this);

		sendButtonLayout = (LinearLayout) v.findViewById(R.id.send_btn_text_layout);
		sendButtonLayout.setOnClickListener(this);
		// The send button starts disabled.
		sendButtonLayout.setEnabled(false);

		sendButton = (TextView) v.findViewById(R.id.send_btn_text);

		emoticonPanel = v.findViewById(R.id.footer_emoticons);

		EmoticonStickerTabView tabView =
				(EmoticonStickerTabView) emoticonPanel.findViewById(R.id.emoticon_sticker_tab_layout);

		tabView.setSelectedTab(emoticonTabIndex);
		tabView.setOnTabSelectedListener(this);


		adapter = new ConversationAdapter(inputView, dialogManager, roomInfo,
				talkManager, thumbOptions, imageOptions, attachClickListener,
				longClickListener, contactActionListener);

		listView = (ListView) v.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);

		replyLayout = (LinearLayout) v.findViewById(R.id.layout_reply_origin);
		replyFromText = (TextView) v.findViewById(R.id.text_reply_from);
		replyContent = (TextView) v.findViewById(R.id.text_reply_origin);

		closeButton = (ImageButton) v.findViewById(R.id.btn_reply_cancel);
		closeButton.setOnClickListener(this);

		bottomBar = (LinearLayout) v.findViewById(R.id.layout_btn_emoticon);

		confirmButton = (Button) v.findViewById(R.id.btn_move_unread_message);
		confirmButton.setOnClickListener(this);

		chatBackground = (ImageView) v.findViewById(R.id.chatroom_bg);

		applyTheme();

		View pView = initViews(v);

		// Sizes the input area from the height saved in an earlier layout pass for the current
		// orientation, before any keyboard has been measured in this view.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.applyInputHeight(this.getLandscapeKeyboardHeight());
		} else {
			this.applyInputHeight(this.getPortraitKeyboardHeight());
		}

		return pView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		net.igenius.mqttservice.c_2.d(this.context);
	}

	/**
	 * The visible frame shrinks when the keyboard opens, so screen height minus visible height is
	 * the keyboard plus any system bar. The bar height is measured while the keyboard is hidden
	 * and subtracted, per orientation. For example, 2400 px screen, 1400 px visible and a 96 px
	 * bar give 2400 - 1400 - 96 = 904 px of keyboard.
	 */
	@Override
	public void onGlobalLayout() {
		Rect rect = new Rect();
		conversationLayout.getWindowVisibleDisplayFrame(rect);
		int c;

		if (messageInput.isKeyboardShown()) {
			c = getResources().getDisplayMetrics().heightPixels - rect.height();

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// The bar height is subtracted before saving, so the stored value is the keyboard
				// alone. If no hidden-keyboard pass has run yet, the subtracted bar height is
				// still 0.
				c -= attachPosition;
				emoticonPosition = c;
				savePortraitKeyboardHeight(emoticonPosition);

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				c -= landscapeBarHeight;
				firstLoadedPosition = c;
				saveLandscapeKeyboardHeight(firstLoadedPosition);
			}

			// With any other orientation value, nothing is subtracted or saved, but the input
			// height is still applied.
			applyInputHeight(c);

		} else {
			c = getResources().getDisplayMetrics().heightPixels - rect.height();

			// A gap above 50 dp while the keyboard is hidden is not taken as a system bar and is
			// ignored. At density 3 the limit is 150 px, so a 96 px gap is recorded and a 300 px
			// one is not.
			if (c > TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())) {

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				attachPosition = c;

			} else {
				landscapeBarHeight = c;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		this.hideAllPanels();
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Only the Enter key release triggers the search and is consumed. The key press and all
		// other keys fall through to the default handling.
		if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
			this.handleEnterKey();
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();

		Logger.info(TAG,
				"^^^^^ TalkConversationFragment : onPause call !!!, this = " + this);

		hideAllPanels();

		// The paging position lives in static fields shared by every instance. It is copied here
		// so onResume can put this room's values back if another instance changed them meanwhile.
		currentPage4 = TalkRoomFragment.currentPage;
		currentOffset = TalkRoomFragment.loadOffset;

		Logger.debug(TAG,
				"TalkConversationFragment : onPause call !!!, mCurrentPage = " + currentPage4
						+ ", mCurrentStartNum = " + currentOffset);

		// MQTT 채팅방 USER hide & show
		String userTopic;
		// Presence is only published for rooms with a positive id and an unreadCount of exactly 0
		// or 2. The payload is "sessionType:userId:hide" on the topic "m-talk/silvy/" followed by
		// the room id.
		if (roomInfo != null && roomInfo.roomId > 0) {
			if (roomInfo.unreadCount == 0 || roomInfo.unreadCount == 2) {
				String vMsg = BaseFragment.sessionType + ":" + currentUser.getUserId() + ":hide";
				userTopic = "m-talk/silvy/" + roomInfo.roomId;
				net.igenius.mqttservice.c_2.f(super.context, userTopic, vMsg.getBytes());
			}
		}

		net.igenius.mqttservice.c_2.d(super.context);
		mqttClient.j(super.context);

	}

	@Override
	public void onResume() {
		super.onResume();

		String vMessage;
		String userTopic;
		Logger.info(TAG,
				"^^^^^ TalkConversationFragment : onResume call !!!, this = " + this);
		if (!isLogoutPending) {

			TalkRoomFragment.currentPage = currentPage4;

			// An offset of 0 is not written back, so the static value stays as it is in that case.
			if (currentOffset > 0) {
				TalkRoomFragment.loadOffset = currentOffset;
			}

		}
		Logger.debug(TAG,
				"TalkConversationFragment : onResume call !!!, mCurrentPage = " + currentPage4
						+ ", mCurrentStartNum = " + currentOffset);
		// MQTT 채팅방 USER hide & show
		MQTTService.t = "com.wemeets.meettalk.yura";
		// A new random UUID string is passed on every resume, so no two resumes share it.
		net.igenius.mqttservice.c_2.b(super.context, ServerConfig.getMqttUrl(),
				UUID.randomUUID().toString(), "guest", "guest");

		mqttClient.i(super.context);

		if (roomInfo.roomId > 0) {
			if (roomInfo.unreadCount == 0 || roomInfo.unreadCount == 2) {
				userTopic = "m-talk/silvy/" + roomInfo.roomId;
				net.igenius.mqttservice.c_2.j(super.context, true, userTopic);
				// "show" is published only when the input already holds text. The topic and
				// payload format match the "hide" message in onPause.
				if (messageInput.getText().toString().length() > 0) {
					vMessage = BaseFragment.sessionType + ":" + currentUser.getUserId() + ":show";
					net.igenius.mqttservice.c_2.f(super.context,
							"m-talk/silvy/" + roomInfo.roomId,
							vMessage.getBytes());
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The room info is nested one level deep. Readers must take the "ROOM_SAVE_BUNDLE" bundle
		// first, then "ROOM_INFO_BUNDLE" from inside it.
		Bundle bundle2 = new Bundle();
		bundle2.putParcelable("ROOM_INFO_BUNDLE", roomInfo);
		outState.putParcelable("ROOM_SAVE_BUNDLE", bundle2);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returns false on every path, so the views still handle the touch themselves, for example
		// cursor placement and list scrolling.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			if (view.getId() == R.id.writeFormEditor) {
				// While input is locked, a tap on the editor leaves the panels as they are.
				if (isInputLocked) {
					return false;
				}

				hideEmoticonPanel();

				if (messageInput.isFocused()) {
					// Focus is checked again after the 100 ms delay because it may have moved in
					// the meantime.
					messageInput.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (messageInput.isFocused()) {
								showMentionSuggestions();
							}
						}
					}, 100);
				}
			}

			// A tap on any other view, such as the list, closes all panels.
			if (view.getId() != R.id.writeFormEditor) {
				hideAllPanels();
			}
		}

		return false;
	}

	@Override
	public void onItemSelected(ChatAddTab tab, EmoticonItem data, boolean backSpace) {
		if (data.getType() == ItemType.EMOTICON) {
			// Backspace from the emoticon panel is sent as a synthetic DEL key to inputView. It
			// returns early, so no usage record is written for it.
			if (backSpace) {
				KeyEvent keyEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
						KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
				inputView.dispatchKeyEvent(keyEvent);
				return;
			} else {

				int vCount = messageInput.getImageCount();
				Logger.info(TAG, "keyClicked, imageSpanCount : " + vCount);

				// A message holds at most 100 emoticon images. Once 100 are present, further picks
				// are ignored.
				if (vCount >= 100)
					return;

				Editable editable = messageInput.getText();
				int index = messageInput.getSelectionStart();
				// The emoticon goes in at the cursor position, not at the end of the text.
				editable.insert(index, EmoticonManager.getInstance().getSpannable(context, data.getSpanResId()));
			}
		} else if (data.getType() == ItemType.STICKER) {
			onStickerSelected(data);
		} else if (data.getType() == ItemType.MESSAGE) {

			hideAllPanels();
			// A MESSAGE item is sent right away as text from its resource, and it is never
			// recorded in the usage store.
			sendMessage(10, getString(data.getSpanResId()), null);
		}

		// Insert Record
		// 최초 생성일때만 레코드를 생성하고, 두번째 부터는 updateRecordDate()!!!
		EmoticonRecordStore store = EmoticonRecordStore.getInstance();

		if (data.getType() != ItemType.MESSAGE) {
			// The keyword decides whether a record exists. A repeated pick only refreshes its
			// date, so each keyword has one record.
			if (store.hasRecord(data.getKeyword())) {
				store.updateRecordDate(data);
			} else {
				store.insertRecord(data);
			}
		}
	}

	@Override
	public void onTabSelected(int position) {
		emoticonTabIndex = position;
		// Switching tabs always starts at the first page of the new tab.
		emoticonPageIndex = 0;

		refreshEmoticons();
	}
}
