/*
 * Lists a room's notices, loading them from the server 20 at a time and appending each page as the
 * user scrolls. loadNextPage sends a PPNOTI002Requester keyed by the last loaded noticeId.
 * ListResultHandler appends the reply to noticeList, refreshes NoticeAdapter and records whether
 * the last page was reached. The isLoading flag stops a second request while one is pending, and
 * isLastPage stops paging. Tapping a row hands the notice to the host activity through NoticeView,
 * which can also call removeNotice and markNoticeDeleted after a delete.
 */
package com.telvetia.mt.ui.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.NoticeDto;
import com.telvetia.mt.protocol.notice.PPNOTI002Requester;
import com.telvetia.mt.utils.FileUrlUtil;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.telvetia.mt.utils.WrapContentLinearLayoutManager;
import com.wemeets.meettalk.yura.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NoticeListFragment extends BaseFragment {
	private final static String TAG = NoticeListFragment.class.getSimpleName();

	// 인젝션
	private NoticeView listener;

	/**
	 * Shared by the adapter and the paging code; it grows only through the response handler and
	 * shrinks only through removeNotice.
	 */
	private List<NoticeDto> noticeList = new ArrayList<>();
	private NoticeAdapter adapter;
	private ListResultHandler resultHandler;

	/**
	 * Set from the server's isLastPage field; once true, scrolling no longer requests pages.
	 */
	private boolean isLastPage = false;
	/**
	 * True from loadNextPage until the response is handled, whether that response succeeded or
	 * failed.
	 */
	private boolean isLoading = false;

	@SuppressLint("SimpleDateFormat")
	private String formatDate(String created) {
		try {
			String date = "";
			Calendar now = Calendar.getInstance();
			Calendar createDate = Calendar.getInstance();
			SimpleDateFormat baseFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			// Normalises the input through DateUtils into one fixed pattern, then parses that back
			// into a Calendar.
			String date_string = DateUtils.format(DateUtils.parseDate(created), "yyyyMMddHHmmssSSS");
			createDate.setTime(baseFormat.parse(date_string));
			// Today means the same year, month and day of month as the device clock.
			if (now.get(Calendar.YEAR) == createDate.get(Calendar.YEAR)
					&& now.get(Calendar.MONTH) == createDate.get(Calendar.MONTH)
					&& now.get(Calendar.DATE) == createDate.get(Calendar.DATE)) {

				date = new SimpleDateFormat(getString(R.string.notice_date_time)).format(createDate
						.getTime());
			} else {
				date = new SimpleDateFormat(getString(R.string.notice_date_datetime))
						.format(createDate.getTime());
			}

			return date;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return created;
	}

	public NoticeListFragment() {
	}

	/**
	 * Holds the row views, looked up once per inflated row.
	 */
	class NoticeViewHolder extends RecyclerView.ViewHolder {
		View root;
		TextView dateView;
		TextView contentView;
		ImageView profileImage;

		public NoticeViewHolder(View itemView) {
			super(itemView);

			root = itemView.findViewById(R.id.root);
			dateView = (TextView) itemView.findViewById(R.id.tv_date);
			contentView = (TextView) itemView.findViewById(R.id.tv_content);
			profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
		}
	}

	public class NoticeAdapter extends RecyclerView.Adapter<NoticeViewHolder> {
		@NonNull
		@Override
		public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.notice_list_item, parent, false);
			return new NoticeViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull final NoticeViewHolder holder, int position) {
			final NoticeDto notice = noticeList.get(position);

			holder.contentView.setText(TalkMessageUtil.Companion.convertTalkSpannable(requireContext(), 0,
					notice.content, null, null));

			// The formatted date is cached on the notice, so later binds skip formatDate.
			if(notice.displayDate == null) {
				notice.displayDate = formatDate(notice.regDate);
			}
			holder.dateView.setText(notice.displayDate);

			// The image view's tag holds the path it is bound to; without a path the tag is
			// cleared, so a pending load from an earlier binding of this recycled row cannot
			// overwrite the default image.
			if (TextUtils.isEmpty(notice.profilePath)) {
				holder.profileImage.setTag("");
				holder.profileImage.setImageResource(R.drawable.thumb_list_default);
			} else {
				holder.profileImage.setTag(notice.profilePath);

				Glide.with(getActivity())
						.load(FileUrlUtil.getFileUrl(notice.profilePath))
						.into(new SimpleTarget<Drawable>() {
							@Override
							public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
								// Applies the image only if the row still shows this notice's
								// path; a recycled row rebound to another notice keeps its own
								// image.
								if (holder.profileImage.getTag().equals(notice.profilePath)) {
									holder.profileImage.setImageDrawable(drawable);
								}
							}

							@Override
							public void onLoadFailed(@Nullable Drawable drawable) {
								super.onLoadFailed(drawable);
								if (holder.profileImage.getTag().equals(notice.profilePath)) {
									holder.profileImage.setImageResource(R.drawable.thumb_list_default);
								}
							}
						});
			}

			holder.root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.showNotice(notice);
				}
			});
		}

		@Override
		public int getItemCount() {
			return noticeList == null ? 0 : noticeList.size();
		}
	}

	@SuppressLint("HandlerLeak")
	private class ListResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 12452: // 공지 목록 응답
					PPNOTI002Requester req = (PPNOTI002Requester) msg.obj;
					if (req.isSuccess()) {
						noticeList.addAll(req.getResponseData().list);
						adapter.notifyDataSetChanged();

						isLastPage = req.getResponseData().isLastPage == 1;

					} else {
						dialogManager.showMessageWithOptions(getString(R.string.talk_add_file_fail),
								getString(R.string.confirm),
								new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if (getActivity() != null) {
											getActivity().finish();
										}
									}
								});
					}
					// Cleared on both branches so the next scroll can request again.
					isLoading = false;
					break;
			}
		}
	}

	private void loadNextPage() {
		isLoading = true;
		// -1 is sent when the list is empty; otherwise the last loaded noticeId is sent, with a
		// page size of 20.
		int lastNoticeId = -1;
		if(noticeList != null && noticeList.size() != 0) {
			lastNoticeId = noticeList.get(noticeList.size() - 1).noticeId;
		}
		PPNOTI002Requester req = new PPNOTI002Requester(getActivity(), listener.getRoomInfo().roomId, lastNoticeId, 20, resultHandler);
		req.makeTasRequest();
		sendRequest(req);
	}

	/**
	 * Removes only the first notice with this id and refreshes the whole list.
	 */
	public void removeNotice(int noticeId) {
		for (int i = 0; i < noticeList.size(); i++) {
			if (noticeList.get(i).noticeId == noticeId) {
				noticeList.remove(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Sets hostFlag to 0 on the first match without notifying the adapter; the rows do not display
	 * hostFlag.
	 */
	public void markNoticeDeleted(int noticeId) {
		for (int i = 0; i < noticeList.size(); i++) {
			if (noticeList.get(i).noticeId == noticeId) {
				noticeList.get(i).hostFlag = 0;
				break;
			}
		}
	}

	// 리스너 부착
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 인터페이스 의존 주입
		listener = (NoticeView) getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Keeping the instance keeps noticeList and the paging flags across configuration changes.
		setRetainInstance(true);
		resultHandler = new ListResultHandler();
		View view = inflater.inflate(R.layout.notice_list_layout, container, false);

		adapter = new NoticeAdapter();
		RecyclerView list = (RecyclerView) view.findViewById (R.id.list);
		list.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
		list.setItemAnimator(new DefaultItemAnimator());
		list.setAdapter(adapter);
		list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int fCompPos = layoutManager.findFirstCompletelyVisibleItemPosition();
				int fPos = layoutManager.findFirstVisibleItemPosition();
				int lCompPos = layoutManager.findLastCompletelyVisibleItemPosition();
				int lPos = layoutManager.findLastVisibleItemPosition();

				Logger.debug(TAG, "FCP : " + fCompPos + ", FP :" + fPos + ", LCP : " + lCompPos + ", LP : " + lPos + ", list count : " + adapter.getItemCount());

				// 스크롤이 끝에 가까워졌는지 확인
				if (lPos >= adapter.getItemCount()-11) {
					if(!isLoading) {
						if(!isLastPage) {
							loadNextPage();
						}
					}
				}
			}
		});
		view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads the first page when the view is created, unless a request is already pending.
		if (!isLoading) {
			loadNextPage();
		}
	}

	protected void onPrepare() {

	}
}
