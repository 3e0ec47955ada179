/*
 * Pages through the attachments of a single message passed in the TALK_INFO extra, loading them
 * all at once by the message's talk id and size. Because the whole list is in the pager, the pager
 * position, currentPage and mCurrentPosition always hold the same index. initContent loads the
 * list and binds the pager. It finishes the activity on an invalid message, a database error or an
 * empty list, and onCreate builds the views only if the activity is not finishing. Two server
 * events whose room id equals the message's seqNo close the viewer.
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
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.mediabox.pager.PageController;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

/**
 * 전달받은 메시지 1개에 포함된 첨부 파일만 보여주는 뷰어.
 */
public class TalkReceiveOnlyFileViewerActivity extends MediaBoxBaseActivity
		implements View.OnClickListener, EventListener {

	private static final String TAG = TalkReceiveOnlyFileViewerActivity.class.getSimpleName();

	private int mCurrentPosition = 0;
	private ArrayList<AttachFile> mDocumentList;
	private TextView nameView = null;
	private TextView pageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.talk_file_viewer_activity);
		viewPager = findViewById(R.id.pagerview);

		EventBus.getInstance().register(this);

		initContent(savedInstanceState);
		// initContent may already have called finish, and initViews dereferences messageInfo and
		// the bound views, so it is skipped in that case.
		if (!isFinishing()) initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
	}

	@Override
	protected void initContent(Bundle bundle) {
		super.initContent(bundle);
		// 인텐트로 전달된 메시지 1개의 첨부 목록을 불러온다.
		TalkMessage talkInfo = intent.getParcelableExtra("TALK_INFO");
		// Stored before validation, so messageInfo holds the extra even when the activity then
		// finishes.
		messageInfo = talkInfo;
		// Rejects a missing message, and one with no user and a priority of zero or less.
		if (talkInfo == null || (talkInfo.user == null && talkInfo.priority <= 0)) {
			Toast.makeText(this, R.string.document_init_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		try {
			// The list is fetched by the message's talkId together with its size field.
			mDocumentList = TalkDAOFactory.getAttachListPerMessageList(context, talkInfo.talkId, talkInfo.size);
		} catch (DbException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.document_init_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		if (mDocumentList != null && mDocumentList.size() > 0) {
			// The page count is the list size, and viewing starts at the first attachment.
			pageCount = mDocumentList.size();
			currentPage = 0;
			pagerAdapter.setAttachFiles(mDocumentList);
		} else {
			Toast.makeText(this, R.string.document_init_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		mCurrentPosition = currentPage;
		viewPager.setAdapter(pagerAdapter);
		pageController = new PageController();
		pageController.bind(viewPager, mCurrentPosition);
		pageController.setOnPageChangeListener(this);
	}

	private void initViews() {
		topBar = findViewById(R.id.viewer_top);

		if (AppConfig.debugFlagD) bottomBar = findViewById(R.id.viewer_bottom_download);
		else bottomBar = findViewById(R.id.viewer_bottom);

		bottomBar.setVisibility(View.VISIBLE);

		nameView = findViewById(R.id.name);
		// The name view shows the message's file name rather than a sender, and the date view is
		// hidden.
		nameView.setText(messageInfo.file.getName());

		TextView dateView = findViewById(R.id.date);
		dateView.setVisibility(View.GONE);

		pageView = findViewById(R.id.paging);

		backButton = findViewById(R.id.close);
		backButton.setOnClickListener(createClickListener());

		prevButton = findViewById(R.id.pre);
		prevButton.setOnClickListener(createClickListener());
		prevButton.setEnabled(false);

		nextButton = findViewById(R.id.next);
		nextButton.setOnClickListener(createClickListener());

		// With a single attachment there is nowhere to page, so both arrows are hidden.
		if (pageCount <= 1) {
			prevButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}

		if (AppConfig.debugFlagD) {
			findViewById(R.id.download).setOnClickListener(this);
			// In the debug bar, download is wired, but delete is disabled.
			findViewById(R.id.delete).setEnabled(false);
		}

		updateNavButtons(currentPage);
	}

	@Override
	public void onPageSelected(int position) {
		// The whole list is in the pager, so the position is the page index: position 2 shows "3 /
		// n".
		currentPage = position;
		mCurrentPosition = position;
		updateNavButtons(currentPage);

		Logger.debug(TAG, "mCurrentPosition ==> " + mCurrentPosition);
		Logger.debug(TAG, "currentPage ==> " + currentPage);

		if (dialogManager != null) dialogManager.dismissBlockingLoading();
	}

	@Override
	protected void updateNavButtons(int nowPage) {
		super.updateNavButtons(nowPage);

		if (pageCount > 0) {
			int page = nowPage + 1;
			pageView.setText(page + " / " + pageCount);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.pre) {
			if (mCurrentPosition > 0) {
				int nextPosition = mCurrentPosition - 1;
				pageController.setCurrentPosition(nextPosition);
			}
		} else if (view.getId() == R.id.next) {
			// Here pageCount equals the list size, so the forward bound matches the last pager
			// index.
			if (mCurrentPosition < pageCount - 1) {
				int nextPosition = mCurrentPosition + 1;
				pageController.setCurrentPosition(nextPosition);
			}
		} else if (view.getId() == R.id.download) {
			String confirmMessage = getString(R.string.dialog_download_image);
			dialogManager.showConfirmWithTwoListeners(confirmMessage, new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The current attachment is stored in pendingAttachment before the permission
					// check; the download starts here only when that check returns true.
					pendingAttachment = mDocumentList.get(mCurrentPosition);
					if (requestStoragePermissionIfNeeded())
						downloadAttachment(pendingAttachment, false);
				}
			}, null);
		}
	}

	@Override
	public void onServerEvent(int eventID, int roomID, int messageID, Object object1, Object object2) {
		switch (eventID) {
			case 1049873:
			case 1049888:
				// Compares the event's room id with the message's seqNo; events that don't match
				// are ignored.
				if (messageInfo.seqNo != roomID) break;

				// finish runs through runOnUiThread, which puts it on the main thread whichever
				// thread posts the event.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.info(TAG, "****** TALK_ROOM_INFO_DELETE *****");
						TalkReceiveOnlyFileViewerActivity.this.finish();
					}
				});
				break;
		}
	}

}
