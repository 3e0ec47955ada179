/*
 * Pages through the attachments of one chat room, starting at the one whose delivery time comes in
 * the intent. Only a window of attachments is held in mDocumentList. currentPage is the shown
 * attachment's index among all the room's attachments, while mCurrentPosition is its index inside
 * the window and the pager. onCreate runs initContent before initViews, because initViews needs
 * pageCount and the window. When a swipe reaches either edge of the window and more attachments
 * lie beyond it, onPageSelected reloads the window around the shown attachment's delivery time and
 * rebinds the pager.
 */
package com.telvetia.mt.ui.mediabox;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.mediabox.pager.MediaPagerAdapter;
import com.telvetia.mt.ui.mediabox.pager.PageController;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

/**
 * 대화방의 첨부 파일을 페이지 단위로 보여주는 뷰어.
 * 전달받은 전송 시각을 기준으로 첨부 목록을 불러온다.
 */
public class TalkFileViewerActivity extends MediaBoxBaseActivity
		implements View.OnClickListener, EventListener {

	private static final String TAG = TalkFileViewerActivity.class.getSimpleName();
	/**
	 * Window of attachments loaded around mDeliveryTime; it is replaced on each reload in
	 * onPageSelected, so an index into it holds only until the next reload.
	 */
	private ArrayList<AttachFile> mDocumentList;

	/**
	 * Index of the shown attachment inside mDocumentList and the pager, unlike currentPage, which
	 * counts across the whole room.
	 */
	private int mCurrentPosition = 0;
	private TextView mNameView;
	private TextView mDateView;

	private TextView mPageView = null;
	private int mMessageSubType = 20;
	private int mRoomId;
	/**
	 * Delivery time of the shown attachment; it is the key for both the room-wide position query
	 * and the window reload.
	 */
	private long mDeliveryTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.talk_file_viewer_activity);
		viewPager = findViewById(R.id.pagerview);
		// Pairs with the unregister in onDestroy, so onServerEvent is called for this instance
		// only while it is registered.
		EventBus.getInstance().register(this);

		initContent(savedInstanceState);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
	}

	@Override
	protected void initContent(Bundle bundle) {
		super.initContent(bundle);

		// ROOM_ID defaults to 0, which fails the guard below and closes the viewer; the delivery
		// time defaults to -1.
		mRoomId = intent.getIntExtra("ROOM_ID", 0);
		roomInfo = intent.getParcelableExtra("ROOM_INFO");
		mDeliveryTime = intent.getLongExtra("TALK_DELIVERYTIME", -1);

		fileUrlType = intent.getIntExtra("TALK_MESSAGE_MAINTYPE", 200);
		mMessageSubType = intent.getIntExtra("TALK_MESSAGE_SUBTYPE", 20);

		// 전달받은 데이터를 이용하여 첨부 목록을 로드한다.
		if (mRoomId > 0 || mRoomId == -999) {
			try {
				currentPage = TalkDAOFactory.getCurrentPositionAttachMessage(context, mRoomId, mDeliveryTime, myUserId);
				pageCount = TalkDAOFactory.getTotalCountAttachMessage(context, mRoomId, myUserId);
				mDocumentList = TalkDAOFactory.getAttachMessageListToRoom(context, mRoomId, mDeliveryTime, mMessageSubType, myUserId);

				// Keeps currentPage inside the total: with pageCount 4, a reported position of 4
				// becomes 3.
				if (pageCount > 0 && currentPage >= pageCount) currentPage = pageCount - 1;
				pagerAdapter.setAttachFiles(mDocumentList);
			} catch (DbException e) {
				if (Logger.isDebugMode()) e.printStackTrace();
				else Logger.debug(TAG, e.getMessage());
				// A zero page count makes initViews show the error toast and finish.
				pageCount = 0;
			}
		} else {
			Toast.makeText(this, R.string.document_init_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Logger.debug(TAG, "***** init : currentPage = " + currentPage);

		// The starting pager index is currentPage capped at 5: currentPage 3 gives index 3, and
		// currentPage 12 gives index 5.
		if (currentPage < 5) mCurrentPosition = currentPage;
		else mCurrentPosition = 5;
	}

	private void initViews() {
		if (pageCount <= 0) {
			Toast.makeText(this, R.string.document_init_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		topBar = findViewById(R.id.viewer_top);

		// The debug flag picks the bottom bar that carries the download and delete buttons; their
		// clicks are wired further down under the same flag.
		if (AppConfig.debugFlagD) bottomBar = findViewById(R.id.viewer_bottom_download);
		else bottomBar = findViewById(R.id.viewer_bottom);

		bottomBar.setVisibility(View.VISIBLE);

		pageController = new PageController();
		pageController.bind(viewPager, mCurrentPosition);
		pageController.setOnPageChangeListener(this);

		mPageView = findViewById(R.id.paging);

		mNameView = findViewById(R.id.name);
		mDateView = findViewById(R.id.date);

		backButton = findViewById(R.id.close);
		backButton.setOnClickListener(createClickListener());

		prevButton = findViewById(R.id.pre);
		prevButton.setOnClickListener(this);
		// Previous starts disabled; updateNavButtons below is handed the room-wide page, not the
		// window index.
		prevButton.setEnabled(false);

		nextButton = findViewById(R.id.next);
		nextButton.setOnClickListener(this);

		if (AppConfig.debugFlagD) {
			findViewById(R.id.download).setOnClickListener(this);
			findViewById(R.id.delete).setOnClickListener(this);
		}

		// File info reads the window at mCurrentPosition, while the page label uses currentPage.
		updateFileInfo(mCurrentPosition, mDeliveryTime);
		updateNavButtons(currentPage);
	}

	@Override
	public void onPageSelected(int position) {
		AttachFile attachFile = pagerAdapter.getAttachFile(position);
		// The selected attachment's delivery time becomes the new key before the position query;
		// if the query throws, currentPage keeps its previous value.
		mDeliveryTime = attachFile.getDeliveryTime();

		try {
			currentPage = TalkDAOFactory.getCurrentPositionAttachMessage(context, mRoomId, mDeliveryTime, myUserId);
		} catch (DbException e) {
			e.printStackTrace();
		}

		// 목록의 처음이나 끝에 닿았고 더 볼 항목이 있으면 현재 시각 기준으로 목록을 다시 불러온다.
		if (position == 0 && currentPage > 0 || (position == pagerAdapter.getCount() - 1) && (currentPage < pageCount - 1)) {
			// Only a reload at the start with fewer than 5 earlier attachments keeps the index
			// equal to currentPage (currentPage 2 gives 2); every other reload places the shown
			// attachment at index 5.
			if (position == 0 && currentPage < 5) mCurrentPosition = currentPage;
			else mCurrentPosition = 5;

			// The fresh adapter gets the activity's image loader, display options and listeners,
			// so the reloaded window replaces every page once it is set on the pager.
			pagerAdapter = new MediaPagerAdapter(this, getSupportFragmentManager(), false, true);
			pagerAdapter.setImageLoader(imageLoader);
			pagerAdapter.setDisplayOptions(displayOptions);
			pagerAdapter.setPhotoTapListener(tapListener);
			pagerAdapter.setItemClickListener(createClickListener());

			try {
				mDocumentList = TalkDAOFactory.getAttachMessageListToRoom(context, mRoomId, mDeliveryTime, mMessageSubType, myUserId);
				pagerAdapter.setAttachFiles(mDocumentList);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// The pager clamps an index past the list's end to its last page, and so does the index the
			// file info reads: attachments stamped in one millisecond share a page number, so a list of two
			// can ask for index 5.
			mCurrentPosition = Math.min(mCurrentPosition, mDocumentList.size() - 1);

			viewPager.setAdapter(pagerAdapter);
			pageController.bind(viewPager, mCurrentPosition);
		} else {
			// Inside the window, the pager position is the index itself.
			mCurrentPosition = position;
		}

		updateNavButtons(currentPage);
		updateFileInfo(mCurrentPosition, mDeliveryTime);

		Logger.debug(TAG, "mCurrentPosition ==> " + mCurrentPosition);
		Logger.debug(TAG, "currentPage ==> " + currentPage);

		// Dismisses any blocking loading dialog once a page is selected; dialogManager may be null
		// here.
		if (dialogManager != null) dialogManager.dismissBlockingLoading();
	}

	@Override
	protected void updateNavButtons(int nowPage) {
		super.updateNavButtons(nowPage);

		if (pageCount > 0) {
			// Shows a 1-based label: currentPage 0 with pageCount 7 reads "1 / 7".
			int page = nowPage + 1;
			mPageView.setText(page + " / " + pageCount);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	private void updateFileInfo(int position, long deliveryTime) {
		if (pageCount > 0) {
			// The sender name and position come from the window entry at the given index, but the
			// date comes from the deliveryTime argument.
			AttachFile attachFile = mDocumentList.get(position);
			String name = attachFile.getSenderInfo().getName();
			String positon = attachFile.getSenderInfo().getPosition();
			mNameView.setText(name + " " + positon);

			// The delivery time's decimal digits are parsed by DateUtils.parseDate and then
			// reformatted with the create_date_format resource.
			String creaetDate = DateUtils.formatDate(DateUtils.parseDate(String.valueOf(deliveryTime)), this.context.getResources().getString(R.string.create_date_format));
			mDateView.setText(creaetDate);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.pre) {
			// Steps one page back and does nothing at index 0; mCurrentPosition itself is assigned
			// only in initContent and onPageSelected.
			if (mCurrentPosition > 0) {
				int nextPosition = mCurrentPosition - 1;
				pageController.setCurrentPosition(nextPosition);
			}
		} else if (view.getId() == R.id.next) {
			// The forward limit is compared against pageCount, the room-wide total.
			if (mCurrentPosition < pageCount - 1) {
				int nextPosition = mCurrentPosition + 1;
				pageController.setCurrentPosition(nextPosition);
			}
		} else if (view.getId() == R.id.download) {
			String confirmMessage = getString(R.string.dialog_download_image);
			dialogManager.showConfirmWithTwoListeners(confirmMessage, new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The attachment is read when the dialog is dismissed and stored in the shared
					// pendingAttachment field before the permission check; the download starts
					// here only when that check returns true.
					pendingAttachment = mDocumentList.get(mCurrentPosition);
					if (requestStoragePermissionIfNeeded())
						downloadAttachment(pendingAttachment, false);
				}
			}, null);
		} else if (view.getId() == R.id.delete) {
			String confirmMessage = getString(R.string.dialog_delete_image);
			dialogManager.showConfirmWithTwoListeners(confirmMessage, new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					try {
						AttachFile deleteAttachInfo = mDocumentList.get(mCurrentPosition);
						// Deletion acts on the whole message the attachment belongs to, identified
						// by its tid.
						int talkMessageId = deleteAttachInfo.getTid();

						TalkDAOFactory.removeMessage(context, talkMessageId, myUserId);

						int[] messageIds = { talkMessageId };
						// The removed id is posted both as the message id and inside a one-element
						// array.
						EventBus.postEvent(1049889, mRoomId, talkMessageId, roomInfo, messageIds);

						// 남은 마지막 메시지로 대화방 정보를 갱신한다.
						TalkMessage lastMessage = TalkDAOFactory.getLastMessageInfo(context, roomInfo.roomId, myUserId);
						if (lastMessage != null) {
							roomInfo.content = lastMessage.message;
							roomInfo.meetingFlag = lastMessage.status;
							roomInfo.messageLimit = lastMessage.size;
							roomInfo.contentType = lastMessage.type;
							roomInfo.updateDisplayText(context);
						} else {
							// With no message left, the room's preview text is emptied.
							roomInfo.content = "";
							roomInfo.displayText = "";
						}

						// Posts the updated room info with the last message, which may be null,
						// then closes the viewer; a DbException skips this and leaves the viewer
						// open.
						EventBus.postEvent(1049875, roomInfo.roomId, 0, roomInfo, lastMessage);
						finish();
					} catch (DbException e) {
						if (Logger.isDebugMode()) e.printStackTrace();
						else Logger.debug(TAG, e.getMessage());
					}
				}
			}, null);

		}
	}

	@Override
	public void onServerEvent(int eventID, int roomID, int messageID, Object object1, Object object2) {
		switch (eventID) {
			case 1049873:
			case 1049888:
				// Either event id closes the viewer, but only when the event's room matches this
				// one.
				if (mRoomId != roomID) break;

				// finish goes through runOnUiThread, so it runs on the main thread whichever
				// thread delivers the event.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.info(TAG, "****** TALK_ROOM_INFO_DELETE *****");
						TalkFileViewerActivity.this.finish();
					}
				});
				break;
		}
	}

}
