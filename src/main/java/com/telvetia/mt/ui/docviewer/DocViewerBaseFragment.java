/*
 * Shows a paged document one page at a time and keeps fetching the remaining pages in the
 * background. Each page is requested through CMVIEWDOCRequester, and the result comes back to this
 * fragment's handler as message 4102. The first result sets the total page count, stores page 1
 * and builds the page views. Each later result stores its page, slides to it if the user was
 * waiting for it, and requests whatever page getFreePage returns, so loading continues until that
 * returns -1. Buttons, keys, thumbnail taps, slideshow ticks and handler messages 100/101 all move
 * through the shared currentIndex, pendingPage and requestedPages. Two ImageViewTouch views in a
 * ViewSwitcher alternate: the hidden one is filled, then the switcher flips to it.
 */
package com.telvetia.mt.ui.docviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telvetia.meettalk.Styleables;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.util.AnimationHelper;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.f.inbox.AttachmentDto;
import com.telvetia.mt.protocol.comm.CMVIEWDOCRequester;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

/**
 * 문서 뷰어 기본 Fragment
 */
public class DocViewerBaseFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

	/**
	 * Page numbers are 1-based throughout; gallery positions are converted by adding or
	 * subtracting 1.
	 */
	private final static int FIRST_PAGE = 1;
	private final static int INITIAL_PAGE = 1;
	private final static short FIRST_PAGE_SHORT = 1;
	
	/**
	 * The log tag is the activity's simple name, not this fragment's.
	 */
	static final String TAG = DocViewerActivity.class.getSimpleName();

	private LinearLayout titleBar;
	private TextView titleText;
	private ViewSwitcher switcher;

	/**
	 * The two views the switcher alternates between; whichever is hidden (getNextView) receives
	 * the next page before the flip.
	 */
	private ImageViewTouch first;
	private ImageViewTouch second;

	private LinearLayout thumbGalleryLayout;
	private Gallery thumbGallery;
	protected ThumbnailAdapter thumbnailAdapter;
	private LinearLayout bottomSlideshowLayout;

	protected DocViewerPages pages;
	private boolean slideshowMode;
	private boolean slideshowPlaying;

	/**
	 * Stays false until the first page result is handled, which decides whether a result is read
	 * as first-page metadata or as an extra page.
	 */
	protected boolean initialized;

	/**
	 * One-shot flag: the next transition fades, then it is cleared.
	 */
	private boolean useFadeTransition;
	private boolean thumbnailSelectionPending;
	boolean thumbnailsVisible;
	private boolean isReady;
	/**
	 * Tracks whether the title bar and slideshow bar are hidden; onCreateView starts it at true.
	 */
	private boolean controlsHidden;

	/**
	 * The 1-based page that is on screen, which can differ from currentPage, the page last
	 * requested.
	 */
	private int currentIndex;
	private ImageButton playPauseButton;
	/**
	 * A page the user asked for that was not cached yet, or -1 for none; when its data arrives the
	 * handler slides to it.
	 */
	protected int pendingPage;
	/**
	 * Pages with a request in flight; the thumbnail adapter greys these and removes each one once
	 * it draws it as loaded.
	 */
	protected ArrayList<Integer> requestedPages;
	private PeriodicTimer slideshowTimer;
	private HideTimer controlsController;

	private String documentTitle;

	private boolean fileLoaded;
	/**
	 * The page most recently passed to loadPage; navigatePage uses it to avoid sending the same
	 * request twice.
	 */
	protected int currentPage;
	private boolean isMeetingFile;

	public DocViewerBaseFragment() {
		// The handler is built here, before onCreate's first loadPage passes it to a requester.
		this.handler = new DocViewerBaseHandler(this);
		this.isReady = false;
		this.currentIndex = FIRST_PAGE;
		this.pendingPage = -1;
		this.requestedPages = new ArrayList<Integer>();
		this.documentTitle = null;
	}

	/**
	 * view에 index에 해당하는 페이지 적용
	 * 
	 * @param view
	 * @param index
	 */
	private void showPage(ImageViewTouch view, int index) {
		currentIndex = index;
		// The page bytes come from the pages cache and are handed to the view together with the
		// page number.
		view.setPage(index, pages.getPageBytes(index));
	}

	/**
	 * thumbnail 선택
	 */
	final void selectThumbnail() {
		thumbnailSelectionPending = true;
		// Converts the 1-based page to a 0-based gallery position and clamps it at 0; for example,
		// page 1 becomes position 0.
		int pos = currentIndex - 1;
		if (pos < 0)
			pos = 0;
		thumbGallery.setSelection(pos);
	}

	/**
	 * 다음 페이지 보이기
	 */
	final void showNextPage() {
		// Fades are used during a slideshow or when the one-shot flag is set; otherwise
		// direction-specific slide animations from AnimationHelper are used.
		if (slideshowMode || useFadeTransition) {
			switcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
			switcher.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
			useFadeTransition = false;
		} else {
			switcher.setInAnimation(AnimationHelper.getNextInAnimation());
			switcher.setOutAnimation(AnimationHelper.getNextOutAnimation());
		}

		// Flips to the view that navigatePage or slideToPage has just filled.
		switcher.showNext();
	}

	/**
	 * 이전 페이지 보이기
	 */
	final void showPreviousPage() {
		if (slideshowMode || useFadeTransition) {
			switcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
			switcher.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
			useFadeTransition = false;
		} else {
			switcher.setInAnimation(AnimationHelper.getPrevInAnimation());
			switcher.setOutAnimation(AnimationHelper.getPrevOutAnimation());
		}

		switcher.showPrevious();
	}

	/**
	 * thumbnailsVisible 설정
	 * 
	 * @param visible
	 */
	final void setThumbnailsVisible(boolean visible) {
		thumbnailsVisible = visible;

		if (visible) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumbGalleryLayout.getLayoutParams();

			if (slideshowMode)
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			else
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			// The gallery is anchored to the parent's bottom before it is shown.
			thumbGalleryLayout.setLayoutParams(lp);

			// The fade runs only when visibility actually changes, so repeated show or hide
			// messages do not replay it.
			if (!thumbGalleryLayout.isShown()) {
				thumbGalleryLayout.setVisibility(View.VISIBLE);
				thumbGalleryLayout.startAnimation(AnimationUtils.loadAnimation(this.context, android.R.anim.fade_in));
			}

		} else {
			if (true == thumbGalleryLayout.isShown()) {
				thumbGalleryLayout.setVisibility(View.GONE);
				thumbGalleryLayout.startAnimation(AnimationUtils.loadAnimation(this.context, android.R.anim.fade_out));
			}
		}
	}

	/**
	 * controls visibility 설정
	 * 
	 * @param visible
	 */
	private void setControlsVisible(boolean visible) {
		// Returns early when the requested state is already applied: controlsHidden equals
		// !visible exactly when nothing needs to change.
		if (controlsHidden == !visible) {
			Logger.warn(TAG, "Already title and bottom menu show or hide state");
			return;
		}

		Animation anim;

		if (visible) {
			anim = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_in);
			if (!titleBar.isShown()) {
				titleBar.setVisibility(View.VISIBLE);
				titleBar.startAnimation(anim);
			}

			// In slideshow mode the bottom bar is shown and the gallery is placed above it;
			// passing 0 for ALIGN_PARENT_BOTTOM removes the bottom anchor.
			if (slideshowMode && !bottomSlideshowLayout.isShown()) {
				bottomSlideshowLayout.setVisibility(View.VISIBLE);
				bottomSlideshowLayout.startAnimation(anim);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumbGalleryLayout.getLayoutParams();
				lp.addRule(RelativeLayout.ABOVE, R.id.bottom_slideshow_layout);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				thumbGalleryLayout.setLayoutParams(lp);
			}

			controlsHidden = false;

			// Leaves fullscreen while the controls are shown; the hide branch switches fullscreen
			// back on.
			this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			anim = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_out);

			if (titleBar.isShown()) {
				titleBar.setVisibility(View.GONE);
				titleBar.startAnimation(anim);
			}

			if (bottomSlideshowLayout.isShown()) {
				bottomSlideshowLayout.setVisibility(View.GONE);
				bottomSlideshowLayout.startAnimation(AnimationUtils.loadAnimation(this.context, android.R.anim.fade_out));
			}

			// With the bottom bar gone, the gallery is anchored to the parent's bottom again.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumbGalleryLayout.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			thumbGalleryLayout.setLayoutParams(lp);

			controlsHidden = true;

			this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	/**
	 * slideshow 시작
	 */
	private void startSlideshow() {
		// The timer exists only after initPageViews ran for a document of more than one page, so
		// single-page or still-loading documents cannot start a slideshow.
		if (slideshowTimer == null)
			return;

		slideshowMode = true;
		slideshowPlaying = true;
		slideshowTimer.start();

		playPauseButton.setImageResource(R.drawable.bottom_slidemenu_pause);
	}

	/**
	 * slideshow 멈추기
	 * 
	 * @param temporary
	 */
	final void stopSlideshow(boolean temporary) {
		// With temporary=true this only pauses: slideshowMode stays set, so fades continue and
		// play resumes. With false the mode is left entirely.
		if (slideshowTimer == null)
			return;

		slideshowPlaying = false;
		if (!temporary)
			slideshowMode = false;

		slideshowTimer.stop();

		playPauseButton.setImageResource(R.drawable.bottom_slidemenu_play);
	}

	/**
	 * 해당 페이지로 이동
	 * 
	 * @param page
	 */
	protected void slideToPage(int page) {
		int prevIndex = currentIndex;
		currentIndex = page;

		// The hidden view is cleared and then filled with the target page.
		ImageViewTouch target = (ImageViewTouch) switcher.getNextView();
		ImageViewTouch old = (ImageViewTouch) switcher.getNextView();
		old.clearImage2();
		showPage(target, page);
		// The direction comes from the previous index: going from 5 to 3 plays the previous
		// animation, and going from 3 to 5 plays the next one.
		if (prevIndex > page)
			showPreviousPage();
		else
			showNextPage();
	}

	/**
	 * Loads the neighbouring page into the hidden view and returns true only when it is already
	 * cached; the caller then runs the flip animation. Action 100 means previous and any other
	 * value means next. If the page is not cached, it requests it, records pendingPage and returns
	 * false.
	 */
	public boolean navigatePage(int action) {
		// 보여줄 imageView가 없는 경우
		ImageViewTouch target = (ImageViewTouch) switcher.getNextView();
		if (target == null)
			return false;

		// 이동할 페이지 구하기 (100: 이전, 그 외: 다음)
		int newIndex = -1;
		if (action == 100) {
			newIndex = currentIndex - 1;
			// Stops at the start: from page 1, previous gives 0, which returns false.
			if (newIndex <= 0) {
				return false;
			}
		} else {
			newIndex = currentIndex + 1;
			// Stops at the end: from the last page, next exceeds the total, which returns false.
			if (newIndex < 0 || newIndex > pages.getTotalPageCount()) {
				return false;
			}
		}

		// 해당 페이지가 불러져 있다면..
		if (pages.hasPage(newIndex)) {
			currentIndex = newIndex;
			
			ImageViewTouch old = (ImageViewTouch) switcher.getNextView();
			old.clearImage2();
			
			showPage(target, newIndex);
			return true;
		}
		// 해당 페이지가 불러져 있지 않은 경우
		else {
			// The latest request already targets this page, so it is not sent again.
			if (currentPage == newIndex) {
				return false;
			}

			// A total below 1 means the first result has not set the page count yet.
			if (pages.getTotalPageCount() < 1) {
				return false;
			}
			// 해당 페이지 불러오기
			loadPage(newIndex);
			pendingPage = newIndex;
		}

		return false;
	}

	/**
	 * 페이지 컨텐츠 요청
	 * 
	 * @param page
	 */
	protected void loadPage(int page) {

		// Marks the page as last requested and as selected, then sends a view request for the
		// attachment seq and page; the result arrives as message 4102.
		currentPage = page;
		pages.setSelectedPage(currentPage);
		requestedPages.add(Integer.valueOf(currentPage));

		AttachmentDto attachment = new AttachmentDto();
		attachment.attachmentSeq = pages.getAttachmentSeq();
		attachment.page = pages.getSelectedPage();

		CMVIEWDOCRequester request = new CMVIEWDOCRequester(context, attachment, handler);
		request.setMeetingFile(isMeetingFile);
		request.makeTasRequest();

		sendRequest(request);

		// The null check is needed because the first call comes from onCreate, before onCreateView
		// creates the adapter; the refresh greys the newly requested thumbnail.
		if (thumbnailAdapter != null) {
			thumbnailAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs once, after the first result has set the total: it draws page 1 and creates the
	 * slideshow timer only for documents with more than one page.
	 */
	protected void initPageViews() {
		first.setPageCount(pages.getTotalPageCount());
		second.setPageCount(pages.getTotalPageCount());

		// 최초 페이지 화면에 그리기
		showPage(first, FIRST_PAGE);

		if (pages.getTotalPageCount() > 1) {
			slideshowTimer = new PeriodicTimer(handler);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// On an OK result for request code 1, the viewer reopens through the FILEVIEW action at
		// the current attachment and selected page, then this activity finishes.
		if (requestCode == 0x01 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent("com.telvetia.mt.docviewer.FILEVIEW");
			intent.putExtra("attachmentSeq", pages.getAttachmentSeq());
			intent.putExtra("page", pages.getSelectedPage());
			this.startActivity(intent);
			this.getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Play toggles between pause and resume. Stop leaves the slideshow and returns before the
		// shared updateTimer call at the end. Next and prev animate only when the page was cached,
		// and restart the slideshow timer whenever it exists.
		switch (v.getId()) {
			case R.id.play:
				if (slideshowPlaying) {
					stopSlideshow(true);
				} else {
					startSlideshow();
				}
				break;

			case R.id.stop:
				stopSlideshow(false);
				controlsController.updateTimer(true, true);
				return;

			case R.id.next:
				if (navigatePage(101))
					showNextPage();

				if (slideshowTimer != null)
					slideshowTimer.start();
				break;

			case R.id.prev:
				if (navigatePage(100))
					showPreviousPage();

				if (slideshowTimer != null)
					slideshowTimer.start();
				break;
		}

		controlsController.updateTimer(false, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments there is no attachment to load, so the activity is closed.
		if (getArguments() == null) {
			activity.finish();
			return;
		}
		
		initFromArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.doc_viewer_fragment, container, false);

		// The root view must be focusable and focused so that onKey receives the back and menu
		// keys.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(this);

		titleBar = (LinearLayout) rootView.findViewById(R.id.title_bar);
		
		titleText = (TextView) rootView.findViewById(R.id.title_text);
		titleText.setText(documentTitle);

		switcher = (ViewSwitcher) rootView.findViewById(R.id.switcher);
		switcher.setAnimateFirstView(true);

		first = (ImageViewTouch) rootView.findViewById(R.id.image_view1);
		first.setHandler(handler);
		second = (ImageViewTouch) rootView.findViewById(R.id.image_view2);
		second.setHandler(handler);

		thumbGalleryLayout = (LinearLayout) rootView.findViewById(R.id.thumb_gallery_layout);

		thumbGallery = (Gallery) rootView.findViewById(R.id.thumb_gallery);
		bottomSlideshowLayout = (LinearLayout) rootView.findViewById(R.id.bottom_slideshow_layout);

		thumbnailAdapter = new ThumbnailAdapter(activity, R.layout.doc_viewer_thumb_gallery_row);
		thumbGallery.setAdapter(thumbnailAdapter);
		thumbGallery.setOnItemClickListener(new ThumbnailClickListener());

		playPauseButton = (ImageButton) rootView.findViewById(R.id.play);
		for (int id : new int[] { R.id.prev, R.id.play, R.id.stop, R.id.next })
			rootView.findViewById(id).setOnClickListener(this);

		// Controls start hidden; the HideTimer later posts thumbnail show and hide messages to the
		// handler.
		controlsHidden = true;
		controlsController = new HideTimer(handler);
		controlsController.updateTimer(true, true);

		return rootView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-up is handled. Back pauses a playing slideshow; otherwise it hides visible
		// controls, and if they are already hidden it finishes the activity. Menu passes
		// controlsHidden, so it shows hidden controls and hides shown ones.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (slideshowPlaying)
					stopSlideshow(true);
				else {
					if (!controlsHidden)
						setControlsVisible(false);
					else
						this.getActivity().finish();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				setControlsVisible(controlsHidden);
				return true;
			}
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();

		// The page cache is released only when the activity is finishing; the null that follows is
		// checked by the handler and the adapter.
		if (this.getActivity().isFinishing()) {
			pages.release();
			pages = null;
		}
	}

	protected void initFromArguments() {
		int attachmentSeq = getArguments().getInt("attachmentSeq");
		// The page argument becomes the initial currentPage and selected page, but
		// loadPage(FIRST_PAGE) below overwrites both with 1.
		currentPage = getArguments().getInt("page");
		isMeetingFile = getArguments().getBoolean("IS_MEETING_FILE", false);
		pages = new DocViewerPages();
		pages.setAttachmentSeq(attachmentSeq);
		pages.setSelectedPage(currentPage);

		fileLoaded = false;

		// This spinner is dismissed by the handler when the first result arrives.
		dialogManager.showProgress(null, ProgressDialog.STYLE_SPINNER);

		loadPage(FIRST_PAGE);
	}

	/**
	 * Thumbnail 선택 시 해당 페이지로 이동
	 */
	private class ThumbnailClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Position 0 maps to page 1. A cached page is slid to at once; otherwise it is
			// requested and a spinner shows until its data arrives.
			int targetIndex = position + 1;
			if (currentIndex == targetIndex)
				return;

			if (pages.hasPage(targetIndex)) {
				slideToPage(targetIndex);
			} else {
				// targetIndex 페이지가 다운로드 되어 있지 않다면..
				loadPage(targetIndex);
				pendingPage = targetIndex;

				dialogManager.showProgress(null, ProgressDialog.STYLE_SPINNER);
			}
		}
	}

	/**
	 * Thumbnail Gallery Adapter
	 */
	public class ThumbnailAdapter extends BaseAdapter {
		private int rowLayout;
		private int backgroundResId;
		private Context context;
		private LayoutInflater inflater;

		public ThumbnailAdapter(Context context, int rowLayout) {
			this.context = null;
			inflater = null;
			this.rowLayout = 0;
			backgroundResId = 0;
			this.context = context;
			TypedArray a = context.obtainStyledAttributes(Styleables.AppStyleables.PUMPGallery);
			// The row background is the first attribute of the styleable array, or 0 if it is not
			// set.
			backgroundResId = a.getResourceId(0, 0);
			a.recycle();
			this.rowLayout = rowLayout;
		}
		
		/**
		 * data binding
		 * 
		 * @return
		 */
		public int getCount() {
			// Reports 0 rows when the cache has been released or the total is not known yet.
			return  (null==pages || 0==pages.getTotalPageCount() ? 0 : pages.getTotalPageCount());
		}

		/**
		 * 사용안함
		 */
		public Object getItem(int arg0) {
			return null;
		}

		/**
		 * 사용안함
		 */
		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				if (null == inflater) {
					inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}

				convertView = inflater.inflate(rowLayout, null);
			}

			// After onPause releases the cache, rows are returned without page data.
			if (pages == null) {
				return convertView;
			}

			ImageView background = (ImageView) convertView.findViewById(R.id.image_body);
			(convertView.findViewById(R.id.image_idx)).setVisibility(View.GONE);

			TextView centerTv = (TextView) convertView.findViewById(R.id.image_idx_center);
			int curPage = position + 1;
			// 요청 중인 페이지, 불러온 페이지, 그 외 페이지를 색으로 구분
			if (requestedPages.contains(Integer.valueOf(curPage)) && !pages.hasPage(curPage)) {
				centerTv.setTextColor(Color.rgb(196, 196, 196));
			} else if (pages.getPageBytes(curPage) != null) {
				centerTv.setTextColor(Color.rgb(255, 255, 255));
				
				if (requestedPages.contains(Integer.valueOf(curPage))) {
					requestedPages.remove(Integer.valueOf(curPage));
				}
			} else {
				centerTv.setTextColor(Color.rgb(121, 121, 121));
			}

			centerTv.setText(curPage + "");
			centerTv.setVisibility(View.VISIBLE);
			background.setBackgroundResource(backgroundResId);

			return convertView;
		}
	}

	/**
	 * 문서 뷰어 메시지 처리 Handler
	 */
	class DocViewerBaseHandler extends MessageHandler {
		DocViewerBaseFragment thiz;

		DocViewerBaseHandler(DocViewerBaseFragment thiz) {
			this.thiz = thiz;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Dismisses the spinner first. On the first result, a total of 1 stores page 1
				// only; a larger total also chains the next free page; a total below 1 shows an
				// error and returns with initialized still false. Later results are stored under
				// the page number the response carries.
				case 4102: { // CMVIEWDOCRequester 결과
					CMVIEWDOCRequester request = (CMVIEWDOCRequester) msg.obj;
					thiz.dialogManager.dismissProgress();
					if (request.isSuccess()) {
						AttachmentDto current = request.getAttachmentInfo();
						if (thiz.pages != null && current != null) {
							if (!initialized) { // 첫 페이지 데이터
								int totalCount = current.totalPage;
								thiz.pages.setTotalPageCount(totalCount);
								if (totalCount == 1) { // 첫번째 페이지까지만 로드
									thiz.pages.storePageData(INITIAL_PAGE, current.data);
								} else if (totalCount > 1) { // 이후 페이지는 자동으로 로드
									thiz.pages.storePageData(INITIAL_PAGE, current.data);
									short freePageIdx = thiz.pages.getFreePage();
									if (freePageIdx != -1) {
										loadPage(freePageIdx);
									}
								} else {
									thiz.dialogManager.showMessageWithDismissListener(
										thiz.context.getResources().getString(R.string.document_init_error), thiz.context
											.getResources().getString(R.string.confirm), dismissListener);
									return;
								}

								initialized = true;
								initPageViews();
							} else { // 추가 페이지 데이터
								int requestedPage = current.page;
								thiz.pages.storePageData(requestedPage, current.data);
								if (thiz.pendingPage != -1 && requestedPage == thiz.pendingPage) {
									slideToPage(thiz.pendingPage);
									thiz.pendingPage = -1;
								}

								short freePageIdx = thiz.pages.getFreePage();
								if (freePageIdx != -1)
									loadPage(freePageIdx);

								thiz.thumbnailAdapter.notifyDataSetChanged();
							}
						} else {
							thiz.dialogManager.showMessageWithDismissListener(
								thiz.context.getResources().getString(R.string.document_init_error), thiz.context
									.getResources().getString(R.string.confirm), dismissListener);
							return;
						}
					} else {
						// Status 4 shows the no-permission message; any other failure shows the
						// server's error text. Both branches stop here.
						if (request.getStatus() == 4) {
							thiz.dialogManager.showMessageWithDismissListener(thiz.getString(R.string.doc_not_permission),
								thiz.context.getResources().getString(R.string.confirm), dismissListener);
						} else {
							Logger.error(TAG,
								"ProtocolHandlerConsts.PDV_DOCUMENT_RESULT_ID : " + request.getErrorMsg());
							thiz.dialogManager.showMessageWithDismissListener(request.getErrorMsg(), thiz.context.getResources()
								.getString(R.string.confirm), dismissListener);
						}
						return;
					}
					break;
				}

				// A slideshow tick advances only when the next page is cached; at the last page or
				// an uncached page, the slideshow pauses and keeps its mode.
				case PeriodicTimer.MSG_TICK: { // 슬라이드쇼 다음 페이지
					if (thiz.navigatePage(101))
						thiz.showNextPage();
					else
						thiz.stopSlideshow(true);
					break;
				}

				case HideTimer.MSG_SHOW_THUMBNAILS: {
					thiz.setThumbnailsVisible(true);
					break;
				}

				case HideTimer.MSG_HIDE_THUMBNAILS: {
					thiz.setThumbnailsVisible(false);
					break;
				}

				// Codes 101 and 100 match navigatePage's actions; on success the gallery selection
				// is also kept in step.
				case 101: { // 다음 페이지
					if (thiz.navigatePage(msg.what)) {
						thiz.showNextPage();
						thiz.selectThumbnail();
					}
					break;
				}

				case 100: { // 이전 페이지
					if (thiz.navigatePage(msg.what)) {
						thiz.showPreviousPage();
						thiz.selectThumbnail();
					}
					break;
				}

				// Code 102 toggles the thumbnail gallery based on its current visible flag.
				case 102: { // thumbnail 보이기 전환
					if (thumbnailsVisible)
						setThumbnailsVisible(false);
					else
						setThumbnailsVisible(true);
					break;
				}
			}
		}
	}
}
