/*
 * Displays one decoded page image on a drawing surface and layers stroke, memo and cursor overlays
 * on top of it. setPage decodes the page bytes, fits the page through baseMatrix, suppMatrix and
 * drawMatrix, and, when a previous page was shown, sets up a slide from the old page to the new
 * one. A RenderThread started from surfaceCreated redraws about every 20 ms: the background, the
 * page or the two sliding pages, then the draw board or the line and memo layers, then the two
 * cursors. onTouchEvent runs processTouchMode for pinch zoom on every event, then routes the event
 * by touchMode to a gesture detector, the draw board, the memo layer or the addon cursor. Page
 * changes and memo results leave as Message objects on handler3; the UI and render threads share
 * the page flags and matrices, and the layers under their sync locks.
 */
package com.telvetia.mt.doc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.telvetia.mt.sync.ui.util.DisplayUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.drawing.board.DrawBoardManager;
import com.telvetia.mt.tdv.core.view.gesture.DrawListener;
import com.telvetia.mt.tdv.core.view.gesture.TdvGestureInfo;
import com.telvetia.mt.tdv.core.view.gesture.TdvListener;
import com.telvetia.mt.tdv.core.view.gesture.TouchModeDetector;
import com.telvetia.mt.app.image.RotatableBitmap;
import com.telvetia.mt.tdv.core.view.layer.LineManager;
import com.telvetia.mt.memo.cursor.TouchCursor;
import com.telvetia.mt.line.drawing.LineDataInstance;
import com.telvetia.mt.line.drawing.LineDrawer;
import com.telvetia.mt.line.drawing.LineItemManager;
import com.telvetia.mt.line.drawing.LineItem;
import com.telvetia.mt.tdv.core.view.layer.line.render.PageRenderer;
import com.telvetia.mt.memo.cache.MemoList;
import com.telvetia.mt.memo.cache.model.MemoPage;
import com.telvetia.mt.view.zoom.ZoomableDocView;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

/**
 * Registers itself as the base class's bitmap releaser in onInit, so bitmaps the base class drops
 * are recycled through release.
 */
