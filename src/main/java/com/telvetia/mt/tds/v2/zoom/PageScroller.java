package com.telvetia.mt.tds.v2.zoom;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.telvetia.mt.tds.v2.listener.LevelListener;
import com.telvetia.mt.tds.v2.page.PageSize;
import com.telvetia.mt.tds.v2.page.TouchPoint;

public class PageScroller {
	private static final String TAG = "b";

	// 멤버변수
	private TouchPoint downPoint;
	private float scrollX = 0f;
	private float scrollStartX = 0f;

	private PageSize config;

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Context context;
	/**
	 * Only onFling acts. Every callback returns false, so the detector never consumes events.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Log.e(TAG, "onFling, velocityX : " + velocityX + ", velocityY : " + velocityY + ", touchDto : " + downPoint);

			// 좌우 스크롤의 의미가 있는 속도가 아니면 대응하지 않는다.
			if(Math.abs(velocityX) < Math.abs(velocityY)) {
				return false;
			}
			// 터치가 진행 중이면 Fling 속도 방향에 따라 이동 방향을 지정해 둔다.
			if(downPoint != null) {
				// A leftward fling (negative velocityX) means NEXT. It is applied on the next
				// ACTION_UP and overrides the distance-based direction.
				pendingDirection = velocityX < 0 ? PageDirection.NEXT : PageDirection.PREV;
			}

			return false;
		}
	};

	// 스크롤러 관련 변수
	private PageDirection pendingDirection = PageDirection.NONE;

	private boolean animating = false;
	private boolean dragging = false;

	private LevelListener pageListener;

	public PageScroller(Context context, PageSize config, LevelListener listener) {
		this.context = context;
		this.config = config;
		this.pageListener = listener;

		this.scroller = new Scroller(context);
		this.gestureDetector = new GestureDetector(context, this.gestureListener);
	}

	private float dipToPixels(int dipValue) {
		DisplayMetrics sMetrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, sMetrics);
	}

	/**
	 * Compares scrollX with the resting offset of page currentPage. Example: width 1000, currentPage 3
	 * gives rest 2000. A scrollX of 2700 gives dist 700, which is above 600, so the result is
	 * NEXT.
	 */
	private PageDirection calculateDirection() {
		float curr = (config.currentPage - 1) * config.width;
		float dist = scrollX - curr;
		if(Math.abs(dist) > config.width * 0.6f) {
			return dist > 0 ? PageDirection.NEXT : PageDirection.PREV;
		} else {
			return PageDirection.NONE;
		}
	}

	/**
	 * The scroller runs from 0 to dist. computeScrollX adds its value to scrollStartX, so the
	 * scroller holds only the delta.
	 */
	private void startAnimation(int dist) {
		scrollStartX = scrollX;
		animating = true;
		scroller.startScroll(0, 0, dist, 0, 300);
	}

	/** ************************************************************************
	 * public method
	 ************************************************************************* */

	public void clearTouch() {
		downPoint = null;
	}

	/**
	 * Must be called every frame to advance the animation. animating is cleared only here.
	 */
	public float computeScrollX() {
		if(scroller.computeScrollOffset()) {
			scrollX = scrollStartX + scroller.getCurrX();
			// 해당 X축의 스크롤 Offset 을 계산했을 때 Scroller 의 애니메이션이 Finish 상태이면서 이동상태이면, 스크롤이 종료되었다는 의미입니다.
			if(scroller.isFinished() && animating) {
				animating = false;
			}
		}

		return scrollX;
	}

	public boolean isDragging() {
		return dragging;
	}

	public boolean isAnimating() {
		return animating;
	}

	public void goToPage(int pageNo) {
		setPage(pageNo, true);
	}

	public void setPage(int pageNo, boolean animate) {
		// Clamps to 1..pageCount. currentPage holds the resulting page.
		pageNo = pageNo > 0 ? pageNo : 1;
		pageNo = pageNo > config.pageCount ? config.pageCount : pageNo;
		config.currentPage = pageNo;
		if(animate) {
			startAnimation(Math.round((config.currentPage - 1) * config.width - scrollX));
		} else {
			scrollX = (config.currentPage - 1) * config.width;
		}
	}

	public boolean handleTouchEvent(MotionEvent ev) {
		// No pages means no touch handling.
		if(config.pageCount <= 0) {
			return false;
		}

		// Fed first, so a fling detected on ACTION_UP sets pendingDirection before the UP case
		// below reads it.
		gestureDetector.onTouchEvent(ev);

		Log.e(TAG, "onTouchEvent=" + ev.getAction());
		switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 애니메이션 중이 아닌데 스크롤러가 종료되지 않았으면 스크롤을 중단한다.
				if(!animating && !scroller.isFinished()) {
					scroller.abortAnimation();
				}
				downPoint = new TouchPoint(ev.getX(), ev.getY(), scrollX);
				break;
			case MotionEvent.ACTION_MOVE:
				if(downPoint == null) {
					return false;
				}
				// Dragging starts only after more than 3 dp of horizontal movement, and never
				// during an animation.
				if(!animating && !dragging && Math.abs(ev.getX() - this.downPoint.x) > this.dipToPixels(3)) {
					dragging = true;
				}
				if(dragging) {
					// Scroll runs opposite to the finger: moving right lowers scrollX.
					scrollX = downPoint.scrollX - (ev.getX() - downPoint.x);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				dragging = false;

				if(downPoint == null) {
					return false;
				}
				if(animating) {
					// Returns before the snap below, clearing downPoint and pendingDirection so
					// they do not carry over to a later release.
					downPoint = null;
					pendingDirection = PageDirection.NONE;
					return true;
				}

				float finalX;
				PageDirection moveStatus = calculateDirection();
				// canMove is true when the drag distance alone passed 60% of a width. A fling-only
				// direction also needs finalX beyond 30% of a width.
				boolean canMove = moveStatus != PageDirection.NONE;

				Log.e(TAG, "moveStatus=" + moveStatus);
				moveStatus = pendingDirection != PageDirection.NONE ? pendingDirection : moveStatus;
				pendingDirection = PageDirection.NONE;

				// The default target snaps back to the current page.
				finalX = (config.currentPage - 1) * config.width - scrollX;
				if(moveStatus == PageDirection.NEXT) {
					if(config.currentPage != config.pageCount) {
						// Distance to the next page offset. Example: width 1000, currentPage 3, scrollX 2400
						// gives 600, so the scroll ends at 3000.
						finalX = config.currentPage * config.width - scrollX;
						if(canMove || Math.abs(finalX) > this.config.width * 0.3f) {
							this.config.currentPage++;
							if(pageListener != null) {
								pageListener.onPageChanged(this.config.currentPage);
                            }
						}
					}
				} else if(moveStatus == PageDirection.PREV) {
					if(config.currentPage > 1) {
						// Negative distance to the previous page offset. Example: currentPage 3, scrollX 2400 gives
						// -1400, so the scroll ends at 1000.
						finalX = (config.currentPage - 2) * config.width - scrollX;
						if(canMove || Math.abs(finalX) > this.config.width * 0.3f) {
							this.config.currentPage--;
							if(pageListener != null) {
								pageListener.onPageChanged(this.config.currentPage);
							}
						}
					}
				}

				Log.e(TAG, "moveStatus : " + moveStatus + ", pageScrollX : " + scrollX + ", finalX : " + finalX);
				downPoint = null;

				startAnimation(Math.round(finalX));
				break;
		}
		return true;
	}

	enum PageDirection {
		NONE, NEXT, PREV
    }
}
