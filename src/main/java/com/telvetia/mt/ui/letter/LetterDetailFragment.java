/*
 * Shows one letter's detail screen: recipients, CC, subject, date, attachments and an HTML body in
 * a WebView, plus a popup menu for reply, forward, delete, retrieve and read-state actions.
 * Loading happens in stages. initViews first requests the attachment settings. When that response
 * arrives, LetterDetailHandler calls loadLetter, which either binds the letter from
 * LetterRepository or fetches the full detail. Binding then sends a read request. Every request
 * reports back through the one handler set in the constructor, which reads and updates this
 * fragment's letter, letterManager, dialogManager and userSession.
 */
package com.telvetia.mt.ui.letter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.Letter;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.letterdata.LetterAttachment;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.letter.LETTER007_deleteLetter;
import com.telvetia.mt.protocol.letter.LETTER103_getLetterDetail;
import com.telvetia.mt.protocol.letter.LetterReadRequester;
import com.telvetia.mt.protocol.letter.LetterRetrieveRequester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.ui.component.LabeledIcon;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.letter.menu.LetterMenuItem;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.utils.html.HtmlUtils;
import com.telvetia.mt.utils.widget.AutoMultiLayout;
import com.wemeets.meettalk.yura.R;

import java.util.List;

@SuppressLint("HandlerLeak")
public class LetterDetailFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Also used by LetterDetailHandler as its log tag.
	 */
	static final String TAG = LetterDetailFragment.class.getSimpleName();
	
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;
	/**
	 * Set in loadLetter, or by the handler after a detail fetch, before bindLetter runs. The menu
	 * callbacks and onClick dereference it, so they expect a letter to have been loaded.
	 */
	Letter letter;
	/**
	 * The handler reads and updates the repository through this field as well.
	 */
	LetterRepository letterManager = LetterRepository.Companion.getInstance();
	
	private WebView contentWebView;
	private ItemPopupMenu menu;
	
	/**
	 * 메뉴 - 팝업메뉴 이벤트 처리 함수
	 */
	private final ItemPopupMenu.OnItemSelectedListener menuCallback = new ItemPopupMenu.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(LabeledIcon item) {
			// The cast holds because the popup's items come only from LetterMenuItem.menuItemsFor
			// in onClick.
			LetterMenuItem menuItem = (LetterMenuItem) item;
			switch (menuItem) {
				case REPLY:   // 답장 선택
					
					// REPLY, REPLY_ALL and FORWARD all open LetterWriteActivity with the letter id
					// and differ only in SEND_TYPE. REORDER_TO_FRONT brings an existing writer
					// instance forward instead of stacking a new one.
					startActivity(new Intent(getContext(), LetterWriteActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
								.putExtra("LETTER_ID", letter.getLetterId())
								.putExtra("SEND_TYPE", AppConfig.ReplyMode.REPLY));
					
					break;
				case REPLY_ALL:   // 전체답장
					startActivity(new Intent(getContext(), LetterWriteActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
								.putExtra("LETTER_ID", letter.getLetterId())
								.putExtra("SEND_TYPE", AppConfig.ReplyMode.REPLY_ALL));
					
					break;
				case FORWARD:   // 전달
					
					startActivity(new Intent(getContext(), LetterWriteActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
								.putExtra("LETTER_ID", letter.getLetterId())
								.putExtra("SEND_TYPE", AppConfig.ReplyMode.FORWARD));
					
					break;
				case DELETE:   // 삭제하기
					// Deleting takes two confirmations. The first dialog's dismiss listener opens
					// the second, and only the second one's listener sends LETTER007. Its result
					// comes back to the handler as message 12445.
					dialogManager.showConfirmWithTitle(getString(R.string.letter_delete_title), getString(R.string.letter_delete_msg), new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface arg0) {
							dialogManager.showConfirmWithTitle(getString(R.string.letter_list_delete_title), getString(R.string.letter_list_delete), new DialogInterface.OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface arg0) {
									// The handler closes this loading dialog at the start of
									// handleMessage, whatever the result.
									dialogManager.showLoadingDialog(false);
									// Every request in this file is built with makeTasRequest
									// before sendRequest dispatches it.
									TALKTasRequester deleteRequester = new LETTER007_deleteLetter(requireContext(), handler, letter);
									deleteRequester.makeTasRequest();
									sendRequest(deleteRequester);
								}
							}, null);
						}
					}, null);
					break;
				case RETRIEVE: {
					dialogManager.showConfirmWithTitle(getString(R.string.letter_retrieve_title), getString(R.string.letter_retrieve_msg), new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							// Retrieval needs one confirmation. The handler's 12441 case removes
							// the letter and closes the screen on success.
							LetterRetrieveRequester requester = new LetterRetrieveRequester(getContext(), handler);
							requester.setParams(letter);
							requester.makeTasRequest();
							sendRequest(requester);
						}
					},null);
				}
					break;
				case READ_STATE: {   // 수신확인
					// Opens the list of members for this letter id.
					startActivity(new Intent(getContext(), LetterMemberListActivity.class)
								.putExtra("LETTER_ID", letter.getLetterId()));
				}
					break;
			}
		}
	};
	
	public LetterDetailFragment() {
		// The handler is created here so it exists before initViews sends its first request. It
		// keeps a reference back to this fragment.
		this.handler = new LetterDetailHandler(this);
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.letter_detail_fragment, container, false);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// 메뉴 새로고침
		if ((menu != null) && (menu.isShowing() == true))
			menu.refresh();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs after the activity exists, because initViews reads getView() throughout.
		initViews();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops the shared loader's pending thumbnail tasks once this screen is gone.
		imageLoader.stop();
	}
	
	@Override
	protected void initViews() {
		
		// The popup is anchored to the fragment's root view and reports selections to
		// menuCallback.
		menu = new ItemPopupMenu(getContext(), getView(), menuCallback);
		
		// Thumbnails use the same placeholder while loading, for an empty URI and on failure.
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_file_img)
					.showImageForEmptyUri(R.drawable.img_file_img)
					.showImageOnFail(R.drawable.img_file_img)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(true).build();
		
		// This screen shows the menu button and hides the write button.
		getView().findViewById(R.id.btn_letter_menu).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.btn_letter_write).setVisibility(View.GONE);
		getView().findViewById(R.id.btn_letter_menu).setOnClickListener(this);
		
		getView().findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) getView().findViewById(R.id.title_name)).setText(R.string.letter_detail);
		
		contentWebView = getView().findViewById(R.id.web_org_content);
		// View.setOnScrollChangeListener exists only from API 23, so on older devices the header
		// does not follow the scroll.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			contentWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					if(getView() != null) {
						View header = getView().findViewById(R.id.layout_header);
						FrameLayout.LayoutParams headerLayoutParams = (FrameLayout.LayoutParams) header.getLayoutParams();
						// A negative top margin equal to the scroll offset moves the header with
						// the body. For example, scrollY 120 puts the header 120 px above its
						// resting place.
						headerLayoutParams.topMargin = -scrollY;
						header.setLayoutParams(headerLayoutParams);
					}
				}
			});
		}
		
		// 첨부파일 확장자 정보를 서버로부터 조회한다.
		requestAttachmentInfo();
	}
	
	/**
	 * DB로 부터 쪽지 정보를 읽어온다.
	 */
	final void loadLetter() {
		
		// With no arguments or an empty id, the method does nothing and the screen stays empty.
		String letterId = "";
		if(getArguments() != null)
			letterId = getArguments().getString("LETTER_ID", "");
		
		if (!TextUtils.isEmpty(letterId))
		{
			// A letter missing from the repository shows an error, and dismissing it finishes the
			// host activity.
			Letter letterInfo = letterManager.get(letterId);
			if (letterInfo == null) {
				dialogManager.showMessageWithOptions(getString(R.string.letter_load_fail),
							getString(R.string.confirm), new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						getActivity().finish();
					}
				});
				return;
			}
			// 필수 정보가 로컬에 없는 경우
			if(letterInfo.getToList() == null || letterInfo.getToList().size() == 0)
			{
				// An empty or null To list means the detail isn't stored locally. LETTER103
				// fetches it, and the handler's 17156 case stores it, sets letter and binds. Until
				// then the letter field stays unset.
				dialogManager.showLoadingDialog(false);
				TALKTasRequester requester = new LETTER103_getLetterDetail(requireContext(),  handler,  letterId, letterInfo);
				requester.makeTasRequest();
				sendRequest(requester);
			}
			else {
				// The field is set first because readLetter sends it and the handler later reads
				// its type and id.
				letter = letterInfo;
				bindLetter(letterInfo);
				readLetter();
				
				// A pending notification is cancelled only when it belongs to this letter.
				String tid = NotificationHelper.getInstance(context).getSavedLetterId();
				if(letterInfo.getLetterId().equals(tid))
					NotificationHelper.getInstance(context).cancelLetterNotification();
			}
		}
	}
	
	/**
	 * 첨부 파일 정보를 로딩한다.
	 *
	 */
	private void requestAttachmentInfo() {
		// The response, message 12438, stores the extension and upload/download permissions in
		// userSession and then calls loadLetter. Letter loading therefore starts only after this
		// request answers.
		TALKTasRequester requester = new PPTALK103Requester(context, handler);
		requester.makeTasRequest();
		sendRequest(requester);
	}

	/**
	 * 쪽지 내용을 읽음으로 표시한다.
	 */
	final void readLetter() {
		// On success, the handler's 12432 case marks the letter read in the repository and posts
		// an event.
		LetterReadRequester readRequester = new LetterReadRequester(getContext(), handler);
		readRequester.setParams(letter);
		readRequester.makeTasRequest();
		sendRequest(readRequester);
	}
	
	private void toggleCcSection(boolean isToggle) {
		// Both toggles delegate to updateSectionState, each with its own list container, summary
		// text and arrow.
		updateSectionState(isToggle, getView().findViewById(R.id.cc_container), getView().findViewById(R.id.tv_cc), (ImageView) getView().findViewById(R.id.btn_cc_arrow));
	}
	
	private void toggleReceiverSection(boolean isToggle) {
		updateSectionState(isToggle, getView().findViewById(R.id.receiver_container), getView().findViewById(R.id.tv_receivers), (ImageView) getView().findViewById(R.id.btn_receiver_arrow));
	}

	/**
	 * onCLick 이벤트 처리
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.btn_letter_menu:   // 쪽지 메뉴
				// The receiver list is collapsed before the popup opens.
				toggleReceiverSection(false);
				// The menu depends on whether the signed-in user sent the letter and on the
				// letter's type as a string.
				menu.setItems(LetterMenuItem.menuItemsFor(letter.getSender().getUserId() == userSession.getUserIdNfr(), String.valueOf(letter.getType())));
				menu.refresh();
				menu.show();
				break;
			case R.id.back_btn:
				// Back simply finishes the host activity.
				getActivity().finish();
				break;
		}
	}
	private void updateSectionState(boolean isToggle, View receiverContainer, View textView, ImageView btnImageView) {
		
		// Closed means list hidden, summary shown and down arrow. Open is the reverse, with an up
		// arrow.
		if (!isToggle) { // 수신자, 참조자 목록을 표시하는 화면을 닫는다.
			receiverContainer.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			btnImageView.setImageResource(R.drawable.icon_list_down);
		} else {
			// 수신자, 참조자 목록을 표시하는 화면을 연다.
			receiverContainer.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			btnImageView.setImageResource(R.drawable.icon_list_up);
		}
	}
	
	/**
	 * 첨부 파일 정보를 표시한다.
	 */
	private void showAttachments(List<LetterAttachment> attachments) {
		
		// With no attachments the whole attachment section is hidden and nothing is inflated.
		if (attachments == null || attachments.size() == 0)
		{
			getView().findViewById(R.id.layout_attach).setVisibility(View.GONE);
			return;
		}
		
		ViewGroup group = getView().findViewById(R.id.layout_attach_container);
		// One row is inflated per attachment, without a parent, and added to the container at the
		// end of each pass.
		for (int index = 0; index < attachments.size(); ++index) {
			LetterAttachment attach = attachments.get(index);
			// The index is copied to a final local so the click listener can pass it as the
			// viewer's start page.
			final int position = index;
			
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_attach_row, null);
			((TextView) view.findViewById(R.id.tv_file_name)).setText(attach.getName());
			((TextView) view.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(attach.getSize()));
			
			// The delete button is always hidden here. The arrow shows only when downloads are
			// permitted.
			view.findViewById(R.id.btn_file_delete).setVisibility(View.GONE);
			if(userSession.isDownloadPermitted())
				view.findViewById(R.id.btn_arrow).setVisibility(View.VISIBLE);
					
			view.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Taps do nothing without download permission. That flag was refreshed by the
					// attachment-settings response before this letter was loaded.
					if(!userSession.isDownloadPermitted())
						return;
					
					// The letter id is passed as an int. Integer.parseInt throws if the id is not
					// numeric.
					// The offline file box's viewer (OfflineInboxFileViewerActivity), started by class name with the
					// extras its buildIntent writes.
					startActivity(new Intent().setClassName(context, "com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity")
								.putExtra("INBOX_TYPE", InboxCategory.LETTER)
								.putExtra("INBOX_TITLE", ((TextView) getView().findViewById(R.id.tv_receivers)).getText().toString())
								.putExtra("GROUP_ID", Integer.parseInt(letter.getLetterId())).putExtra("FILE_TYPE", 0)
								.putExtra("VIEW_PAGE_POSITION", position).putExtra("VIEW_PAGE_TOTAL_COUNT", attachments.size())
								.putExtra("VIEW_PAGE_ITEM_TID", -1).putExtra("VIEW_REVERSE", true));
				}
			});
			
			// 이미지 썸네일
			ImageView thumbView = view.findViewById(R.id.img_thumbnail);
			// Image files show a thumbnail loaded from its URL only when downloads are permitted.
			// Otherwise, or for other file types, a static icon is used, chosen by file name.
			if (FileUtils2.isImageFile(attach.getName())) {
				
				if(!userSession.isDownloadPermitted())
					thumbView.setImageResource(R.drawable.img_file_img);
				else
					imageLoader.displayImage(attach.getThumbUrl(), thumbView, imageOptions);
			} else {
				thumbView.setImageResource(FileUtils2.getFileListIcon(attach.getName()));
			}
			
			group.addView(view);
		}
		// The attachment list starts collapsed, and btn_add_attach toggles it.
		group.setVisibility(View.GONE);
				
		// 첨부파일 정보 숨김처리
		ImageView btnView = getView().findViewById(R.id.btn_add_attach);
		btnView.setImageResource(R.drawable.ic_mail_list_down);
		btnView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Toggling attachments always collapses the receiver and CC lists first.
				toggleReceiverSection(false);
				toggleCcSection(false);
				
				// After the visibility flips, the body is reloaded so onPageFinished measures the
				// new header height and resets the body's top padding.
				if (group.getVisibility() == View.VISIBLE)
				{
					btnView.setImageResource(R.drawable.ic_mail_list_down);
					group.setVisibility(View.GONE);
				}
				else
				{
					btnView.setImageResource(R.drawable.ic_mail_list_up);
					group.setVisibility(View.VISIBLE);
				}
				// 첨부파일 표시 된 높이만큼 margin 을 변경
				contentWebView.reload();
			}
		});
	}
	
	/**
	 * 참고 정보를 표시한다.
	 */
	@SuppressLint("StringFormatMatches")
    private void showCcList(List<LetterAddress> ccList) {
		
		// Without CC entries, both the CC row and its divider are hidden.
		if (ccList == null || ccList.size() == 0) {
			getView().findViewById(R.id.layout_cc).setVisibility(View.GONE);
			getView().findViewById(R.id.divider_cc).setVisibility(View.GONE);
			return;
		}
		
		getView().findViewById(R.id.layout_cc).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.divider_cc).setVisibility(View.VISIBLE);
		populateRecipients(true, ccList, (AutoMultiLayout) getView().findViewById(R.id.cc_container),
					(TextView) getView().findViewById(R.id.tv_cc),
					getView().findViewById(R.id.btn_cc_arrow));
	}
	
	/**
	 * 쪽지 정보를 표시한다.
	 */
	@SuppressLint("AddJavascriptInterface")
	final void bindLetter(final Letter letter) {
		// 수신자 목록 표시
		showReceiverList(letter.getToList());
		// 참고 정보 표시
		showCcList(letter.getCcList());
		// Both recipient lists start collapsed after each bind.
		toggleReceiverSection(false);
		toggleCcSection(false);
		
		// A type whose string form is "-100" gets the fixed user_point title instead of its
		// subject.
		if ("-100".equals(String.valueOf(letter.getType())))
			((TextView) getView().findViewById(R.id.tv_subject)).setText(R.string.user_point);
		else
			((TextView) getView().findViewById(R.id.tv_subject)).setText(letter.getSubject());
		((TextView) getView().findViewById(R.id.tv_date)).setText(DateUtils.format(letter.getDeliveryDate(), context.getResources().getString(R.string.talk_room_notice_date_format)));

		showAttachments(letter.getAttachList());
		// The counter always shows a fixed maximum of 10. For example, 3 attachments give "(3/10)"
		// and a null list gives "(0/10)".
		if (letter.getAttachList() != null) {
			((TextView) getView().findViewById(R.id.tv_attach_count)).setText(
						String.format("(%d/%d)", letter.getAttachList().size(), 10)
			);
		} else
			((TextView) getView().findViewById(R.id.tv_attach_count)).setText(String.format("(%d/%d)", 0, 10));
		
		final WebView webView = getView().findViewById(R.id.web_org_content);
		webView.setWebViewClient(new WebViewClient() {
			
			/**
			 * 외부 링크 클릭 시 확인 후 Intent로 처리한다.
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				Logger.debug(TAG, "shouldOverrideUrlLoading2, url : " + url);
				
				// Only http and https links open externally, after confirmation. Returning true
				// for every URL keeps the WebView from navigating, so other schemes are ignored.
				if(url.startsWith("http:") || url.startsWith("https:")) {
					dialogManager.showConfirmWithTwoListeners(getString(R.string.letter_open_browser), new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}
					}, null);
				}
				return true;
			}
			
			/**
			 * 웹페이지 로딩이 완료되면 본문을 표시하고 상단 패딩을 조정한다.
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The body is revealed here after being made INVISIBLE before loading.
				webView.setVisibility(View.VISIBLE);
				
				// 헤더 -> header 의 높이만큼 웹뷰 본문의 상단에 패딩을 줌으로써 header가 본문을 가리지 않도록 한다.
				if(getView() == null) // getView()가 null일 경우 진입 방지
					return;
				
				// Posted so the header is measured after layout. getView() is checked again
				// because the fragment may be detached by the time it runs.
				view.post(new Runnable() {
					@Override
					public void run() {
						View root = getView();
						if (root == null)
							return;
						// Dividing by the WebView scale converts screen pixels into CSS pixels.
						// For example, a 300 px header at scale 2.0 gives 150px of padding.
						float height = root.findViewById(R.id.layout_header).getHeight() / view.getScale();
						Logger.debug(TAG, "onPageFinished, height:" + height +", view.getScale() : " + view.getScale());
						webView.loadUrl("javascript:(function(){ document.body.style.paddingTop = '"+ height + "px'})();");
					}
				});
			}
		});
		// Kept hidden until onPageFinished shows it.
		webView.setVisibility(View.INVISIBLE);
		
		// 쪽지 내용 표시
		HtmlUtils.loadHtml((WebView) getView().findViewById(R.id.web_org_content), letter.getContent());
	}
	
	/**
	 * 수신자 정보를 표시한다.
	 *
	 */
	@SuppressLint("StringFormatMatches")
    private void showReceiverList(List<LetterAddress> receiverList) {
		
		// isCc false tells the arrow handler to toggle the receiver section.
		populateRecipients(false, receiverList, (AutoMultiLayout) getView().findViewById(R.id.receiver_container),
					(TextView) getView().findViewById(R.id.tv_receivers),
					getView().findViewById(R.id.btn_receiver_arrow));
	}
	
	@SuppressLint("StringFormatMatches")
    private void populateRecipients(final boolean isCc, final List<LetterAddress> recipients, final AutoMultiLayout layout, TextView textView, View btnView) {
		
		// One recipient shows their name. Several show the first name plus the number of others,
		// so 4 recipients pass "3". An empty list leaves the text unchanged.
		if (recipients.size() == 1)
			textView.setText(recipients.get(0).getName());
		else if (recipients.size() > 1) {
			textView.setText(String.format(getString(R.string.talk_multi_title), recipients.get(0).getName(), "" + (recipients.size() - 1)));
		}
		
		// The list is cleared first so that rebinding does not duplicate bubbles.
		layout.removeAllViews();
		for (final LetterAddress recipient : recipients) {
			TextView txtView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_bubble, null);
			// The bubble's drawables are cleared, and it gets 15 dp of horizontal padding.
			txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			txtView.setText(recipient.getName());
			txtView.setPadding(AppInfo.dpToPx(getContext(), 15), 0, AppInfo.dpToPx(getContext(), 15), 0);
			txtView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent = null;
					// Tapping your own id opens your profile settings. Any other id opens the
					// organization detail screen by class name, with a type-0 UserProfile carrying
					// that id.
					if(recipient.getUserId() == myUserId) {
						intent = new Intent(context, SettingsMyProfileActivity.class);
					} else {
						UserProfile user = new UserProfile();
						user.setType((short) 0);
						user.setId(recipient.getUserId());
						intent = new Intent().setClassName(context, "com.telvetia.mt.ui.organization.OrganizationDetailDialog");
						intent.putExtra("PROFILE_DATA", user);
						intent.putExtra("IS_TALK_DISABLE", false);
						intent.putExtra("IS_LOCAL", false);
					}
		
					startActivity(intent);
				}
			});
			layout.addView(txtView);
		}
		
		btnView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The arrow flips whichever section it belongs to, based on the list's current
				// visibility.
				if (layout.getVisibility() == View.VISIBLE) {
					if (isCc)
						toggleCcSection(false);
					else
						toggleReceiverSection(false);
				} else {
					if (isCc)
						toggleCcSection(true);
					else
						toggleReceiverSection(true);
				}
				
				// The body reloads only when the toggled list has entries, so the header-height
				// padding is recomputed.
				if (isCc && letter.getCcList().size() > 0)
					contentWebView.reload();
				else if (!isCc && letter.getToList().size() > 0)
					contentWebView.reload();
			}
		});
	}
}
