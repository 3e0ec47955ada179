/*
 * Shows one notice in full inside the notice screen and lets its author delete it. The host
 * activity, cast to NoticeView in onAttach, supplies the room and is told of changes. The notice
 * arrives either as the "noticeDto" argument read in onCreateView or later through setNotice, and
 * hasNoticeDto records which path was used. The delete button opens a confirm dialog whose
 * dismissal sends a PPNOTI003Requester. Its reply comes back on DeleteResultHandler, which clears
 * the room's stored notice if it matches, then updates the parent, returns to the list or finishes
 * the activity.
 */
package com.telvetia.mt.ui.notice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.WideCharConverter;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.NoticeDto;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.notice.PPNOTI003Requester;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.wemeets.meettalk.yura.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoticeDetailFragment extends BaseFragment implements View.OnClickListener {
	private final static String TAG = NoticeDetailFragment.class.getSimpleName();

	// 인젝션
	private NoticeView listener;

	/**
	 * True only when the notice came from the fragment arguments; after a delete of the second
	 * type it makes the handler finish the activity instead of returning to the list.
	 */
	private boolean hasNoticeDto = false;
	/**
	 * The notice on screen; read by showDeleteDialog and changed in place by the delete handler.
	 */
	private NoticeDto noticeDto;
	private DeleteResultHandler deleteHandler;

	public NoticeDetailFragment() {
	}

	public boolean hasNoticeDto() {
		return hasNoticeDto;
	}

	/**
	 * Clickable span that acts on its matched text by actionType, which follows the pattern index
	 * used in linkify: 0 phone number, 1 URL, 2 email.
	 */
	private class NoticeLinkSpan extends ClickableSpan {
		private String text = null;
		private int actionType = 0;

		public NoticeLinkSpan(String txt, int type) {
			text = txt;
			actionType = type;
		}

		@Override
		public void onClick(View widget) {
			switch (actionType) {
			case 0: // 전화번호
				final String items[] = new String[] { context.getResources().getString(R.string.voice_call),
						context.getResources().getString(R.string.message_send),
						context.getResources().getString(R.string.contact_savel)
				};
				// Offers call, SMS and save-contact for the number; position 0 calls, 1 opens an
				// SMS composer and 2 opens the contact insert screen with the number filled in.
				dialogManager.showSelectionListWithTwoMessages(items, false,
						new ListDialog.ItemCallback() {
							@SuppressLint("MissingPermission") @Override
							public void onItemSelected(View view, int position, Object item) {
								if (position == 0) {
									// Calling needs CALL_PHONE; it is requested at run time only
									// on Android 6.0 (M) and later, where runtime permissions
									// exist, and older versions call directly.
									if(!hasPermission(Manifest.permission.CALL_PHONE)) {
										if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
											requestPermission(Manifest.permission.CALL_PHONE, new PermissionCallback() {
												@Override
												public void onGranted() {
													callPhone(text);
												}

												@Override
												public void onDenied() {
													Toast.makeText(context, getString(R.string.message_toast_deny_permission), Toast.LENGTH_SHORT).show();
												}
											});
										} else {
											callPhone(text);
										}
									} else {
										callPhone(text);
									}
								} else {
									try {
										Intent intent;
										if (position == 1) {
											Uri smsto = Uri.parse("sms:" + text);
											intent = new Intent(Intent.ACTION_SENDTO, smsto);
											startActivity(intent);
										} else if (position == 2) {
											intent = new Intent(Intent.ACTION_INSERT);
											intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
											intent.putExtra(ContactsContract.Intents.Insert.PHONE, text);
											// Extra read by the contacts app so it closes itself
											// after saving and returns here.
											intent.putExtra("finishActivityOnSaveCompleted", true);
											startActivity(intent);
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
									}
								}
							}
						}, text, context.getResources().getString(R.string.cancel));
				break;
			case 1: // URL
				String url = text;
				try {
					if (text.toLowerCase().startsWith("https")) {
						url = "https" + text.substring(5).toString();
					} else if (text.toLowerCase().startsWith("http")) {
						url = "http" + text.substring(4).toString();
					} else {
						url = "http://" + text;
					}
					Intent intentUrl = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intentUrl);
				} catch (Exception e) {
				}
				break;
			case 2: // 이메일
				try {
					// The system picks the email app; the address goes in EXTRA_EMAIL as a
					// one-element array, the form that extra takes.
					Intent email = new Intent(Intent.ACTION_SEND);
					email.setType("text/plain");
					email.putExtra(Intent.EXTRA_EMAIL, new String[] { text });
					startActivity(email);
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private class DeleteResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 12453: // 공지 삭제 응답
				PPNOTI003Requester req = (PPNOTI003Requester) msg.obj;

				if (req.isSuccess()) {
					// Set when the room's stored notice is the one just deleted, so the stored
					// copy is cleared, saved and announced through two event bus posts.
					boolean clearIsNeed = false;

					try {
						TalkRoom room = TalkDAOFactory.getRoomInfo2(context, listener.getRoomInfo().roomId, myUserId);
						if (room != null) {
							if (room.notice != null && room.notice.getNoticeId() == req.getNoticeId()) {
								clearIsNeed = true;
							}

							if (clearIsNeed) {
								room.notice = null;

								TalkDAOFactory.modifyRoomInfo(context, room, room.roomId, myUserId);
								EventBus.post(1049875, room.roomId, 0, room, null);
								EventBus.post(1049881, room.roomId, 0, room, null);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Type 1 is the delete sent for hostFlag 1 notices: the notice stays shown
					// with hostFlag 0 and the plain delete icon. Any other type removes it, going
					// back to the list when it was shown via setNotice or closing the activity
					// when it was opened with arguments.
					if (req.getDeleteType() == 1) {
						noticeDto.hostFlag = 0;
						listener.onSortChanged(req.getNoticeId()); // update parent activity
						if (getView() != null) {
							ImageButton btnDelete = (ImageButton) getView().findViewById(R.id.btn_delete);
							btnDelete.setImageResource(R.drawable.btn_noti_delete);
						}
					} else {
						if (!hasNoticeDto) {
							listener.onPageChanged(req.getNoticeId()); // update parent activity
							listener.showNoticeList(); // go back to the list
						} else {
							if (getActivity() != null) {
								getActivity().finish(); // close this activity
							}
						}
					}

				} else {
					// On failure the status goes into the error text and the activity is closed
					// once the dialog is dismissed.
					dialogManager.showMessageWithOptions(
							getString(R.string.error_result_code, req.getStatus()),
							getString(R.string.confirm), new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									if (getActivity() != null) {
										getActivity().finish();
									}
								}
							});
				}
				break;
			}
		}
	}

	private void callPhone(String number) {
		try {
			// Places the call directly through ACTION_CALL, which is why the CALL_PHONE permission
			// is checked first.
			Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void showDeleteDialog() {
		// hostFlag 1 maps to delete type 1 and anything else to 2; the request repeats the same
		// mapping, so the dialog text and the request agree.
		final int deleteType = noticeDto.hostFlag == 1 ? 1 : 2;
		int resStringId = deleteType == 1 ? R.string.notice_delete_1 : R.string.notice_delete_2;

		// The request is sent from the dismiss listener of the confirm dialog built by
		// dialogManager.
		dialogManager.showConfirm(getString(resStringId), new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				PPNOTI003Requester req = new PPNOTI003Requester(context, listener.getRoomInfo().roomId,
						noticeDto.noticeId, noticeDto.hostFlag == 1 ? 1 : 2, deleteHandler);
				req.makeTasRequest();
				sendRequest(req);
			}
		});
	}

	private final int ACTION_CALL = 0;
	private final int ACTION_SMS = 1;
	private final int ACTION_EMAIL = 2;

	/**
	 * Falls back to getView(); with no view yet it returns before storing the notice, so a notice
	 * passed before the view exists is not kept.
	 */
	private void updateLayout(View mView, NoticeDto noticeDto) {
		// if mView param is null, use getView() method
		View view = mView != null ? mView : getView();

		if (view == null) {
			Logger.debug(TAG, "updateLayout, noticeDto is null");
			return;
		}

		this.noticeDto = noticeDto;

		TextView content = (TextView) view.findViewById(R.id.full_message);
		// 링크 클릭을 위해 MovementMethod 설정
		content.setText(TalkMessageUtil.Companion.convertTalkSpannable(requireContext(), 0,
				WideCharConverter.toWideString(noticeDto.content), contactActionListener,null));
		// LinkMovementMethod lets taps reach the clickable spans in the converted text.
		content.setMovementMethod(LinkMovementMethod.getInstance());

		// The delete button shows only for notices whose sessionType matches myUserId. Its
		// icon depends on hostFlag.
		if(noticeDto.sessionType == myUserId) {
			view.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);

			if(noticeDto.hostFlag == 1) {
				((ImageButton)view.findViewById(R.id.btn_delete)).setImageResource(R.drawable.btn_noti_delete_1);
			} else {
				((ImageButton)view.findViewById(R.id.btn_delete)).setImageResource(R.drawable.btn_noti_delete);
			}
		} else {
			view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
		}
		((ScrollView) view.findViewById(R.id.scroll)).smoothScrollTo(0, 0);
	}

	// for the parent activity
	public void setNotice(NoticeDto notice) {
		// Marks the notice as coming from the parent, so a delete of the second type goes back to
		// the list rather than finishing the activity.
		hasNoticeDto = false;

		updateLayout(getView(), notice);
	}

	/**
	 * Marks phone, URL and email matches with an underline, a NoticeLinkSpan and txtColor, which
	 * is a color resource id. Patterns run from index 2 down to 0, so emails are spanned first,
	 * and phone numbers or URLs found inside them also get their own spans over the same range.
	 */
	public CharSequence linkify(String text, int txtColor) {
		Spannable str = new Spannable.Factory().newSpannable(text);
		for (int idx = 2; idx >= 0; idx--) {
			// 패턴 인덱스 (0 : 전화번호, 1 : URL, 2 : 이메일)
			Matcher m = Pattern.compile(StringUtils2.linkPatterns[idx]).matcher(str);
			while (m.find()) {
				String num = m.group();
				NoticeLinkSpan obj = new NoticeLinkSpan(num, idx);
				// 링크 표시 underline 적용
				str.setSpan(new UnderlineSpan(), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(obj, m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, txtColor)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return str;
	}

	// 리스너 부착
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement NoticeView; otherwise the cast below throws
		// ClassCastException.
		super.onAttach(activity);
		// 인터페이스 의존 주입
		listener = (NoticeView) getActivity();
	}

	@Override
	public void onClick(View v) {
		// Routes the three buttons wired in onCreateView.
		switch (v.getId()) {
		case R.id.btn_delete:
			showDeleteDialog();
			break;
		case R.id.btn_list:
			listener.showNoticeList();
			break;
		case R.id.btn_close:
			getActivity().finish();
			break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Keeps the fragment instance across configuration changes; the handler is created again
		// with each new view.
		setRetainInstance(true);
		deleteHandler = new DeleteResultHandler();
		View view = inflater.inflate(R.layout.notice_detail_layout, container, false);
		
		// A notice passed as the "noticeDto" argument is shown at once and sets hasNoticeDto;
		// without it the layout stays empty until setNotice.
		if (getArguments() != null) {
            NoticeDto notice = (NoticeDto) getArguments().getSerializable("noticeDto");
            this.noticeDto = notice;

			if(notice != null) {
				hasNoticeDto = true;
				updateLayout(view, notice);
			}
        }

		view.findViewById(R.id.btn_list).setOnClickListener(this);
		view.findViewById(R.id.btn_delete).setOnClickListener(this);
		view.findViewById(R.id.btn_close).setOnClickListener(this);

		return view;
	}

	protected void onPrepare() {

	}
}