public class DocView extends ZoomableDocView
		implements SurfaceHolder.Callback, ZoomableDocView.BitmapReleaser {

	/**
	 * When true, EVENT_MEMO touches and overlay drawing go through the shared DrawBoardManager;
	 * the line layer and memo layer are drawn only when this is false and USE_LINE_LAYER is true.
	 */
	public static boolean USE_DRAW_BOARD = true;
	public static boolean USE_LINE_LAYER = true;
	private static final boolean USE_CACHED_BITMAP = true;
	/**
	 * Makes the render thread create its bitmap-filtering paint in its constructor.
	 */
	private static final boolean USE_FILTER_PAINT = true;
	private static final boolean SKIP_SYNC = false;

	/**
	 * Direction of the last page change, chosen in setPage by comparing the new index with
	 * lastPageIndex; it decides which side the new page slides in from.
	 */
	private static final int DIRECTION_NONE = 0;
	private static final int PAGE_DIRECTION_PREV = 1;
	private static final int PAGE_DIRECTION_NEXT = 2;

	/**
	 * Phase kept by processTouchMode: DRAG after a first finger goes down or one of two fingers
	 * lifts, ZOOM after a second finger lands more than 10 px away while the page provider is
	 * ready, IDLE after the last finger lifts.
	 */
	private static final int PHASE_IDLE = 0;
	private static final int PHASE_DRAG = 1;
	private static final int PHASE_ZOOM = 2;

	/**
	 * Lower bound in ms for the wait in waitForRenderer.
	 */
	private static final int SETTLE_DELAY_MS = 500;
	/**
	 * Factor applied to the fitted scale by a double tap at fit scale, e.g. a fitted scale of 0.5
	 * becomes 1.0.
	 */
	private static final float DEFAULT_SCALE_STEP = 2.0f;
	private static final float ZOOM_DURATION_MS = 400f;
	/**
	 * A fling changes page only with a horizontal speed of at least FLING_MIN_VELOCITY and a
	 * horizontal travel of at least SWIPE_MIN_DP, converted to pixels by DisplayUtils.dp.
	 */
	private static final int SWIPE_MIN_DP = 80;
	private static final int FLING_MIN_VELOCITY = 1500;

	/**
	 * Read by the render loop on every pass: NONE draws frames, WAIT hands over to
	 * PageReadyListener once one is set, PAUSED sleeps a frame without drawing.
	 */
	public static final int ADDON_MODE_NONE = 0;
	public static final int ADDON_MODE_WAIT = 1;
	public static final int ADDON_MODE_PAUSED = 2;

	/**
	 * Message codes this view puts on handler3 through sendPageMessage.
	 */
	public static final int MSG_PREV_PAGE = 100;
	public static final int MSG_NEXT_PAGE = 101;
	public static final int MSG_TAP_ZOOM = 102;

	/**
	 * Route chosen in onTouchEvent: DEFAULT feeds touchModeDetector (tap, double tap, fling,
	 * scroll); MEMO feeds memoDetector and the memo layer; EVENT_MEMO feeds the draw board or line
	 * layer through processMemoTouch; ADDON drives the memo cursor.
	 */
	public static final int TOUCH_MODE_DEFAULT = 10;
	public static final int TOUCH_MODE_MEMO = 20;
	public static final int TOUCH_MODE_EVENT_MEMO = 30;
	public static final int TOUCH_MODE_ADDON = 40;

	/**
	 * FIXED swaps pages without animation; VERTICAL and HORIZONTAL slide the new page in along
	 * that axis by 500 px per frame.
	 */
	public static final int PAGE_MODE_FIXED = 1;
	public static final int PAGE_MODE_VERTICAL = 2;
	public static final int PAGE_MODE_HORIZONTAL = 3;

	/**
	 * Pinch state taken at ACTION_POINTER_DOWN, so every later move scales from the start: start
	 * distance 200 at scale 1.0 and a current distance of 300 give 1.5.
	 */
	protected PointF touchDownPoint = new PointF();
	protected PointF zoomMidPoint = new PointF();
	protected float pinchStartDistance = 1f;
	protected float pinchStartScale = 1f;
	/**
	 * Mode that was active before the last setTouchMode call.
	 */
	private int prevTouchMode = TOUCH_MODE_DEFAULT;
	private int touchMode = TOUCH_MODE_DEFAULT;
	private int touchPhase = PHASE_IDLE;

	/**
	 * Static, so setMovable on one DocView allows or blocks fling page changes in every instance;
	 * initView sets it back to true.
	 */
	private static boolean movable = true;
	private static final String TAG = DocView.class.getSimpleName();
	public PageRenderer pageRenderer;
	/**
	 * Encoded page bytes given to setPage and decoded by setBitmapPage; clearResources drops them.
	 */
	private byte[] imageData;
	/**
	 * Addon touch points are moved up by this distance (60 dp) before mapping, so the cursor is
	 * placed above the finger.
	 */
	private float touchYOffset;
	/**
	 * Both pairs hold the decoded page size; the image pair is what getBitmapWidth and
	 * getBitmapHeight return, the bitmap pair is pushed to the line layer and draw board in
	 * prepareDrawingImage.
	 */
	private int imageWidth;
	private int imageHeight;
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * When set, drawn stretched from backgroundSrcRect to backgroundDstRect instead of filling
	 * with backgroundColor.
	 */
	private Bitmap backgroundBitmap;
	private Context context;
	/**
	 * Created in a runnable posted from surfaceCreated and stopped and joined in surfaceDestroyed.
	 */
	private RenderThread renderThread;
	private LineManager lineManager;
	/**
	 * Last surface size from surfaceChanged, zero until its first call; fit-width scales, zoom
	 * offsets and pan limits all read it.
	 */
	private int surfaceWidth, surfaceHeight;
	private Rect backgroundSrcRect;
	/**
	 * Whole-surface rectangle rebuilt on every surfaceChanged.
	 */
	private Rect backgroundDstRect;
	private int backgroundColor = Color.BLACK;
	private SurfaceHolder surfaceHolder;


	/**
	 * When false, frames paint only the background; waitForRenderer clears it and setPage sets it
	 * again.
	 */
	private boolean drawingEnabled = true;

	/**
	 * Gets zoom and move reports built by buildGestureInfo: code 2 while a pinch or scroll is in
	 * progress and code 1 when it ends.
	 */
	public TdvListener tdvListener;
	/**
	 * Called from the render thread once a page slide finishes.
	 */
	public DrawListener drawListener;
	public DrawBoardManager drawBoard = DrawBoardManager.getInstance();
	/**
	 * Receives page-change notices and every accepted addon touch in page coordinates.
	 */
	private DocViewListener touchListener;
	private boolean memoLayerEnabled = true;
	private boolean eventMemoLayerEnabled = true;
	/**
	 * While true and no finger is down, the page is drawn with the filtering paint.
	 */
	private boolean scrollable = true;

	/**
	 * True between ACTION_DOWN and ACTION_UP or CANCEL; zoomToForce does nothing while it is set.
	 */
	private boolean touchActive = false;
	/**
	 * Set by a first fling at a page edge so a second fling at that edge changes page; a fling at
	 * the opposite edge clears the other flag.
	 */
	private boolean nextArmed = false;
	private boolean prevArmed = false;
	/**
	 * pageMoving is set when a new page replaces a shown one, pageOffsetPending when a preview
	 * bitmap exists so the slide can be animated; drawPage clears both when the slide ends, and
	 * while either is set touches are swallowed and overlays are not drawn.
	 */
	private boolean pageMoving = false;
	private boolean pageOffsetPending = false;
	private boolean forceBlocked = false;
	/**
	 * pageBaseMatrix holds the old page's drawMatrix and is shifted each frame; pageOffsetMatrix
	 * holds the new page's matrix, starting beside the old page.
	 */
	private final Matrix pageBaseMatrix = new Matrix();
	private final Matrix pageOffsetMatrix = new Matrix();
	/**
	 * Starts at -1, so a first setPage with any index of 0 or more counts as a move to the next
	 * page.
	 */
	private int lastPageIndex = -1;
	private int pageMode = PAGE_MODE_FIXED;
	private int pageDirection = DIRECTION_NONE;
	/**
	 * Per-frame slide step in pixels, set to ±500 on the sliding axis.
	 */
	private int pageOffsetX = 0, pageOffsetY = 0;
	/**
	 * Gap on each side when the new page is centred; a slide stops once the new page reaches this
	 * offset.
	 */
	private float pageMarginX = 0.0f, pageMarginY = 0.0f;
	public boolean renderEnabled = true;
	/**
	 * Selects setBitmapPageWithZoom in setPage instead of setBitmapPage.
	 */
	public boolean useSimpleMode = false;
	/**
	 * Cleared at the start of setPage and set at its end; the non-sliding draw path skips the page
	 * while it is false.
	 */
	private boolean pageLoaded = false;
	/**
	 * Driven by addon-mode touches in processAddonTouch.
	 */
	private TouchCursor memoCursor = new TouchCursor();

	/**
	 * Positioned only through updateAddonTouchDown.
	 */
	private TouchCursor addonCursor = new TouchCursor();
	/**
	 * Sleep left over from the last rendered frame, written by the render loop; waitForRenderer
	 * waits ten times this, at least SETTLE_DELAY_MS.
	 */
	private int frameDelay = 400;
	/**
	 * Reference point for the 15 px move filter in checkMoveThreshold.
	 */
	private PointF lastTouchPoint = new PointF();

	/**
	 * Read by setBitmapPageWithZoom when no explicit zoom level is given: true fits the page,
	 * false uses scale 1.0.
	 */
	private boolean fitOnLoad = true;
	/**
	 * Set by attachDrawBoard; double-tap zoom, scrolling and pinch zoom in default mode act only
	 * when it reports ready.
	 */
	private PageStateProvider pageStateProvider = null;
	/**
	 * Gesture handling for TOUCH_MODE_DEFAULT; the three flags record which gesture ran so
	 * onGestureFinished can send the closing report and clear them.
	 */
	private final TouchModeDetector touchModeDetector = new TouchModeDetector(getContext(), new TouchModeDetector.Listener() {
		private boolean mIsFling = false;
		private boolean mIsDoubleTap = false;
		private boolean mIsScroll = false;

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Logger.debug(TAG, "mGestureDetectorForTouchMode, event, onSingleTapConfirmed, call");
			// Outside default mode a single tap is left unhandled.
			if (touchMode == TOUCH_MODE_DEFAULT) {
				sendPageMessage(MSG_TAP_ZOOM);
				return true;
			}

			return false;
		}

		@Override
		public void onGestureFinished(MotionEvent e) {
			// After a double-tap zoom, the final scale and centre go out as a code 1 zoom report.
			if (mIsDoubleTap) {
				mIsDoubleTap = false;
				Logger.debug(TAG, "mGestureDetectorForTouchMode, event, onFinished, call, mIsDoubleTap");

				if (tdvListener != null) {
					TdvGestureInfo tdvGestureInfo = buildGestureInfo();
					Logger.debug("tdv_zoom", "processTouchMode, zoom, send, tdvGestureInfo=" + tdvGestureInfo);
					tdvListener.onZoomEvent(1, tdvGestureInfo);
				}
			}

			if (mIsScroll) {
				mIsScroll = false;
				Logger.debug(TAG, "mGestureDetectorForTouchMode, event, onFinished, call, mIsScroll");

				if (tdvListener != null) {
					// Scroll ends are reported only while zoomed in; the return also leaves
					// mIsFling as it was.
					if (!isZoomedIn()) {
						return;
					}
					TdvGestureInfo tdvGestureInfo = buildGestureInfo();
					Logger.debug("tdv_zoom", "processTouchMode, move, send, tdvGestureInfo=" + tdvGestureInfo);
					tdvListener.onMoveEvent(1, tdvGestureInfo);
				}
			}

			if(mIsFling) {
				mIsFling = false;
				Logger.debug(TAG, "mGestureDetectorForTouchMode, event, onFinished, call, mIsFling");
			}
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Logger.debug(TAG, "mGestureDetectorForTouchMode, event, onDoubleTap, call");
			// A double tap zooms only when a page provider is attached and ready.
			if (pageStateProvider != null && pageStateProvider.isReady()) {
				mIsDoubleTap = onDoubleTapZoom();
				return mIsDoubleTap;
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Logger.debug(TAG, "mGestureDetectorForTouchMode, event, onFling, call");
			// GestureDetector can hand a null first event, which would make the distance check
			// fail.
			if(e1 == null || e2 == null) {
				return false;
			}
			mIsFling = onFlingPage(e1, e2, velocityX, velocityY);
			return mIsFling;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float v, float v2) {
			if (e1 == null || e2 == null) {
				return false;
			}
			if (pageStateProvider != null && pageStateProvider.isReady()) {
				// Progress is reported with code 2 on each scroll step that actually panned.
				mIsScroll = onScrollPage(e1, e2, v, v2);
				if (mIsScroll && tdvListener != null) {
					TdvGestureInfo tdvGestureInfo = buildGestureInfo();
					Logger.debug("tdv_zoom", "processTouchMode, move, send, tdvGestureInfo=" + tdvGestureInfo);
					tdvListener.onMoveEvent(2, tdvGestureInfo);
				}
				return mIsScroll;
			}
			return false;
		}
	});
	/**
	 * Handles long presses in TOUCH_MODE_MEMO; it reads multiTouch, which processTouchMode sets
	 * before this detector sees the event.
	 */
	private final GestureDetector memoDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

		@Override
		public void onLongPress(MotionEvent e) {
			if (multiTouch) {
				Logger.debug("memo", "mGestureDetectorForMemoMode, Longpress, multi touch, movable to false");
			} else {
				Logger.debug("memo", "mGestureDetectorForMemoMode, Longpress, movable to true");

				// A one-finger long press lets the memo layer move the touched memo.
				lineManager.getMemoLayer().setMovable(true);
			}
		}
	});

	/**
	 * Has no callbacks; EVENT_MEMO mode still feeds it single-finger events.
	 */
	private final GestureDetector emptyDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
	});
	/**
	 * Double tap zooms and fling changes page here without the provider checks that
	 * touchModeDetector applies.
	 */
	private final GestureDetector docDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Logger.debug(TAG, "mGestureDetectorForDocViewNoEdit, onDoubleTap, call, MotionEvent=" + e.toString());
			return onDoubleTapZoom();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Logger.debug(TAG, "mGestureDetectorForTouchMode, onFling, call");
			return onFlingPage(e1, e2, velocityX, velocityY);
		}
	});
	/**
	 * Set on a second finger and cleared only by the next ACTION_DOWN, so after a pinch the
	 * remaining finger's events still count as multi-touch.
	 */
	private boolean multiTouch = false;
	/**
	 * When set, the next same-orientation surface change refits the page instead of re-centring
	 * it.
	 */
	private boolean skipNextResize = false;
	/**
	 * Public and read by the render thread on every loop pass.
	 */
	public int addonMode = ADDON_MODE_NONE;
	public PageReadyListener pageReadyListener;
	/**
	 * Receiver for page messages and memo results; while it is null they are dropped.
	 */
	private Handler handler3;
	/**
	 * Handed to the memo layer by processEventMemoTouch and acts only while TOUCH_MODE_MEMO is
	 * current.
	 */
	private Handler memoHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			Logger.debug(TAG, "hd, handleMessage, msg.what=" + msg.what);
			Logger.debug(TAG, "hd, handleMessage, msg.obj =" + msg.obj);

			if (touchMode != TOUCH_MODE_MEMO) {
				return;
			}

			try {
				switch (msg.what) {


					// Codes 1001 to 1003 are forwarded to handler3 unchanged.
					case 1001:

						Logger.debug("EventMemo", "DocView, hd, handleMessage, memo action result 001");

						if (handler3 != null) {

							handler3.sendEmptyMessage(msg.what);

						} // end if

						break;

					case 1002:

						Logger.debug("EventMemo", "DocView, hd, handleMessage, memo action result 002");
						if (handler3 != null) {

							handler3.sendEmptyMessage(msg.what);

						} // end if

						break;

					case 1003:

						Logger.debug("EventMemo", "DocView, hd, handleMessage, memo action result 003");

						if (handler3 != null) {

							handler3.sendEmptyMessage(msg.what);

						} // end if

						break;

					// Select and add messages are handed to the memo layer together with handler3.
					case 1101:
						Logger.debug("EventMemo", "DocView, hd, handleMessage, memo select");
						lineManager.getMemoLayer().processMemoMessage(context, handler3, msg);
						break;

					case 1102:
						Logger.debug("EventMemo", "DocView, hd, handleMessage, memo add");
						lineManager.getMemoLayer().processMemoMessage(context, handler3, msg);
						break;

					// A move result is answered with code 1203 on handler3.
					case 1103:
						Logger.debug("EventMemo", "DocView, hd, handleMessage, memo move");
						if (handler3 != null) {
							handler3.sendEmptyMessage(1203);
						}
						break;

					default:
						break;
				}

			} catch (Exception e) {
				Logger.error("EventMemo", "DocView, hd, handleMessage, exception=" + e.toString());
			}
		}
	};

	/**
	 * initView runs before the holder callback is registered, and because it clears surfaceHolder,
	 * the holder is stored again here for the render thread to use.
	 */
	public DocView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Logger.debug(TAG, "DocView, call");
		initView(context);

		// Register that this DrawView wants to receive touch events

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		surfaceHolder = holder;


		setFocusable(true);
	}

	/**
	 * Computes the translation that puts page point (centerX, centerY) at the centre of a width ×
	 * height surface: width/2 − centerX × zoom, e.g. 1080/2 − 300 × 2 = −60. When the zoom is not
	 * above fit, the current drawMatrix translation is kept.
	 */
	private float[] calcCenterOffsets(float effectiveZoom, float centerX, float centerY,
									  int width, int height) {
		float[] result = {0, 0};
		if (isZoomAbove(effectiveZoom)) {
			float bitmapX2 = centerX * effectiveZoom;
			float bitmapY2 = centerY * effectiveZoom;
			result[0] = bitmapX2 - (bitmapX2 - (width / 2)) - bitmapX2;
			result[1] = bitmapY2 - (bitmapY2 - (height / 2)) - bitmapY2;
		} else {
			result[0] = getMatrixValue(drawMatrix, Matrix.MTRANS_X);
			result[1] = getMatrixValue(drawMatrix, Matrix.MTRANS_Y);
		}
		return result;
	}

	/**
	 * Called only from the constructor, where useSimpleMode still holds its default false.
	 */
	private void initView(final Context context) {
		touchDownPoint = new PointF();
		zoomMidPoint = new PointF();
		pinchStartDistance = 1f;
		pinchStartScale = 1f;
		touchMode = TOUCH_MODE_DEFAULT;
		prevTouchMode = TOUCH_MODE_DEFAULT;
		touchPhase = PHASE_IDLE;
		movable = true;
		handler3 = null;
		imageData = null;
		memoLayerEnabled = true;
		eventMemoLayerEnabled = true;
		scrollable = true;
		touchActive = false;
		drawingEnabled = true;
		this.context = context;
		bitmapWidth = 0;
		bitmapHeight = 0;
		surfaceWidth = 0;
		surfaceHeight = 0;
		release(backgroundBitmap);

		backgroundColor = Color.BLACK;

		nextArmed = false;
		prevArmed = false;

		// Gets and initialises the LineManager, which the line-background call below needs.
		createResources();

		if (useSimpleMode) {
			lineManager.getLineLayer().setLineBackground(null);
		} else {
			lineManager.getLineLayer().setLineBackground(BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_delete_txt_selector));
		}

		surfaceHolder = null;
		renderThread = null;
		touchListener = null;
		tdvListener = null;
		this.drawListener = null;

		pageMoving = false;
		pageOffsetPending = false;

		if (pageBaseMatrix != null) {
			pageBaseMatrix.reset();
		}
		if (pageOffsetMatrix != null) {
			pageOffsetMatrix.reset();
		}
		lastPageIndex = -1;
		pageMode = PAGE_MODE_FIXED;
		pageDirection = DIRECTION_NONE;
		pageOffsetX = 0;
		pageOffsetY = 0;
		pageMarginX = 0.0f;
		pageMarginY = 0.0f;

		touchYOffset = DisplayUtils.dp(this.context, 60);

		// A transparent surface format.
		getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	/**
	 * Tests the point against getImageRect(); with no rect the point counts as outside the page.
	 */
	private boolean isPointInPage(final float x, final float y) {
		RectF pageRect = getImageRect();
		if (pageRect == null) {
			return false;
		}
		return pageRect.contains(x, y);
	}

	public int getPageMode() {
		return pageMode;
	}

	public void setPageMode(int pageMode) {
		this.pageMode = pageMode;
	}

	/**
	 * Uses only the horizontal speed and travel, also in vertical page mode; e.g. speed 2000 but
	 * 100 px travel on a 2x density screen fails the 160 px minimum.
	 */
	private boolean isFlingDistanceEnough(MotionEvent e1, MotionEvent e2,
										  float velocityX, float velocityY) {
		if (Math.abs(velocityX) < FLING_MIN_VELOCITY) {
			return false;
		}
		float dx = Math.abs(e1.getX() - e2.getX());
		float minDist = DisplayUtils.dp(getContext(), SWIPE_MIN_DP);
		if (dx < minDist) {
			return false;
		}
		return true;
	}

	/**
	 * Distance between pointers 0 and 1, so the event must carry at least two pointers.
	 */
	private static float pinchDistance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	// Filters out addon touch events that moved less than 15px since the last accepted one.
	private boolean checkMoveThreshold(final MotionEvent event) {
		boolean moveDetected = true;

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int pointerCount = event.getPointerCount();
		float pointX = event.getX();
		float pointY = event.getY();


		// A rejected move keeps the old reference point, so a slow drag still passes once its
		// total travel reaches 15 px: from (100,100) a move to (110,108) is about 12.8 px and
		// dropped. Pointer down and up park the point at -1000 so the next single-finger move
		// passes; multi-finger moves and other actions are dropped.
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				if (pointerCount != 1) {
					moveDetected = false;
				} else {
					if (pointDistance((int) lastTouchPoint.x, (int) lastTouchPoint.y,
							(int) pointX, (int) pointY) < 15.0) {
						moveDetected = false;
					} else {
						lastTouchPoint.set(pointX, pointY);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_CANCEL:
				lastTouchPoint.set(pointX, pointY);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				lastTouchPoint.set(-1000.0f, -1000.0f);
				break;

			default:
				moveDetected = false;
		}

		return moveDetected;
	}

	/**
	 * Compares the current scale against the fitted scale or minZoom through isZoomAbove.
	 */
	private boolean isZoomedIn() {
		return isZoomAbove(getCurrentScale());
	}

	/**
	 * With minZoom exactly 1 the reference is the fitted baseMatrix scale, otherwise minZoom; e.g.
	 * minZoom 1, fit 0.5 and zoom 0.6 count as zoomed in.
	 */
	private boolean isZoomAbove(float effectiveZoom) {
		if (minZoom == 1.0f) {
			return (getScale(baseMatrix) < effectiveZoom);
		}
		return effectiveZoom > minZoom;
	}

	/**
	 * Midpoint of pointers 0 and 1 written into target.
	 */
	private static void setMidPoint(PointF target, MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		target.set(x, y);
	}

	/**
	 * Gives the line layer and draw board the decoded page size so strokes map onto it; it must
	 * run after bitmapWidth and bitmapHeight are set.
	 */
	private void prepareDrawingImage() {

		Logger.debug(TAG, "DocView, surfaceCreated, prepareDrawingImage, call");

		lineManager.getLineLayer().setBitmapSize(bitmapWidth, bitmapHeight);

		Logger.debug(TAG, "DocView, mBitmapWidth:" + bitmapWidth + ", mBitmapHeight:" + bitmapHeight);

		drawBoard.setBitmapSize(bitmapWidth, bitmapHeight);
	}


	/**
	 * Zooms about the view centre: below or above fit it returns to the fitted scale; at fit it
	 * goes to minZoom if fit equals maxZoom, else doubles. With fit 0.5, one double tap gives 1.0
	 * and the next returns to 0.5. It reports every double tap as handled.
	 */
	private boolean onDoubleTapZoom() {
		if (getScale(baseMatrix) > getCurrentScale()) {
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			zoomToAt(getScale(baseMatrix), cx, cy, ZOOM_DURATION_MS);
		} else if (getScale(baseMatrix) == getCurrentScale()) {
			if (getCurrentScale() == maxZoom) {
				float cx = getWidth() / 2f;
				float cy = getHeight() / 2f;
				zoomToAt(minZoom, cx, cy, ZOOM_DURATION_MS);
			} else {
				float cx = getWidth() / 2f;
				float cy = getHeight() / 2f;
				zoomToAt(getScale(baseMatrix) * DEFAULT_SCALE_STEP, cx, cy, ZOOM_DURATION_MS);
			}
		} else {
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			zoomToAt(getScale(baseMatrix), cx, cy, ZOOM_DURATION_MS);
		}
		return true;
	}

	/**
	 * getDisplayPosition positions 1 and 2 lead to the previous page, 3 and 4 to the next, and 5
	 * changes page directly with the direction taken from the sign of velocityX; positive speed, a
	 * finger moving right, goes back.
	 */
	private boolean onFlingPage(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
		boolean result = false;
		Logger.debug(TAG, "onFling, call, syncStatus : " + isMovable());
		if (!isMovable()) {
			Logger.debug(TAG, "onFling, call, can't fling");
			return false;
		}

		// The first fling at a page edge only arms the page change, the second one performs it.
		int moveResult = getDisplayPosition(false);
		Logger.debug(TAG, "onFling, move page, position=" + moveResult);
		// For positions 1 to 4 the first fling returns false after arming, and only a second fling
		// that also passes isFlingDistanceEnough sends the page message and disarms.
		switch (moveResult) {
			case 2:
				nextArmed = false;
				if (!prevArmed) {
					prevArmed = true;
					break;
				}
				if (isFlingDistanceEnough(e1, e2, velocityX, velocityY)) {
					Logger.debug(TAG, "onFling, move page, zoom mode, move, top, prve page");
					sendPageMessage(MSG_PREV_PAGE);
					prevArmed = false;
					result = true;
				}
				break;
			case 4:
				prevArmed = false;
				if (!nextArmed) {
					nextArmed = true;
					break;
				}
				if (isFlingDistanceEnough(e1, e2, velocityX, velocityY)) {
					Logger.debug(TAG, "onFling, move page, zoom mode, move, bottom, next page");
					sendPageMessage(MSG_NEXT_PAGE);
					nextArmed = false;
					result = true;
				}
				break;
			case 1:
				nextArmed = false;
				if (!prevArmed) {
					prevArmed = true;
					break;
				}
				if (isFlingDistanceEnough(e1, e2, velocityX, velocityY)) {
					Logger.debug(TAG, "onFling, move page, zoom mode, move, left, prve page");
					sendPageMessage(MSG_PREV_PAGE);
					prevArmed = false;
					result = true;
				}
				break;
			case 3:
				prevArmed = false;
				if (!nextArmed) {
					nextArmed = true;
					break;
				}
				if (isFlingDistanceEnough(e1, e2, velocityX, velocityY)) {
					Logger.debug(TAG, "onFling, move page, zoom mode, move, right, next page");
					sendPageMessage(MSG_NEXT_PAGE);
					nextArmed = false;
					result = true;
				}
				break;
			// Position 5 skips arming, so one fast, long enough fling changes page.
			case 5:
				if (isFlingDistanceEnough(e1, e2, velocityX, velocityY)) {
					if (velocityX > 0) {
						Logger.debug(TAG, "onFling, move page, zoom mode, direct, prev page");
						sendPageMessage(MSG_PREV_PAGE);
					} else {
						Logger.debug(TAG, "onFling, move page, zoom mode, direct, next page");
						sendPageMessage(MSG_NEXT_PAGE);
					}
					result = true;
				}
				break;
			default:
				break;
		}

		return result;
	}

	/**
	 * Runs on every event before the touchMode routing, including memo and addon modes, and
	 * returns whether a second finger has been down since the last ACTION_DOWN.
	 */
	private boolean processTouchMode(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				multiTouch = false;
				touchDownPoint.set(event.getX(), event.getY());
				touchPhase = PHASE_DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				multiTouch = true;
				pinchStartDistance = pinchDistance(event);
				// Pinches that start with the fingers 10 px or less apart are ignored, since a
				// tiny start distance would blow up the scale ratio.
				if (pinchStartDistance > 10f) {
					setMidPoint(zoomMidPoint, event);
					if (pageStateProvider != null && pageStateProvider.isReady()) {
						touchPhase = PHASE_ZOOM;
					}
					pinchStartScale = getCurrentScale();
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Dragging restarts from pointer 0's position and the pinch result is reported
				// with code 1.
				touchDownPoint.set(event.getX(), event.getY());
				touchPhase = PHASE_DRAG;
				if (tdvListener != null) {
					TdvGestureInfo tdvGestureInfo = buildGestureInfo();
					Logger.debug("tdv_zoom", "processTouchMode, zoom, send, tdvGestureInfo=" + tdvGestureInfo);
					tdvListener.onZoomEvent(1, tdvGestureInfo);
				}
				break;
			case MotionEvent.ACTION_UP:
				touchPhase = PHASE_IDLE;
				break;
			case MotionEvent.ACTION_MOVE:
				// The new scale is the start scale times the distance ratio, held within
				// minZoom..maxZoom, then applied about the view centre with a code 2 report.
				if (touchPhase == PHASE_ZOOM && event.getPointerCount() > 1) {
					float currentDistance = pinchDistance(event);
					if (currentDistance > 10f) {
						float ratio = currentDistance / pinchStartDistance;
						float newZoom = pinchStartScale * ratio;
						if (newZoom < minZoom) {
							newZoom = minZoom;
						} else if (newZoom > maxZoom) {
							newZoom = maxZoom;
						}
						zoomToCenter(newZoom);
						if (tdvListener != null) {
							TdvGestureInfo tdvGestureInfo = buildGestureInfo();
							Logger.debug("tdv_zoom", "processTouchMode, zoom, send, tdvGestureInfo=" + tdvGestureInfo);
							tdvListener.onZoomEvent(2, tdvGestureInfo);
						}
					}
				}
				break;
			default:
				break;

		}

		return multiTouch;
	}

	/**
	 * Maps to page coordinates and holds the drawing side's sync lock, which drawFrame also takes,
	 * so strokes are not changed in the middle of a frame.
	 */
	private void processMemoTouch(MotionEvent event, boolean multiTouch) {
		float[] coords = toPageCoords(event.getX(), event.getY());
		if (USE_DRAW_BOARD) {
			synchronized (drawBoard.getSyncLock()) {
				drawBoard.onTouchEvent(event, multiTouch, coords[0], coords[1]);
			}
		} else {

			synchronized (lineManager.getLineLayer().getLineDrawer().getSyncLock()) {
				lineManager.getLineLayer().handleTouch(event, multiTouch, this, coords);
			}
		}
	}

	private void processEventMemoTouch(MotionEvent event, boolean multiTouch) {
		float[] coords = toPageCoords(event.getX(), event.getY());
		// memoHandler is passed so the memo layer's results come back through its handleMessage.
		lineManager.getMemoLayer().handleTouch(event, multiTouch, this, coords, memoHandler);
	}

	/**
	 * Only moves that pass the 15 px filter update the cursor; the cursor switches to move mode
	 * inside the page and to idle outside it.
	 */
	private void processAddonTouch(MotionEvent event, boolean multiTouch) {
		boolean moveDetected = checkMoveThreshold(event);
		if (!moveDetected) {
			return;
		}

		// The point is raised by touchYOffset in screen pixels before mapping to page coordinates.
		float[] coords = toPageCoords(event.getX(), event.getY() - touchYOffset);
		memoCursor.onTouchEvent(event);
		if (isPointInPage(coords[0], coords[1])) {
			memoCursor.setModeMove();
		} else {
			memoCursor.setIdle();
		}

		memoCursor.updateVisible();
		memoCursor.setPosition(coords[0], coords[1]);
		if (touchListener != null) {
			touchListener.onTouch(coords[0], coords[1], memoCursor.getMode(), memoCursor.getState(), memoCursor.isVisible());
		}
	}


	/**
	 * Pans only in drag phase and while zoomed in; GestureDetector gives the distance as last
	 * minus current, so it is negated to follow the finger.
	 */
	private boolean onScrollPage(MotionEvent down, MotionEvent curr, float distanceX, float distanceY) {
		if (touchPhase != PHASE_DRAG) {
			return false;
		}

		Logger.debug(TAG, "processTouchMode, ACTION_MOVE, DRAG");

		if (isZoomedIn()) {
			float panX = -distanceX;
			float panY = -distanceY;

			// Returns false when no page bitmap is shown.
			if(displayed == null || displayed.getBitmap() == null) {
				return false;
			}

			Matrix displayMatrix = getDisplayMatrix();

			RectF tmpSrc = new RectF(0, 0, displayed.getBitmap().getWidth(), displayed.getBitmap().getHeight());
			displayMatrix.mapRect(tmpSrc);

			float imgWidth = tmpSrc.width();
			float imgHeight = tmpSrc.height();
			// Stop panning past the page edges when zoomed in.
			if (getMatrixValue(baseMatrix, Matrix.MSCALE_X) < getMatrixValue(drawMatrix, Matrix.MSCALE_X)) {
				if (getMatrixValue(drawMatrix, Matrix.MTRANS_X) == 0) {
					if (panX > 0) {
						panX = 0;
					}
				}

				float tmpFloat = -1 * (imgWidth - surfaceWidth);

				if (getMatrixValue(drawMatrix, Matrix.MTRANS_X) == tmpFloat) {
					if (panX < 0) {
						panX = 0;
					}
				}

				if (imgWidth < surfaceWidth) {
					panX = 0;
				}
			}

			if (getMatrixValue(baseMatrix, Matrix.MSCALE_Y) < getMatrixValue(drawMatrix, Matrix.MSCALE_Y)) {
				if (getMatrixValue(drawMatrix, Matrix.MTRANS_Y) == 0) {
					if (panY > 0) {
						panY = 0;
					}
				}

				float tempFloat = -1 * (imgHeight - surfaceHeight);

				if (getMatrixValue(drawMatrix, Matrix.MTRANS_Y) == tempFloat) {
					if (panY < 0) {
						panY = 0;
					}
				}

				if (imgHeight < surfaceHeight) {
					panY = 0;
				}
			}
			// scrollBy re-centres after the move.
			scrollBy(panX, panY);
			return true;
		}
		return false;
	}

	/**
	 * Runs on detach: drops the page bytes, releases the LineManager layers and recycles the
	 * background bitmap.
	 */
	private void clearResources() {

		Logger.debug(TAG, "DocView, resClear, call");

		imageData = null;

		lineManager.release();
		release(backgroundBitmap);
		backgroundBitmap = null;
	}

	/**
	 * LineManager is a shared singleton; init runs on every call.
	 */
	private void createResources() {
		Logger.debug(TAG, "resCreate, call");

		if (lineManager == null) {
			lineManager = LineManager.getInstance();
		}

		lineManager.init(context);
	}

	/**
	 * Clears the base class's displayed and preview bitmaps.
	 */
	private void clearBitmaps() {
		setDisplayedBitmap(null);
		setPreviewBitmap(null);
	}


	/**
	 * On success the input bitmap is recycled and must not be used by the caller; for 0 degrees,
	 * null or an OutOfMemoryError the input comes back unchanged.
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap,
									   final int degrees) {
		if (degrees == 0 || null == bitmap) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		try {
			Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (bitmap != converted) {
				bitmap.recycle();
				bitmap = converted;
			}

		} catch (OutOfMemoryError error) {
			Logger.error(TAG, "rotateBitmap, rotate bitmap fail, because OutOfMemoryErr, so return origianl bitmap, e=" + error.toString());
		}
		return bitmap;
	}

	/**
	 * Without handler3 the message is dropped.
	 */
	private void sendPageMessage(int msgPage) {
		if (handler3 != null) {
			Message msg = handler3.obtainMessage(msgPage, null);
			handler3.sendMessage(msg);
		}
	}

	private void updateDocAddons(ArrayList<MemoPage> entries) {
		if (lineManager.getMemoLayer() == null) {
			return;
		}
		lineManager.getMemoLayer().setPages(entries);
	}

	/**
	 * Shared state needs setPage to have set imageData first. An already shown page's drawMatrix
	 * is saved into pageBaseMatrix and marks a slide; the new page is then decoded, fitted through
	 * computeBaseMatrix and given an initial zoom. On decode failure the view is left without a
	 * page and no slide runs.
	 */
	private void setBitmapPage() {
		if (imageData == null || imageData.length == 0) {
			Logger.error(TAG, "setBitmapPage, mImageData is null");
			return;
		}

		cancelAnimation();

		if (displayed.getBitmap() != null) {
			pageBaseMatrix.reset();
			pageBaseMatrix.set(drawMatrix);
			pageMoving = true;
		}

		// The old bitmap is cleared before decoding the new one.
		setDisplayedBitmap(null);

		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPurgeable = true;

		bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			setImageWidth(width);
			setImageHeight(height);

			Logger.debug("image_info", "[" + TAG +"]" + " image byte to image bitmap, width = " + width + ", height = " + height);
			bitmapWidth = width;
			bitmapHeight = height;

			computeBaseMatrix(new RotatableBitmap(bitmap), baseMatrix);

			setDisplayedBitmap(bitmap);


			float initScale;

			Matrix initMatrix = new Matrix();
			initMatrix.reset();

			// During a slide the current zoom is kept; otherwise a portrait page is fitted to
			// surface width, e.g. 1000 px wide on 1080 gives 1.08, and a landscape page returns to
			// the fitted base.
			if (pageMoving) {
				zoomToForce(getCurrentScale(), 0.0f, 0.0f);
				initMatrix.set(drawMatrix);
			} else {
				float pageWidth = displayed.getBitmap().getWidth();
				float pageHeight = displayed.getBitmap().getHeight();
				if (pageWidth < pageHeight) {
					initScale = surfaceWidth / pageWidth;
					zoomToForce(initScale, 0.0f, 0.0f);
				} else {
					suppMatrix.reset();
					initMatrix.set(baseMatrix);
				}
			}

			// Only a preview bitmap of the previous page allows a slide; without one
			// pageOffsetPending stays false and drawPage ends the move on its next frame.
			if (preview.getBitmap() != null) {
				pageOffsetMatrix.reset();
				pageOffsetMatrix.set(initMatrix);

				width = getWidth();
				height = getHeight();

				float drawWidth = displayed.getBitmap().getWidth() * getMatrixValue(pageOffsetMatrix, Matrix.MSCALE_X);
				float drawHeight = displayed.getBitmap().getHeight() * getMatrixValue(pageOffsetMatrix, Matrix.MSCALE_Y);

				// Centring margins of the new page, e.g. view 1080 wide and page drawn 1000 wide
				// give 40.
				pageMarginX = (width - drawWidth) / 2.0f;
				pageMarginY = (height - drawHeight) / 2.0f;

				float startX = getMatrixValue(pageOffsetMatrix, Matrix.MTRANS_X);
				float startY = getMatrixValue(pageOffsetMatrix, Matrix.MTRANS_Y);

				RectF preSrc = new RectF(0, 0, preview.getBitmap().getWidth(), preview.getBitmap().getHeight());
				Logger.debug(TAG, "setPage, original bitmap rect = width=" + preSrc.width() + ", height=" + preSrc.height());

				// preSrc becomes where the previous page sits on screen, and the new page is
				// placed 20 px beyond it.
				pageBaseMatrix.mapRect(preSrc);
				Logger.debug(TAG, "setPage, after    bitmap rect = width=" + preSrc.width() + ", height=" + preSrc.height());

				// Place the new page next to the previous one so that it can slide in.
				if (PAGE_MODE_FIXED == pageMode) {
					pageOffsetX = 0;
					pageOffsetY = 0;
				} else if (PAGE_MODE_VERTICAL == pageMode) {
					switch (pageDirection) {
						// The sliding-axis translation is zeroed first, then the page is placed
						// above the old one; if it would still show on screen it is pushed fully
						// above the view.
						case PAGE_DIRECTION_PREV: {
							pageOffsetX = 0;
							pageOffsetY = 500;
							pageOffsetMatrix.postTranslate(0, -startY);

							float targetY = preSrc.top - (20 + drawHeight + pageMarginY);
							if (targetY + drawHeight > 0) {
								targetY = -1 * height + pageMarginY - 20;
							}
							pageOffsetMatrix.postTranslate(0, targetY);
						}
						break;
						// The page is placed below the old one; if that is still inside the view
						// it is moved to just below the view's bottom.
						case PAGE_DIRECTION_NEXT: {
							pageOffsetX = 0;
							pageOffsetY = -500;
							pageOffsetMatrix.postTranslate(0, -startY);

							float targetY = preSrc.bottom + 20 + pageMarginY;
							if (targetY < height) {
								targetY = height + 20;
							}
							pageOffsetMatrix.postTranslate(0, targetY);
						}
						break;
						case DIRECTION_NONE: {
							pageOffsetX = 0;
							pageOffsetY = 0;
						}
						break;
					}
				} else if (PAGE_MODE_HORIZONTAL == pageMode) {
					switch (pageDirection) {
						case PAGE_DIRECTION_PREV: {
							pageOffsetX = 500;
							pageOffsetY = 0;
							pageOffsetMatrix.postTranslate(-startX, 0);

							float targetX = preSrc.left - (20 + drawWidth + pageMarginX);
							if (targetX + drawWidth > 0) {
								targetX = -1 * width + pageMarginX - 20;
							}
							pageOffsetMatrix.postTranslate(targetX, 0);
						}
						break;
						case PAGE_DIRECTION_NEXT: {
							pageOffsetX = -500;
							pageOffsetY = 0;
							pageOffsetMatrix.postTranslate(-startX, 0);

							float targetX = preSrc.right + 20 + pageMarginX;
							if (targetX < width) {
								targetX = width + 20;
							}
							pageOffsetMatrix.postTranslate(targetX, 0);
						}
						break;
						case DIRECTION_NONE: {
							pageOffsetX = 0;
							pageOffsetY = 0;
						}
						break;
					}
				}

				pageOffsetPending = true;
			}
			Logger.debug(TAG, "DocView111, mBitmapWidth:" + bitmapWidth + ", mBitmapHeight:" + bitmapHeight);

			// Sizes the drawing layers for the new page.
			prepareDrawingImage();
		} else {
			Logger.error(TAG, "image byte to image bitmap fail.. so skip..");
			pageMoving = false;
			return;
		}

	}

	/**
	 * Same flow as setBitmapPage, but the zoom is chosen by level: any value other than -1 or 0
	 * zooms there about (scaleX, scaleY); otherwise fitOnLoad picks between fitting and scale 1.0,
	 * and a running slide keeps the current scale. setPage passes -1 for all three.
	 */
	private void setBitmapPageWithZoom(float level, float scaleX, float scaleY) {
		if (imageData == null || imageData.length == 0) {
			Logger.error(TAG, "setBitmapPage, mImageData is null");
			return;
		}

		cancelAnimation();

		if (displayed.getBitmap() != null) {
			pageBaseMatrix.reset();
			pageBaseMatrix.set(drawMatrix);
			pageMoving = true;
		}

		setDisplayedBitmap(null);

		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPurgeable = true;

		bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			setImageWidth(width);
			setImageHeight(height);

			Logger.debug("image_info", "[" + TAG + "]" + " image byte to image bitmap, width = " + width + ", height = " + height);
			bitmapWidth = width;
			bitmapHeight = height;

			computeBaseMatrix(new RotatableBitmap(bitmap), baseMatrix);

			setDisplayedBitmap(bitmap);


			Matrix initMatrix = new Matrix();
			initMatrix.reset();
			if (level != -1 && level != 0) {
				// Load방식
				zoomToForce(level, scaleX, scaleY);
				initMatrix.set(drawMatrix);
			} else {
				// 전역 설정값
				if (fitOnLoad) {
					float initScale;
					if (pageMoving) {
						zoomToForce(getCurrentScale(), 0.0f, 0.0f);
						initMatrix.set(drawMatrix);
					} else {
						float pageWidth = displayed.getBitmap().getWidth();
						float pageHeight = displayed.getBitmap().getHeight();
						if (pageWidth < pageHeight) {
							initScale = surfaceWidth / pageWidth;
							zoomToForce(initScale, 0.0f, 0.0f);
							initMatrix.set(drawMatrix);
						} else {
							suppMatrix.reset();
							initMatrix.set(baseMatrix);
						}
					}
				} else {
					if (pageMoving) {
						zoomToForce(getCurrentScale(), 0.0f, 0.0f);
						initMatrix.set(drawMatrix);
					} else {
						zoomToForce(1.0f, 0.0f, 0.0f);
						initMatrix.set(drawMatrix);
					}
				}
			}

			// Slide placement below mirrors setBitmapPage.
			if (preview.getBitmap() != null) {
				pageOffsetMatrix.reset();
				pageOffsetMatrix.set(initMatrix);

				width = getWidth();
				height = getHeight();

				float drawWidth = displayed.getBitmap().getWidth() * getMatrixValue(pageOffsetMatrix, Matrix.MSCALE_X);
				float drawHeight = displayed.getBitmap().getHeight() * getMatrixValue(pageOffsetMatrix, Matrix.MSCALE_Y);

				pageMarginX = (width - drawWidth) / 2.0f;
				pageMarginY = (height - drawHeight) / 2.0f;

				float startX = getMatrixValue(pageOffsetMatrix, Matrix.MTRANS_X);
				float startY = getMatrixValue(pageOffsetMatrix, Matrix.MTRANS_Y);

				RectF preSrc = new RectF(0, 0, preview.getBitmap().getWidth(), preview.getBitmap().getHeight());
				Logger.debug(TAG, "setPage, original bitmap rect = width=" + preSrc.width() + ", height=" + preSrc.height());

				pageBaseMatrix.mapRect(preSrc);
				Logger.debug(TAG, "setPage, after    bitmap rect = width=" + preSrc.width() + ", height=" + preSrc.height());

				if (PAGE_MODE_FIXED == pageMode) {
					pageOffsetX = 0;
					pageOffsetY = 0;
				} else if (PAGE_MODE_VERTICAL == pageMode) {
					switch (pageDirection) {
						case PAGE_DIRECTION_PREV: {
							pageOffsetX = 0;
							pageOffsetY = 500;
							pageOffsetMatrix.postTranslate(0, -startY);

							float targetY = preSrc.top - (20 + drawHeight + pageMarginY);
							if (targetY + drawHeight > 0) {
								targetY = -1 * height + pageMarginY - 20;
							}
							pageOffsetMatrix.postTranslate(0, targetY);
						}
						break;
						case PAGE_DIRECTION_NEXT: {
							pageOffsetX = 0;
							pageOffsetY = -500;
							pageOffsetMatrix.postTranslate(0, -startY);

							float targetY = preSrc.bottom + 20 + pageMarginY;
							if (targetY < height) {
								targetY = height + 20;
							}
							pageOffsetMatrix.postTranslate(0, targetY);
						}
						break;
						case DIRECTION_NONE: {
							pageOffsetX = 0;
							pageOffsetY = 0;
						}
						break;
					}
				} else if (PAGE_MODE_HORIZONTAL == pageMode) {
					switch (pageDirection) {
						case PAGE_DIRECTION_PREV: {
							pageOffsetX = 500;
							pageOffsetY = 0;
							pageOffsetMatrix.postTranslate(-startX, 0);

							float targetX = preSrc.left - (20 + drawWidth + pageMarginX);
							if (targetX + drawWidth > 0) {
								targetX = -1 * width + pageMarginX - 20;
							}
							pageOffsetMatrix.postTranslate(targetX, 0);
						}
						break;
						case PAGE_DIRECTION_NEXT: {
							pageOffsetX = -500;
							pageOffsetY = 0;
							pageOffsetMatrix.postTranslate(-startX, 0);

							float targetX = preSrc.right + 20 + pageMarginX;
							if (targetX < width) {
								targetX = width + 20;
							}
							pageOffsetMatrix.postTranslate(targetX, 0);
						}
						break;
						case DIRECTION_NONE: {
							pageOffsetX = 0;
							pageOffsetY = 0;
						}
						break;
					}
				}

				pageOffsetPending = true;
			}
			Logger.debug(TAG, "DocView333, mBitmapWidth:" + bitmapWidth + ", mBitmapHeight:" + bitmapHeight);

			prepareDrawingImage();
		} else {
			Logger.error(TAG, "image byte to image bitmap fail.. so skip..");
			pageMoving = false;
			return;
		}
	}

	/**
	 * Euclidean distance between two integer points.
	 */
	private double pointDistance(int _beforeX, int _beforeY, int _afterX, int _afterY) {
		double distance = Math.sqrt(Math.pow(Math.abs(_afterX - _beforeX), 2) + Math.pow(Math.abs(_afterY - _beforeY), 2));
		return distance;
	}

	private void setDrawable(final boolean value) {
		drawingEnabled = value;
	}

	public int getAddonMode() {
		return addonMode;
	}

	public void setAddonMode(int mode) {
		addonMode = mode;
	}

	/**
	 * Must run before double-tap, scroll and pinch zoom act in default mode, since they need the
	 * provider to be ready.
	 */
	public void attachDrawBoard(PageStateProvider provider) {
		lineManager = LineManager.getInstance();
		pageStateProvider = provider;
		drawBoard.attachView(this, provider);
		drawBoard.setOverlayEnabled(false);
		drawBoard.setSyncVisible(true);
	}

	/**
	 * renderThread is assigned in a runnable posted from surfaceCreated, so this needs that
	 * runnable to have run.
	 */
	public void setDrawUseBitmapFilter(boolean enable) {
		renderThread.setBitmapAntiAlias(enable);
	}

	public boolean isMovable() {
		return DocView.movable;
	}

	public void setFitOnLoad(boolean value) {
		fitOnLoad = value;
	}

	public void setForceBlocked(boolean value) {
		forceBlocked = value;
	}

	/**
	 * True during the whole page change, including the slide frames.
	 */
	public boolean isPageMoving() {
		return (true == pageMoving || true == pageOffsetPending);
	}

	/**
	 * Clears the loop flag, then joins, retrying after interrupts, so it returns only once the
	 * thread has stopped using the surface.
	 */
	public void stopRenderThread() {

		if (renderThread != null) {
			renderThread.setRunning(false);

			boolean retry = true;

			//main thread join
			while (retry) {
				try {
					renderThread.join();
					retry = false;
				} catch (InterruptedException e) {
					Logger.exception(TAG, e);
				}
			}
		}
	}

	/**
	 * Zooms the page to the given scale, ignored while a touch is in progress.
	 *
	 * @param scale  zoom scale
	 * @param centerX zoomable docview 인 경우에는 pageRect 의 centerX
	 * @param centerY zoomable docview 인 경우에는 pageRect 의 centerY
	 */
	public void zoomToForce(float scale, float centerX, float centerY) {
		if (touchActive) {
			return;
		}
		Logger.debug("tdv_zoom", "zoomToForce, scale=" + scale + ", centerX=" + centerX + ", centerY=" + centerY);

		// Scale 0 means the fitted scale, the value buildGestureInfo sends for an unzoomed page.
		if (scale == 0) {
			float w = getWidth() / 2.0f, h = getHeight() / 2.0f;
			zoomTo(getScale(baseMatrix), w, h);
			return;
		}

		float effectiveZoom;
		if (scale < minZoom) {
			effectiveZoom = minZoom;
		} else if (scale > maxZoom) {
			effectiveZoom = maxZoom;
		} else {
			effectiveZoom = scale;
		}

		// suppMatrix scales by target over fitted scale and subtracts the base translation times
		// that factor, so with baseMatrix applied first a page point p lands at p × effectiveZoom
		// + offset; e.g. fit 0.5 and target 1.0 give factor 2.
		final float divisionFactor = effectiveZoom / getScale(baseMatrix);
		final float[] offsets = calcCenterOffsets(
				effectiveZoom,
				centerX,
				centerY,
				surfaceWidth,
				surfaceHeight
		);
		final float centerXOnBm = offsets[0];
		final float centerYOnBm = offsets[1];
		final float subM_x = getMatrixValue(baseMatrix, Matrix.MTRANS_X);
		final float subM_y = getMatrixValue(baseMatrix, Matrix.MTRANS_Y);

		suppMatrix.reset();
		suppMatrix.setScale(divisionFactor, divisionFactor);
		suppMatrix.postTranslate(centerXOnBm - subM_x * divisionFactor,
				centerYOnBm - subM_y * divisionFactor);

		centerBitmap(true, true);
		getDisplayMatrix();

	}

	public boolean isForceBlocked() {
		return forceBlocked;
	}

	public void updateAddons(ArrayList<LineItem> entries, ArrayList<MemoPage> pages) {
		Logger.debug("Addon", "DocView, UpdateAddon, call");

		updateDocAddons(pages);
		drawLineAddons(entries);
	}

	/**
	 * tdv_zoom
	 * <p>
	 * docView 를 기준으로 tdv_zoom 정보를 만들어서 return 한다.
	 * <ul>
	 * <li>currentScale
	 * <li>centerXOnPage
	 * <li>centerYOnPage
	 * </ul>
	 */
	public TdvGestureInfo buildGestureInfo() {
		float[] coords = toPageCoords(surfaceWidth / 2, surfaceHeight / 2);
		TdvGestureInfo gesture = new TdvGestureInfo();
		gesture.currentScale = getScale(drawMatrix);
		gesture.centerXOnPage = coords[0];
		gesture.centerYOnPage = coords[1];
		if (gesture.currentScale == getScale(baseMatrix)) {
			gesture.currentScale = 0f;
		}
		return gesture;
	}

	/**
	 * Like updateAddons, but lines are drawn with the current LineDataInstance setting instead of
	 * null.
	 */
	public void updateAddonsWithSetting(ArrayList<LineItem> entries,
										ArrayList<MemoPage> pages) {
		Logger.debug("Addon", "DocView, UpdateAddon1, call");

		lineManager.getMemoLayer().setPages(pages);
		lineManager.getLineLayer().drawLines(entries, this, LineDataInstance.getInstance().getCurrentSetting());
	}

	/**
	 * Applies the pan through the base class, then re-centres on both axes.
	 */
	protected void scrollBy(float distanceX, float distanceY) {
		super.applyTranslation(distanceX, distanceY);
		centerBitmap(true, true);
	}

	/**
	 * Blocks the calling thread: with frameDelay 15 it sleeps max(150, 500) = 500 ms, then clears
	 * the page bitmaps; drawing stays off until setPage.
	 */
	public void waitForRenderer() {

		setDrawable(false);

		try {
			int delay = frameDelay * 10;
			Thread.sleep((delay < SETTLE_DELAY_MS) ? SETTLE_DELAY_MS : delay);
		} catch (InterruptedException e) {
			Logger.exception(TAG, e);
		}
		clearBitmaps();
	}

	/**
	 * Recycles the bitmap; null is ignored.
	 */
	@Override
	public void release(Bitmap bitMap) {

		if (null != bitMap) {
			bitMap.recycle();
		}
	}

	/**
	 * Clears the layers held by the shared LineManager.
	 */
	public void resetResources() {

		Logger.debug(TAG, "DocView, resReset, call");

		lineManager.reset();
	}

	public void reloadResources() {
		resetResources();
		Logger.debug(TAG, "DocView222, mBitmapWidth:" + bitmapWidth + ", mBitmapHeight:" + bitmapHeight);
		prepareDrawingImage();
	}

	/**
	 * getPageRect needs a displayed bitmap.
	 */
	public void resetClearBitmap() {
		Logger.debug(TAG, "DocView, resResetClearBitmap, call");

		lineManager.reset();


		getPdfRenderer().setBitmap(getPageRect());
	}

	public void clearLayer() {
		lineManager.getLineLayer().clearLayer(this, null);
	}

	public void clearLayerData() {

		lineManager.getLineLayer().flushLayer();
	}

	public void drawLineAddons(ArrayList<LineItem> entries) {
		Logger.debug("Addon", "DocView, drawLine, call");
		lineManager.getLineLayer().drawLines(entries, this, null);
	}

	public void drawLineItem(LineItem line_item, boolean isLocal) {

		lineManager.getLineLayer().drawLine(this, line_item, isLocal);
	}

	/**
	 * Recycles the previous background, decodes the resource and sets the source rect to the whole
	 * bitmap; if decoding fails the source rect stays null and frames fall back to
	 * backgroundColor.
	 */
	public void setBackgroundBitmap(int backgroundBitmap, int width, int height) {

		release(this.backgroundBitmap);
		this.backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundBitmap);
		backgroundSrcRect = null;
		if (this.backgroundBitmap != null) {
			backgroundSrcRect = new Rect(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
		}
	}

	public void updateAddonTouchDown(float x, float y) {
		addonCursor.reset();
		if (isPointInPage(x, y)) {
			addonCursor.setModeMove();
		}else {
			addonCursor.setIdle();
		}
		addonCursor.updateVisible();
		addonCursor.setPosition(x, y);
	}

	/**
	 * The colour is also given to the shared draw board.
	 */
	public void setPageBackgroundColor(int color) {
		this.backgroundColor = color;
		DrawBoardManager.getInstance().setBackgroundColor(color);
	}

	public void attachResources() {
		lineManager.attachView(this);
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Returns the decoded page size, not a scaled one.
	 */
	public int getBitmapHeight() {
		return imageHeight;
	}

	public void setMemoCursorImage(Bitmap image) {
		memoCursor.setImage(image);
	}

	public int getBitmapWidth() {
		return imageWidth;
	}

	public void setAddonCursorImage(Bitmap image) {
		addonCursor.setImage(image);
	}

	public int getResourceState() {
		return lineManager.getState();
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	/**
	 * Unscaled bounds of the displayed bitmap; needs a page to be shown.
	 */
	public RectF getPageRect() {

		return new RectF(0, 0, displayed.getBitmap().getWidth(), displayed.getBitmap().getHeight());
	}

	public void setTouchListener(DocViewListener listener) {

		touchListener = listener;
	}

	public DocViewListener getTouchListener() {
		return touchListener;
	}

	public void removeLineAddon(LineItem lineItem) {

		lineManager.getLineLayer().removeLine(this, lineItem);
	}

	/**
	 * Drops the page bitmaps, layer data and background before the base class clear.
	 */
	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		Logger.debug(TAG, "DocView, surface, onDetachedFromWindow, call");

		clearBitmaps();
		clearResources();
		clear();
	}

	/**
	 * During a slide or force block events are consumed and ignored. touchActive compares the
	 * unmasked action, so pointer events do not change it. Returning true keeps the rest of each
	 * gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {

		if (isPageMoving()) {
			Logger.debug(TAG, "onTouchEvent, page moving, return");
			return true;
		}

		if (isForceBlocked()) {
			Logger.debug(TAG, "onTouchEvent, force block, return");
			return true;
		}

		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchActive = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchActive = false;
				break;
			default:
		}

		// Pinch zoom runs first; in the routes below single-finger events go to the detector and
		// the layer gets both kinds.
		boolean isMultiTouch = processTouchMode(e);
		switch (touchMode) {
			case TOUCH_MODE_DEFAULT:
				if (!isMultiTouch) {
					touchModeDetector.onTouchEvent(e);
				}
				break;
			case TOUCH_MODE_MEMO:
				Logger.debug("EventMemo", "onTouchEvent, event=" + e.toString());
				if (!isMultiTouch) {
					memoDetector.onTouchEvent(e);
				}
				processEventMemoTouch(e, isMultiTouch);
				break;
			case TOUCH_MODE_EVENT_MEMO:
				if (!isMultiTouch) {
					emptyDetector.onTouchEvent(e);
				}
				processMemoTouch(e, isMultiTouch);
				break;
			case TOUCH_MODE_ADDON:
				processAddonTouch(e, isMultiTouch);
				break;
			default:
				break;
		}
		return true;
	}

	public boolean isTouchActive() {
		return touchActive;
	}

	public void setHandler3(Handler handler) {
		handler3 = handler;
	}

	/**
	 * Makes the base class recycle bitmaps through release.
	 */
	@Override
	protected void onInit() {
		super.onInit();
		setBitmapReleaser(this);
	}

	public boolean isDrawingEnabled() {
		return drawingEnabled;
	}

	public void setMemoLayerEnabled(boolean value) {
		memoLayerEnabled = value;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setEventMemoLayerEnabled(boolean value) {
		eventMemoLayerEnabled = value;
	}

	public LineDrawer getPdfRenderer() {
		return lineManager.getLineLayer().getLineDrawer();
	}

	/**
	 * context is set in initView, so calls before that do nothing; the background is sized to the
	 * longer display side.
	 */
	@Override
	public void setBackgroundResource(int resId) {
		if (context == null) {
			return;
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = Math.max(display.getWidth(), display.getHeight());

		setBackgroundBitmap(resId, screenWidth, screenWidth);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.debug(TAG, "DocView, surface, surfaceChanged, call");

		Logger.debug(TAG, "DocView, surfaceChanged, format=" + format);
		Logger.debug(TAG, "DocView, surfaceChanged, width=" + width);
		Logger.debug(TAG, "DocView, surfaceChanged, height=" + height);

		drawBoard.setViewSize(width, height);

		backgroundDstRect = null;
		backgroundDstRect = new Rect(0, 0, width, height);
		boolean changed = true;
		// The first call records the size, so it is not treated as a rotation.
		if (surfaceWidth == 0 && surfaceHeight == 0) {
			surfaceWidth = width;
			surfaceHeight = height;
		}

		boolean wasPortrait = (surfaceWidth < surfaceHeight);
		boolean isPortrait = (width < height);

		// 현재 render 가 완료된 image 가 있을 때에, 화면크기가 변경되면, resize 적용할경우
		if (displayed == null || displayed.getBitmap() == null || displayed.getBitmap().isRecycled()) {
			Logger.debug(TAG, "DocView, surfaceChanged, mBitmapDisplayed.getBitmap() is null");
			changed = false;
			skipNextResize = false;
		} else if (wasPortrait != isPortrait) {
			suppMatrix.reset();
			computeBaseMatrix(displayed, baseMatrix);
			drawMatrix.set(baseMatrix);
			float size = displayed.getBitmap().getWidth();
			float size1 = displayed.getBitmap().getHeight();
			if (size < size1) {
				float initScale = width / size;
				zoomToForce(initScale, 0.0f, 0.0f);
			}
		} else if (skipNextResize) {
			skipNextResize = false;
			suppMatrix.reset();
			computeBaseMatrix(displayed, baseMatrix);
			drawMatrix.set(baseMatrix);
		} else {
			centerBitmap(true, true);
		}

		// The surface size is stored after the branches, which compare the old size against the
		// new one.
		surfaceWidth = width;
		surfaceHeight = height;
		if (changed && tdvListener != null) {
			TdvGestureInfo tdvGestureInfo = buildGestureInfo();
			Logger.debug("tdv_zoom", "surfaceChanged, send, tdvGestureInfo=" + tdvGestureInfo);
			tdvListener.onZoomEvent(1, tdvGestureInfo);
		}
	}

	/**
	 * Creating the thread is posted to the current thread's looper; the thread draws on the stored
	 * surfaceHolder, not on the holder argument.
	 */
	@Override
	public void surfaceCreated(final SurfaceHolder holder) {

		Logger.debug(TAG, "DocView, surface, surfaceCreated, call");

		new android.os.Handler().post(new Runnable() {

			@Override
			public void run() {

				Logger.debug(TAG, "DocView, surface, surfaceCreated, thread, run");

				renderThread = null;
				renderThread = new RenderThread(surfaceHolder, context);

				renderThread.setRunning(true);
				renderThread.start();
			}
		});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.debug(TAG, "DocView, surface, surfaceDestroyed, call");
		stopRenderThread();
	}

	public LineItemManager getDrawRenderer() {
		return lineManager.getLineLayer().getLineItemManager();
	}

	/**
	 * Writes the static flag shared by all instances.
	 */
	public void setMovable(boolean isMovable) {
		Logger.debug(TAG, "isFling : " + isMovable);
		movable = isMovable;
	}

	/**
	 * Inverts the display transform: with scale 2 and translation −100, screen x 500 maps to page
	 * x 300.
	 */
	public float[] toPageCoords(float screenX, float screenY) {
		Matrix checkMatrix = getDisplayMatrix();

		float[] pos = new float[2];

		float scaleX = getMatrixValue(checkMatrix, Matrix.MSCALE_X);
		float scaleY = getMatrixValue(checkMatrix, Matrix.MSCALE_Y);

		pos[0] = (screenX - getTranslateX()) / scaleX;
		pos[1] = (screenY - getTranslateY()) / scaleY;

		return pos;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public MemoList getDocRenderer() {

		return lineManager.getMemoLayer().getMemoList();
	}

	/**
	 * The mode is not checked; an unknown value leaves only the pinch handling in
	 * processTouchMode.
	 */
	public boolean setTouchMode(int mode) {

		prevTouchMode = touchMode;
		touchMode = mode;
		return true;
	}

	public int getTouchMode() {
		return touchMode;
	}

	public void setPageReadyListener(PageReadyListener listener) {
		pageReadyListener = listener;
	}

	public int getPrevTouchMode() {
		return prevTouchMode;
	}

	public void setTdvListener(TdvListener tdvListener) {
		this.tdvListener = tdvListener;
	}

	public TdvListener getTdvListener() {
		return tdvListener;
	}

	public void setDrawListener(DrawListener drawListener) {
		this.drawListener = drawListener;
	}

	public DrawListener getDrawListener(){
		return drawListener;
	}
	/**
	 * Resets the layers and notifies the touch listener before decoding, picks the slide direction
	 * from the index change, then decodes and re-centres. It returns false only for null fileData;
	 * an empty array or a failed decode still returns true.
	 */
	public boolean setPage(int pageIdx, byte[] fileData) {
		drawBoard.setCurrentPage(pageIdx);
		pageLoaded = false;
		setForceBlocked(false);
		resetResources();

		if (touchListener != null) {
			touchListener.onPageChanged();
		}

		if (lastPageIndex > pageIdx) {
			pageDirection = PAGE_DIRECTION_PREV;
		} else if (lastPageIndex < pageIdx) {
			pageDirection = PAGE_DIRECTION_NEXT;
		} else {
			pageDirection = DIRECTION_NONE;
		}
		lastPageIndex = pageIdx;

		imageData = fileData;

		if (useSimpleMode) {
			setBitmapPageWithZoom(-1f, -1f, -1f);
		} else {
			setBitmapPage();
		}

		if (imageData == null) {
			Logger.error(TAG, "setPage, mImageData is null... ");
			return false;
		}
		centerBitmap(true, true);

		if (!drawingEnabled) {
			drawingEnabled = true;
		}
		pageLoaded = true;
		return true;
	}


	/**
	 * Called once from the render thread when addonMode is WAIT, after the mode is switched to
	 * PAUSED.
	 */
	public interface PageReadyListener {
		void onReady();
	}

	/**
	 * Draw loop for the surface, reading the outer view's page, matrices and flags on each frame.
	 */
	class RenderThread extends Thread {

		private static final int STROKE_WIDTH = 3;
		private static final int FPS_BAR_OFFSET = 50;
		private static final int FPS_SAMPLES = 10;
		private static final int FPS_INTERVAL_MS = 1000;
		/**
		 * Target frame length, about 50 frames per second at most.
		 */
		private static final int FRAME_MS = 20;
		TdvGestureInfo gestureInfo;
		private long lastFpsTime = 0;
		Paint paintStroke;
		int screenWidth, screenHeight;
		SurfaceHolder sh;
		private long frameStartTime = 0;
		private long accumulatedSkips = 0;
		private long skipCounter = 0;
		private int frameCount = 0;
		private long fpsIndex = 0;
		private double[] fpsSamples;
		private double fps = 0;
		private volatile boolean running = true;
		private Paint paintFilter;

		public RenderThread(SurfaceHolder holder, Context context) {

			paintStroke = new Paint();
			paintStroke.setColor(Color.GREEN);
			paintStroke.setStrokeCap(Paint.Cap.SQUARE);
			paintStroke.setStrokeWidth((float) STROKE_WIDTH);

			Logger.debug(TAG, "DocView, GameThread, call");

			sh = holder;

			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight() - FPS_BAR_OFFSET;

			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

			if (USE_FILTER_PAINT) {
				paintFilter = new Paint();
				paintFilter.setFilterBitmap(true);
			}

		}

		/**
		 * Overlays are skipped during a slide; isPageMoving is checked after drawPage, so they
		 * return in the frame where the slide ends. The draw board path shares its sync lock with
		 * processMemoTouch.
		 */
		private void drawFrame(Canvas canvas) {
			if (canvas == null) {
				return;
			}

			if (drawingEnabled) {
				drawBackground(canvas);
				if (renderEnabled) {
					drawPage(canvas);

					if (!isPageMoving()) {
						if (USE_DRAW_BOARD) {
							synchronized (drawBoard.getSyncLock()) {
								if (memoLayerEnabled) {
									drawBoard.onDraw(canvas);
								}

								drawAddonLayer(canvas);
							}
						} else if (USE_LINE_LAYER) {
							synchronized (lineManager.getLineLayer().getLineDrawer().getSyncLock()) {

								if (memoLayerEnabled) {
									drawLineLayer(canvas);
								}

								if (eventMemoLayerEnabled) {
									drawMemoLayer(canvas);
								}

								drawAddonLayer(canvas);
							}
						}
					}
				}
			} else {
				drawBackground(canvas);
			}
		}

		/**
		 * Background bitmap, if any, stretched over the surface, otherwise a plain colour fill.
		 */
		private void drawBackground(Canvas canvas) {

			if (canvas == null) {
				return;
			}

			if (DocView.this.backgroundBitmap != null) {
				canvas.drawBitmap(DocView.this.backgroundBitmap, DocView.this.backgroundSrcRect, DocView.this.backgroundDstRect, null);
			} else {
				canvas.drawColor(DocView.this.backgroundColor);
			}
		}

		// While a page change is in progress, slides the previous and the new page by the page offsets per frame.
		private void drawPage(Canvas canvas) {

			if (pageMoving) {

				if (DocView.this.preview != null && !DocView.this.preview.isEmpty()) {
					// The old page moves by the same step as the new one each frame.
					if (true == pageOffsetPending) {
						DocView.this.pageBaseMatrix.postTranslate(DocView.this.pageOffsetX, DocView.this.pageOffsetY);
					}
					canvas.drawBitmap(DocView.this.preview.getBitmap(), DocView.this.pageBaseMatrix, null);
				}

				if (true == pageOffsetPending) {

					if (DocView.this.displayed == null || DocView.this.displayed.isEmpty()) {
						return;
					}

					float startX = DocView.this.getMatrixValue(DocView.this.pageOffsetMatrix, Matrix.MTRANS_X);
					float startY = DocView.this.getMatrixValue(DocView.this.pageOffsetMatrix, Matrix.MTRANS_Y);

					// In vertical next mode a page at 1940 with step −500 and margin 260 moves to
					// 1440, 940 and 440, and on the fourth frame 440 − 500 passes the margin, so
					// it snaps to 260 and the slide ends.
					if (PAGE_MODE_FIXED == pageMode) {
						pageMoving = false;
						pageOffsetPending = false;
					} else if (PAGE_MODE_VERTICAL == pageMode) {
						switch (pageDirection) {
							case PAGE_DIRECTION_PREV: {
								if (pageMarginY > startY + pageOffsetY) {
									DocView.this.pageOffsetMatrix.postTranslate(DocView.this.pageOffsetX, DocView.this.pageOffsetY);
								} else {
									float targetY = getMatrixValue(DocView.this.pageOffsetMatrix, Matrix.MTRANS_Y);
									DocView.this.pageOffsetMatrix.postTranslate(0, -targetY);
									DocView.this.pageOffsetMatrix.postTranslate(0, pageMarginY);
									pageMoving = false;
									pageOffsetPending = false;
								}
							}
							break;
							case PAGE_DIRECTION_NEXT: {
								if (pageMarginY < startY + pageOffsetY) {
									DocView.this.pageOffsetMatrix.postTranslate(DocView.this.pageOffsetX, DocView.this.pageOffsetY);
								} else {
									float targetY = getMatrixValue(DocView.this.pageOffsetMatrix, Matrix.MTRANS_Y);
									DocView.this.pageOffsetMatrix.postTranslate(0, -targetY);
									DocView.this.pageOffsetMatrix.postTranslate(0, pageMarginY);
									pageMoving = false;
									pageOffsetPending = false;
								}
							}
							break;
							case DIRECTION_NONE: {
								pageMoving = false;
								pageOffsetPending = false;
							}
							break;
						}
					} else if (PAGE_MODE_HORIZONTAL == pageMode) {
						switch (pageDirection) {
							case PAGE_DIRECTION_PREV: {
								if (pageMarginX > startX + pageOffsetX) {
									DocView.this.pageOffsetMatrix.postTranslate(DocView.this.pageOffsetX, DocView.this.pageOffsetY);
								} else {
									float targetX = getMatrixValue(DocView.this.pageOffsetMatrix, Matrix.MTRANS_X);
									DocView.this.pageOffsetMatrix.postTranslate(-targetX, 0);
									DocView.this.pageOffsetMatrix.postTranslate(pageMarginX, 0);
									pageMoving = false;
									pageOffsetPending = false;
								}
							}
							break;
							case PAGE_DIRECTION_NEXT: {
								if (pageMarginX < startX + pageOffsetX) {
									DocView.this.pageOffsetMatrix.postTranslate(DocView.this.pageOffsetX, DocView.this.pageOffsetY);
								} else {
									float targetX = getMatrixValue(DocView.this.pageOffsetMatrix, Matrix.MTRANS_X);
									DocView.this.pageOffsetMatrix.postTranslate(-targetX, 0);
									DocView.this.pageOffsetMatrix.postTranslate(pageMarginX, 0);
									pageMoving = false;
									pageOffsetPending = false;
								}
							}
							break;
							case DIRECTION_NONE: {
								pageMoving = false;
								pageOffsetPending = false;
							}
							break;
						}
					}

					if (DocView.this.displayed.getBitmap() != null) {
						canvas.drawBitmap(DocView.this.displayed.getBitmap(), DocView.this.pageOffsetMatrix, null);
					}

					// Once the slide has ended the canvas takes drawMatrix so the overlays drawn
					// next line up with the page.
					if (false == pageMoving && false == pageOffsetPending) {
						canvas.setMatrix(DocView.this.drawMatrix);

						DrawListener listener = DocView.this.drawListener;
						if (listener != null) {
							listener.onDrawFinished();
						}

					}
				}

			} else {

				// Static page drawing: the bitmap is drawn at the origin and drawMatrix places it.
				canvas.setMatrix(DocView.this.drawMatrix);
				if (DocView.this.displayed == null || DocView.this.displayed.isEmpty()) {
					return;
				}

				Paint paint = null;
				// Filtering is used only while scrolling is allowed and no finger is down.
				if (DocView.this.scrollable && !DocView.this.touchActive) {
					paint = this.paintFilter;
				}

				if (DocView.this.displayed.getBitmap() != null && DocView.this.pageLoaded) {
					canvas.drawBitmap(DocView.this.displayed.getBitmap(), 0, 0, paint);
				}
			}
		}

		private void drawLineLayer(Canvas canvas) {
			if (lineManager.getLineLayer() == null) {
				return;
			}
			lineManager.getLineLayer().drawLayer(canvas);
		}

		private void drawMemoLayer(Canvas canvas) {
			if (lineManager.getMemoLayer() == null) {
				return;
			}
			lineManager.getMemoLayer().drawLayer(canvas);
		}

		/**
		 * Cursor positions are in page coordinates and are mapped to screen points for drawing.
		 */
		private void drawAddonLayer(Canvas canvas) {
			memoCursor.draw(canvas, mapToScreen(memoCursor.getPosition()));
			addonCursor.draw(canvas, mapToScreen(addonCursor.getPosition()));
		}

		private void initFpsBuffer() {
			fpsSamples = new double[FPS_SAMPLES];
			for (int i = 0; i < FPS_SAMPLES; i++) {
				fpsSamples[i] = 0d;
			}
		}

		/**
		 * Each window of at least 1 s stores its frame count as a sample, and fps averages the
		 * samples taken so far, up to 10; e.g. 48, 50 and 52 give 50.
		 */
		private void updateFps() {

			frameCount++;
			frameStartTime += System.currentTimeMillis() - frameStartTime;
			if (frameStartTime >= lastFpsTime + FPS_INTERVAL_MS) {
				double now_fps = frameCount / (1);
				fpsSamples[(int) fpsIndex++ % FPS_SAMPLES] = now_fps;

				double sum = 0d;
				for (int i = 0; i < FPS_SAMPLES; i++) {
					sum += fpsSamples[i];
				}
				if (fpsIndex < FPS_SAMPLES) {
					fps = sum / fpsIndex;
				} else {
					fps = sum / FPS_SAMPLES;
				}

				accumulatedSkips += skipCounter;
				skipCounter = 0;
				frameStartTime = 0;
				frameCount = 0;
				lastFpsTime = frameStartTime = System.currentTimeMillis();
			}
		}


		public Paint getFilterPaint() {
			if (paintFilter == null) {
				paintFilter = new Paint();
			}
			return paintFilter;
		}

		/**
		 * Reverse of toPageCoords: page point times scale plus translation.
		 */
		public PointF mapToScreen(final PointF pagePoint) {
			PointF screenPoint = new PointF();
			Matrix displayMatrix = getDisplayMatrix();
			float scaleX = getMatrixValue(displayMatrix, Matrix.MSCALE_X);
			screenPoint.x = pagePoint.x * scaleX + getTranslateX();
			float scaleY = getMatrixValue(displayMatrix, Matrix.MSCALE_Y);
			screenPoint.y = pagePoint.y * scaleY + getTranslateY();
			return screenPoint;
		}

		/**
		 * One flag drives filtering, anti-aliasing and dithering on the shared paint.
		 */
		public void setBitmapAntiAlias(boolean bitmapAntiAlias) {
			try {
				if (paintFilter == null) {
					paintFilter = new Paint();
				}
				paintFilter.setFilterBitmap(bitmapAntiAlias);
				paintFilter.setAntiAlias(bitmapAntiAlias);
				paintFilter.setDither(bitmapAntiAlias);
			} catch (Exception e) {
				Logger.debug(TAG, "setBitmapAntiAlias Exception:" + e.toString());
			}
		}

		public void setRunning(final boolean run) {
			running = run;
		}

		@Override
		public void run() {

			initFpsBuffer();
			while (running) {
				// The mode is read fresh on each pass, so a change from the UI thread applies on
				// the next pass.
				switch (addonMode) {
					case ADDON_MODE_WAIT:
						if (pageReadyListener != null) {
							addonMode = ADDON_MODE_PAUSED;
							pageReadyListener.onReady();
						}
						break;

					case ADDON_MODE_NONE:
					default: {
						long startTime = System.currentTimeMillis();
						Canvas c = null;
						try {
							// lockCanvas can return null, which drawFrame accepts; the canvas is
							// posted only when one was locked.
							c = sh.lockCanvas();
							synchronized (sh) {
								drawFrame(c);
							}
						} finally {
							if (c != null) {
								sh.unlockCanvasAndPost(c);
							}
						}

						// Limit FPS
						int sleepFrameMs = (int) (FRAME_MS - (System.currentTimeMillis() - startTime));
						if (sleepFrameMs > 0) {
							try {
								Thread.sleep(sleepFrameMs);
							} catch (InterruptedException e) {
								Logger.exception(TAG, e);
							}
						}

						// count up to 3 frames that are behind
						int skipped = 0;
						while (sleepFrameMs < 0 && skipped < 3) {
							sleepFrameMs += FRAME_MS;
							skipped++;
						}
						skipCounter += skipped;

						updateFps();
						frameDelay = sleepFrameMs;
					}
					break;

					// Sleeps one frame per pass without drawing until addonMode is changed from
					// outside.
					case ADDON_MODE_PAUSED: {
						try {
							Thread.sleep(FRAME_MS);
						} catch (InterruptedException e) {
							Logger.exception(TAG, e);
						}
					}
					break;
				}
			}
		}
	}
}
