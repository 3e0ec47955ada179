/*
 * Shows the inbox entries of the chat room passed in the fragment arguments and copies one file
 * into the entry the user picks. initViews sends a list request, and RequestHandler fills the
 * adapter from the reply. Picking a row enables the complete button, which sends a copy request
 * carrying the chosen entry and fileSeq. A successful copy opens InboxFileListActivity and closes
 * this screen. The state field is shared by the click handlers and the reply handler, and blocks
 * input while a request is outstanding.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.f.inbox.InboxInfo;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.BD_USR414Requester;
import com.telvetia.mt.protocol.talk.BD_USR418Requester;
import com.telvetia.mt.ui.talk.inbox.adapter.CopyAdapter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

public class InboxFileCopyFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Only STATE_LOADING changes behaviour: back, row taps and complete are refused while it
	 * holds. STATE_SUCCESS and STATE_FAILED both let input through again.
	 */
	private static final int STATE_LOADING = 1000;
	private static final int STATE_SUCCESS = 1001;
	private static final int STATE_FAILED = 1002;

	static final String TAG = InboxFileCopyActivity.class.getSimpleName();

	TalkRoom roomInfo;
	CopyAdapter adapter;

	private ListView listView;
	private Button completeButton;
	private InboxInfo inboxInfo;
	/**
	 * Read from the FILE_SEQ argument, which defaults to 0 when absent, and passed unchanged to
	 * the copy request.
	 */
	private int fileSeq;
	int state;

	/**
	 * The handler is created here so it already exists when initViews builds the list request. The
	 * screen starts in STATE_LOADING, so taps before the list reply arrives are refused.
	 */
	public InboxFileCopyFragment() {
		handler = new RequestHandler();
		state = STATE_LOADING;
	}

	@Override
	public void onServerEvent(int what, int id, int status, Object userData1, Object userData2) {
		super.onServerEvent(what, id, status, userData1, userData2);
		switch (what) {
		// 방 정보 삭제
		case 1049873:
		case 1049888:
			// Events for other rooms are ignored. roomInfo is still null before initViews runs or
			// when there were no arguments.
			if (roomInfo == null || roomInfo.roomId != id) {
				return;
			}
			if (activity == null) {
				return;
			}
			// The deletion event closes the whole host activity, not only this fragment.
			activity.runOnUiThread(new Runnable() {
				// UI변경이 있는 루틴은 runOnUiThread 내부에서 처리해야함
				@Override
				public void run() {
					Logger.d(TAG, "****** TALK_ROOM_INFO_DELETE *****");
					activity.finish();
				}
			});
			break;

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			// Leaving is refused with a toast while a list or copy request is outstanding.
			if (state == STATE_LOADING) {
				Toast.makeText(context, R.string.album_loading, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.finish();
		} else if (v.getId() == R.id.complete_btn) {
			if (state == STATE_LOADING) {
				return;
			}
			// Setting STATE_LOADING before sending makes repeated complete taps, back and row taps
			// no-ops until RequestHandler records success or failure.
			state = STATE_LOADING;
			InboxInfo info = adapter.getSelectedItem();
			// The request is prepared with makeTasRequest before sendRequest hands it off. The
			// reply reaches RequestHandler with the requester as msg.obj.
			TALKTasRequester requester = new BD_USR414Requester(context, roomInfo.roomId, info, fileSeq, handler);
			requester.makeTasRequest();
			this.sendRequest(requester);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments there is no room to load. initViews also returns early in this
		// case, so no request is ever sent.
		if (getArguments() == null) {
			dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_nothing), context.getResources().getString(R.string.confirm), dismissListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.inbox_file_copy_fragment, container, false);

		view.findViewById(R.id.back_btn).setOnClickListener(this);
		completeButton = (Button) view.findViewById(R.id.complete_btn);
		completeButton.setOnClickListener(this);

		// The adapter is created here, before onActivityCreated calls initViews, so it exists when
		// the list reply is applied.
		adapter = new CopyAdapter(context);
		listView = (ListView) view.findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (state == STATE_LOADING) {
			Toast.makeText(context, R.string.album_loading, Toast.LENGTH_SHORT).show();
			return;
		}
		// A row with no item leaves the selection and the complete button unchanged.
		if (adapter.getItem(position) == null)
			return;
		completeButton.setEnabled(true);
		adapter.setSelectedPosition(position);
	}

	class RequestHandler extends MessageHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Replies that arrive once the fragment is no longer added, or has no activity, are
			// dropped, because dialogs and startActivity need them.
			if (!isAdded() || activity == null)
				return;

			switch (msg.what) {
			// inbox list response
			case 12344: {
				// Any other object counts as failure and is cast to ErrorResult. A null obj sets
				// STATE_FAILED without showing a dialog.
				if (!(msg.obj instanceof BD_USR418Requester)) {
					Logger.e(TAG, "....inbox list requter is error!!!");
					state = STATE_FAILED;
					if (msg.obj != null) {
						ErrorResult error = (ErrorResult) msg.obj;
						Logger.e(TAG, "Error : " + error.getErrorMsg());
						dialogManager.showMessageWithOptions(error.getErrorMsg(), context.getResources().getString(R.string.confirm), dismissListener);
					}
				} else {
					BD_USR418Requester requester = (BD_USR418Requester) msg.obj;
					if (requester.isSuccess()) {
						state = STATE_SUCCESS;
						ArrayList<InboxInfo> list = requester.getList();
						// An empty list counts as failure, so nothing can be picked and only the
						// dismiss dialog remains.
						if (list.size() > 0) {
							adapter.addItems(list);
						} else {
							state = STATE_FAILED;
							dialogManager.showMessageWithOptions(context.getResources().getString(R.string.inbox_other_list_nothing), context.getResources().getString(R.string.confirm), dismissListener);
						}
					} else {
						state = STATE_FAILED;
						dialogManager.showMessageWithOptions(requester.getErrorMsg(), context.getResources().getString(R.string.confirm), dismissListener);
					}
				}
			}
				break;
			// inbox file copy response
			case 12340: {
				if (!(msg.obj instanceof BD_USR414Requester)) {
					Logger.e(TAG, "....inbox file copy requter is error!!!");
					state = STATE_FAILED;
					if (msg.obj != null) {
						ErrorResult error = (ErrorResult) msg.obj;
						Logger.e(TAG, "Error : " + error.getErrorMsg());
						dialogManager.showMessageWithOptions(error.getErrorMsg(), context.getResources().getString(R.string.confirm), dismissListener);
					}
				} else {
					BD_USR414Requester requester = (BD_USR414Requester) msg.obj;
					if (requester.isSuccess()) {
						state = STATE_SUCCESS;
						Intent intent = new Intent(context, InboxFileListActivity.class);
						// CLEAR_TOP reuses an existing InboxFileListActivity by removing the
						// activities above it. The target entry is taken from the requester's
						// selected inbox, not from inboxInfo.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("ROOM_INFO", roomInfo);
						intent.putExtra("INBOX_INFO", requester.getSelectedInbox());
						intent.putExtra("IS_COPY", true);
						activity.startActivity(intent);
						activity.finish();
					} else {
						state = STATE_FAILED;
						dialogManager.showMessageWithOptions(requester.getErrorMsg(), context.getResources().getString(R.string.confirm), dismissListener);
					}
				}
			}
				break;
			}
		}
	}

	@Override
	protected void initViews() {
		// With no arguments nothing is loaded and state stays STATE_LOADING, so back only shows
		// the loading toast.
		if (getArguments() == null) {
			return;
		}
		// Both objects come from the caller's parcelable extras under these keys. The list request
		// uses the room id and the source entry's albumSeq.
		roomInfo = getArguments().getParcelable("ROOM_INFO");
		inboxInfo = getArguments().getParcelable("INBOX_INFO");
		fileSeq = getArguments().getInt("FILE_SEQ", 0);
		state = STATE_LOADING;
		TALKTasRequester requester = new BD_USR418Requester(context, roomInfo.roomId, inboxInfo.albumSeq, handler);
		requester.makeTasRequest();
		this.sendRequest(requester);
	}
}
